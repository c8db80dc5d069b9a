/*
 * Shows one master card offered for tokens and, on purchase, grants it and saves. showMasterCard
 * must run first: it stores the card data, origin, cost and level in fields, fills the title,
 * rarity badge, card preview, stat rows and description, then shows the dialog. The Get Now
 * listener later reads those same fields to check the balance, spend tokens, grant the card at the
 * stored level, hide, save and spawn HUD icons from the button's position. Card previews are
 * cached per master id and reused across shows, while the content table is rebuilt on each show.
 */
package com.dralevia.digdeep.ui.dialogs;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.TokenCostButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import app.context.GameApp;
import app.locale.LocalizationKey;
import com.badlogic.gdx.math.Vector2;
import app.welvavan.LockedMasterCard;
import app.welvavan.StatRowLarge;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class MasterCardPurchaseDialog extends BaseDialog implements SaveDialogMarker {

    private final AutoFitLabel titleLabel;

    private int tokenCost;
    private MasterData masterData;
    private OriginType originType;
    private Origin origin;
    private int level;

    /**
     * Holds one preview widget per master id, created the first time that id is shown and kept for
     * the dialog's lifetime.
     */
    private final ObjectMap<String, LockedMasterCard> cardWidgetCache = new ObjectMap<>();
    private LockedMasterCard cardWidget;
    private final StatRowLarge primaryStat;
    private final StatRowLarge secondaryStat;
    private final BackgroundTable rarityCard;
    private final AutoFitLabel rarityLabel;
    private Table contentTable;
    private final TokenCostButton getNowButton;


    /**
     * Builds the fixed layout once: a name banner, a rarity badge overlapping its lower edge, a
     * content area refilled by showMasterCard, and the purchase button.
     */
    public MasterCardPurchaseDialog() {
        setPrefWidthOnly(931f);

        primaryStat = new StatRowLarge();
        secondaryStat = new StatRowLarge(LocalizationKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");

        BackgroundTable nameCard = new BackgroundTable();

        rarityCard = new BackgroundTable();



        nameCard.setBackground(FontFactory.getFont("ui-common-card-name-background"));

        contentTable = new Table();

        getNowButton = ButtonFactory.createCounterButton(LocalizationKey.GET_NOW);
        getNowButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The balance is checked again at click time instead of relying on the
                // availability set on the button in showMasterCard.
                if (GameApp.getInstance().getPlayerData().canAffordTokens(tokenCost)) {
                    // can afford
                    GameApp.getInstance().getPlayerData().spendTokens(tokenCost, originType, origin);
                    // Uses the master id and level stored by showMasterCard, so that call must
                    // come before any click.
                    GameApp.getInstance().getPlayerData().addMasterCardOrCompensateWithCoins(masterData.getId(), level, originType, origin);

                    // The dialog hides first; the spent tokens and the new card are then written
                    // by a regular save followed by a forced save.
                    MasterCardPurchaseDialog.this.hide();

                    GameApp.getInstance().getSaveManager().save();
                    GameApp.getInstance().getSaveManager().forceSave();

                    // get master card
                    Vector2 position = getNowButton.localToStageCoordinates(new Vector2(0f, 0f));
                    GameApp.getInstance().getEffectsManager().spawnHudIcons(position, masterData.getId(), level);

                } else {
                    // not enough tokens
                    GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.NOT_ENOUGH_TOKENS);
                }
            }
        });

        top();
        add(nameCard).growX().height(85f).pad(40f, 150f, 40f, 150f).row();
        // The name banner's cell ends 40 below the banner, so a top padding of -53 lifts the
        // 68-high badge 13 units up into the banner's lower edge.
        add(rarityCard).height(68f).minWidth(251f).padTop(-53f).row();
        add(contentTable).size(685f, 700f).padTop(20f).row();
        add(getNowButton).size(434f, 144f).padTop(30f).padBottom(50f);

        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);
        nameCard.justAdd(titleLabel).growX().padBottom(33f);

        rarityLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        rarityLabel.setAlignment(Align.center);
        rarityCard.justAdd(rarityLabel).growX().pad(0, 10f, 10f, 10f);



        setupSmallDialog(Align.bottomLeft, Align.bottomRight);
    }

    /**
     * Keeps the cost used by the purchase check and the amount shown on the button in step.
     */
    public void setTokenCost(int tokenCost) {
        this.tokenCost = tokenCost;
        getNowButton.setAmount(tokenCost);
    }

    /**
     * The level argument is only stored as the level granted on purchase; the stats shown below
     * use the level the player already owns.
     */
    public void showMasterCard(MasterData masterData, OriginType originType, Origin origin, int tokenCost, int level) {
        this.masterData = masterData;
        this.originType = originType;
        this.origin = origin;

        titleLabel.setTextKey(masterData.getTitleKey());
        rarityLabel.setTextKey(masterData.getRarity().getRarityType());
        rarityCard.setBackground(FontFactory.getFont("ui-rarity-" + masterData.getRarity().getName() + "-background"));
        setTokenCost(tokenCost);
        setLevel(level);

        super.show();

        if (!cardWidgetCache.containsKey(masterData.getId())) {
            cardWidgetCache.put(masterData.getId(), new LockedMasterCard(masterData));
        }

        cardWidget = cardWidgetCache.get(masterData.getId());
        // The preview is display-only; disabling touch keeps taps from reaching the card widget's
        // own listeners.
        cardWidget.setTouchable(Touchable.disabled);

        // A null result means the card is not owned, and the stats below then use level 0.
        MasterUserData master = GameApp.getInstance().getPlayerData().getMaster(masterData.getId());
        cardWidget.setMasterUserData(master);
        cardWidget.showUnlocked();





        primaryStat.setIcon(masterData.getType().getStatIcon());
        primaryStat.setTitle(masterData.getType().getSkillTitle());


        // A new text card and description label are created on every call; the previous ones are
        // dropped by clearChildren below.
        BackgroundTable textCard = new BackgroundTable();
        textCard.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.OUTER_SPACE_LIGHT));

        Table cardSide = new Table();
        cardSide.left();
        Table statSide = new Table();
        int currentLevel = master != null ? master.getLevel() : 0;
        // Indexes by owned level: an owned master at level 2 reads getLevels().get(2), an unowned
        // one get(0).
        MasterData.MasterLevelData levelData = masterData.getLevels().get(currentLevel);
        // The cast truncates toward zero, so 2.7 would be shown as 2.
        int extraSkillPoints = (int) masterData.getExtraSkillValue();


        primaryStat.setCurrentDeltaOnly(levelData.getPrimarySpeedMul());
        secondaryStat.setCurrentDeltaOnly(levelData.getSecondarySpeedMul());


        Label skillLabel = LabelFactory.createFormattedLabel(masterData.getDescriptionKey(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD,
                TextColor.BONE, extraSkillPoints);
        skillLabel.setWrap(true);


        // Removes the previous show's rows so repeated calls do not stack content.
        contentTable.clearChildren();
        contentTable.add(cardSide).grow().row();
        contentTable.add(textCard).growX().padTop(20f);

        textCard.justAdd(skillLabel).growX().pad(10f, 20f, 10f, 20f);

        cardSide.add(cardWidget).size(296f, 424f).padLeft(10f);
        cardSide.add(statSide).grow().padLeft(20f).padTop(30f);

        statSide.top().left();
        statSide.add(primaryStat).height(166f).growX().row();
        statSide.add(secondaryStat).height(166f).growX().padTop(10f);


        // Availability is evaluated once per show and is not refreshed if the balance changes
        // while the dialog is open.
        getNowButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordTokens(tokenCost));
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
