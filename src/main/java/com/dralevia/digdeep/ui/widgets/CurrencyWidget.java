/*
 * Shows the player's coins, crystals and tokens as three label-and-icon pairs on a fixed-size
 * panel, and opens the matching shop when a label or icon is clicked. The constructor registers
 * the widget with the HUD and the interaction manager, places the children at absolute positions
 * and fills each label once. After that, outside code must call the update methods whenever a
 * balance changes. Shop routing and the source of the coin count both depend on the navigation
 * manager's current game mode, and onResult swaps the coin icon for the one the currency registry
 * names for a mode.
 */
package com.dralevia.digdeep.ui.widgets;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.ResultCallback;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class CurrencyWidget extends BackgroundTable implements ResultCallback {

    /**
     * Static, so every instance shares it. getTokenIconStagePosition writes into it and returns
     * it, which means a returned position is overwritten by the next call from any instance and
     * must be copied if it has to be kept.
     */
    private static final Vector2 tmpVector = new Vector2(0f, 0f);

    private final AutoFitLabel coinsLabel;
    private final AutoFitLabel crystalsLabel;
    private final AutoFitLabel tokensLabel;

    private final Image coinsIcon;
    private final Image gemIcon;
    private final Image tokenIcon;

    public CurrencyWidget() {
        GameApp.getInstance().getHud().registerUiChangeable(this);
        setPrefSize(434, 176);
        setBackground(FontFactory.getFont("ui-currency-widget"));

        coinsLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontStyle.BOLD,
                TextColor.JASMINE);
        crystalsLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontStyle.BOLD,
                TextColor.JASMINE);
        tokensLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontStyle.BOLD,
                TextColor.JASMINE);

        coinsIcon = new Image(FontFactory.getFont("ui-coins-icon"));
        gemIcon = new Image(FontFactory.getFont("ui-gem-icon"));
        tokenIcon = new Image(FontFactory.getFont("ui-token-icon"));

        coinsIcon.setScaling(Scaling.fit);
        gemIcon.setScaling(Scaling.fit);
        tokenIcon.setScaling(Scaling.fit);

        // coins
        coinsLabel.setSize(250, 50);
        // Children are placed by absolute coordinates inside the 434 x 176 panel, not through
        // table cells. Coins take the wide top row, with a 250 px label starting at x=120.
        // Crystals and tokens share the bottom row, with the token pair starting at x=235.
        coinsLabel.setPosition(120, 115);

        coinsIcon.setSize(68, 68);
        coinsIcon.setPosition(40, 98);

        addActor(coinsLabel);
        addActor(coinsIcon);

        //gems
        crystalsLabel.setSize(120, 50);
        crystalsLabel.setPosition(120, 37);

        gemIcon.setSize(71, 71);
        gemIcon.setPosition(40, 22);

        addActor(crystalsLabel);
        addActor(gemIcon);

        //tokens
        tokensLabel.setSize(120, 50);
        tokensLabel.setPosition(310, 37);

        tokenIcon.setSize(68, 68);
        tokenIcon.setPosition(235, 22);

        addActor(tokensLabel);
        addActor(tokenIcon);

        // Fills all three labels once at creation; later changes appear only when the owner calls
        // these methods again. In LTE mode updateCoins returns early, which leaves the coin label
        // to updateCoinsOutsideGame.
        updateCoins();
        updateCrystals();
        updateTokens();

        setTouchable(Touchable.enabled);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(this);

        // The icon and the label of each currency get identical listeners, so a tap on either one
        // opens the same shop.
        coinsIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onCoinsClicked();
            }
        });

        coinsLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onCoinsClicked();
            }
        });

        gemIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onGemsClicked();
            }
        });

        crystalsLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onGemsClicked();
            }
        });

        tokenIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onTokensClicked();
            }
        });

        tokensLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onTokensClicked();
            }
        });
    }

    /**
     * In GAME mode the coin shop opens through the main menu; in every other mode it opens through
     * the menu's showCoinsShop.
     */
    private void onCoinsClicked() {
        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
            GameApp.getInstance().getMainMenu().openShopCoins();
        } else {
            GameApp.getInstance().getMenu().showCoinsShop();
        }
    }

    private void onGemsClicked() {
        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
            GameApp.getInstance().getMainMenu().openShopDiamonds();
        } else {
            GameApp.getInstance().getMenu().showDiamondsShop();
        }
    }

    /**
     * Unlike coins and gems, tokens have no shop route outside GAME mode, so clicks are ignored
     * there.
     */
    private void onTokensClicked() {
        if (GameApp.getInstance().getNavigationManager().getGameMode() != GameMode.GAME) {
            return;
        }
        GameApp.getInstance().getMainMenu().openShopTokens();
    }

    public Image getCoinsIcon() {
        return coinsIcon;
    }

    public Image getGemIcon() {
        return gemIcon;
    }

    /**
     * Origin (0, 0) is the icon's bottom-left corner, so the result is that corner in stage
     * coordinates, held in the shared tmpVector.
     */
    public Vector2 getTokenIconStagePosition() {
        tmpVector.set(0, 0);
        return tokenIcon.localToStageCoordinates(tmpVector);
    }

    public void updateCoins() {
        // In LTE mode the coin label shows the LTE manager's balance, set by
        // updateCoinsOutsideGame, so the player's own coins must not overwrite it.
        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
            return;
        }
        long coins = GameApp.getInstance().getPlayerData().getCoins();
        coinsLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.formatWithSuffix(coins, 8, false, false));
    }

    public void updateCrystals() {
        int crystals = GameApp.getInstance().getPlayerData().getCrystals();
        crystalsLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.formatWithSuffix(crystals, 3, false, true));
    }

    /**
     * Counterpart of updateCoins: it skips only GAME mode and reads coins from the LTE manager,
     * using the same formatter arguments so both sources render alike.
     */
    public void updateCoinsOutsideGame() {
        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
            return;
        }
        long coins = GameApp.getInstance().getLteManager().getCoins();
        coinsLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.formatWithSuffix(coins, 8, false, false));
    }

    public void updateTokens() {
        int tokens = GameApp.getInstance().getPlayerData().getTokens();
        tokensLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.formatWithSuffix(tokens, 3, false, true));
    }

    /**
     * Only the coin icon follows the mode; its drawable is looked up by the icon name the currency
     * registry returns for the given mode, while the gem and token icons stay fixed.
     */
    @Override
    public void onResult(GameMode object) {
        coinsIcon.setDrawable(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconNameFor(object)));
    }
}
