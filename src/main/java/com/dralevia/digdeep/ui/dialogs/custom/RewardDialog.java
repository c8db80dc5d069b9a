/*
 * Shows a full-screen list of rewards as cards above a claim button. showRewards sets the title,
 * then fades the dialog in while it adds a header row, a scrolling row of cards and a button row,
 * each with its own entry animation, and fills the cards from the bundle. The claim button asks
 * the dialog manager to hide the reward dialog. hide removes all rows and cards so the next
 * showRewards can build them again.
 */
package com.dralevia.digdeep.ui.dialogs.custom;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.temporary.BundleData;
import com.dralevia.digdeep.ui.buttons.GreenLabelButton;

import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.ui.cards2.CoinRewardCard;
import app.ui.cards2.CrystalRewardCard;
import app.ui.cards2.MasterCard;
import app.ui.cards2.MaterialCard;
import com.dralevia.digdeep.utils.FontFactory;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class RewardDialog extends Table {

    /**
     * Left and right padding around every reward card.
     */
    final int padding = 40;

    private final Table headerTable;

    /**
     * Wraps itemsScroll so the whole scroll area can be scaled as one during its entry animation.
     */
    private final Table scrollContainer;
    private final Table itemsTable;

    private final ScrollPane itemsScroll;

    private final Table buttonTable;

    private final AutoFitLabel titleLabel;
    private final GreenLabelButton claimButton;

    public RewardDialog() {
        super();

        // Rows gather at the bottom of the dialog.
        bottom();

        setTouchable(Touchable.enabled);
        setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_70, ColorPalette.BLACK));

        headerTable = new Table();

        scrollContainer = new Table();
        itemsTable = new Table();
        itemsScroll = new ScrollPane(itemsTable);


        scrollContainer.add(itemsScroll).grow();

        buttonTable = new Table();

        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        titleLabel.setWrap(true);
        titleLabel.setAlignment(Align.center);

        // Fixed 300-high title row with 200 of padding on each side, so long titles wrap within
        // it.
        headerTable.add(titleLabel).growX().height(300).pad(100, 200, 0, 200);


        claimButton = ButtonFactory.createPriceButton(LocalizationKey.COMMON_GREAT, LabelFactory.FontSize.SIZE_60,TextColor.JASMINE);
        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getDialogManager().hideRewardDialog();
                // audio event id
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        });

        buttonTable.add(claimButton).size(413f, 146f).row();
    }

    /**
     * Adds a coin card only for a positive amount; zero or a negative amount adds nothing.
     */
    private void addCoinsWidget(long amount) {
        if (amount > 0) {
            CoinRewardCard rWidget = WidgetFactory.createCoinRewardCard();

            rWidget.showCoinGain(amount);

            itemsTable.add(rWidget).pad(0, padding, 0, padding);
        }
    }

    private void addCrystalsWidget(int amount) {
        if (amount > 0) {
            CrystalRewardCard rWidget = WidgetFactory.createCrystalRewardCard();

            rWidget.setAmount(amount);

            itemsTable.add(rWidget).pad(0, padding, 0, padding);
        }
    }

    /**
     * Adds one card per master with a positive count; only the id is passed to the card, not the
     * count.
     */
    private void addMastersWidget(ObjectMap<String, Integer> masters) {
        if (masters.size > 0) {
            for (String masterId : masters.keys()) {
                if (masters.get(masterId) > 0) {
                    MasterCard masterCard = WidgetFactory.createMasterCard();

                    masterCard.setMaster(masterId);

                    itemsTable.add(masterCard).pad(0, padding, 0, padding);
                }
            }
        }
    }

    /**
     * Like addMastersWidget, but each material card also gets its amount, and the material data is
     * looked up by id from the game data.
     */
    private void addMaterialsWidget(ObjectMap<String, Integer> materials) {
        if (materials.size > 0) {
            for (String materialId : materials.keys()) {
                int amount = materials.get(materialId);

                if (amount > 0) {
                    MaterialCard materialCard = WidgetFactory.createMaterialCard(GameApp.getInstance().getGameData().getMaterialById(materialId));

                    materialCard.setAmount(amount);

                    itemsTable.add(materialCard).pad(0, padding, 0, padding);
                }
            }
        }
    }

    /**
     * Clearing buttonTable removes the claim button too, so it is added back at once; the header
     * and scroll tables keep their own contents.
     */
    public void hide() {
        clearChildren();

        itemsTable.clearChildren();

        buttonTable.clearChildren();

        buttonTable.add(claimButton).size(413f, 146f).row();
    }

    public void showRewards(BundleData rewards, LocalizationKey title, TextureRegion icon) {
        titleLabel.setTextKey(title);

        // The run action completes on the first frame, so the rows are built at the start of the
        // 0.5 s fade rather than after it.
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
           com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f),
           com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                @Override
                public void run() {


                    // Rows are added here rather than in the constructor because hide clears them.
                    add(headerTable).growX().padTop(20).row();
                    add(scrollContainer).grow().pad(61, 338, 0, 422).row();
                    add(buttonTable).growX().padBottom(122);

                    // Alphas start at 0 so each section becomes visible only through its own fade.
                    headerTable.getColor().a = 0;
                    scrollContainer.getColor().a = 0;
                    claimButton.getColor().a = 0;

                    // The header fades in while sliding down 50 units over 0.2 s.
                    headerTable.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2f),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, -50, 0.2f)
                    ));

                    // Transform is on only during the pop-in so the scale and the origin at (900,
                    // 259) take effect; it is turned off again once the scale reaches 1.
                    scrollContainer.setTransform(true);
                    scrollContainer.setOrigin(900, 259);
                    scrollContainer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0, 0),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.1f),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1, 1, 0.1f)
                            ),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    scrollContainer.setTransform(false);
                                }
                            })
                    ));

                    // The button appears last: it waits 0.8 s, then fades in over 0.3 s, finishing
                    // at 1.1 s.
                    claimButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.8f),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.3f)
                    ));

                    // Cards go into one row of itemsTable, left to right: crystals, coins,
                    // masters, then materials.
                    addCrystalsWidget(rewards.getCrystals());
                    addCoinsWidget(rewards.getCoins());
                    addMastersWidget(rewards.getMasters());
                    addMaterialsWidget(rewards.getMaterials());
                }
           })
        ));

    }

    public GreenLabelButton getClaimButton() {
        return claimButton;
    }
}
