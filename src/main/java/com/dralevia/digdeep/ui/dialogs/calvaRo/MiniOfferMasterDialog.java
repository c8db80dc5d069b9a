/*
 * Shows a mini offer whose reward is a master card, which the player claims by watching video ads.
 * buildDialog lays out a fixed frame: a description label on top, an empty info table, and an ad
 * button whose reward callback closes the dialog, grants the offer and ends it. onShow fills that
 * info table each time the dialog appears. It adds the master's card shown unlocked, two stat rows
 * with the speed multipliers for the player's current level of that master, and the master's
 * description. buildDialog must run before onShow, since onShow clears and refills the table that
 * buildDialog creates.
 */
package com.dralevia.digdeep.ui.dialogs.calvaRo;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.welvavan.LockedMasterCard;
import app.welvavan.StatRowLarge;
import app.calvaRo.MiniOffer;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class MiniOfferMasterDialog extends CustomMiniOfferDialog {

    /**
     * Created empty in buildDialog, then cleared and refilled on every show, so its content
     * follows the current offer.
     */
    private Table managerInfoTable;

    private LockedMasterCard managerWidget;
    private MasterData masterData;
    /**
     * Starts empty so the first onShow looks up the master and builds its card; later shows reuse
     * both while the reward id stays the same.
     */
    private String managerId = "";

    /**
     * Both stat rows are created once and re-added to a fresh skills table on each show, after the
     * old layout is cleared.
     */
    private final StatRowLarge primaryWidget = new StatRowLarge();
    private final StatRowLarge secondaryWidget = new StatRowLarge(LocalizationKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");

    public MiniOfferMasterDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public void buildDialog() {
        setPrefWidthOnly(931);



        Label timeWarpLabel = LabelFactory.createFormattedLabel(getOfferDescriptionKey(), LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        timeWarpLabel.setAlignment(Align.center);
        timeWarpLabel.setWrap(true);

        TimerButton videoWidget = ButtonFactory.createSizedActionButton(getVideoAdTextKey(), LabelFactory.FontSize.SIZE_60);
        videoWidget.setBackground(FontFactory.getFont("ui-main-green-button"));
        videoWidget.configureAd(()->{
            // Granting the reward and forcing the offer to end share one runnable handed to hide,
            // so the offer ends right after its reward is given.
            hide(()->{
                offer.grantReward();
                GameApp.getInstance().getMiniOfferManager().forceEndOffer(offer);
            });
        }, getAdWatchGoal(), VideoAdViewEvent.Reward.card, offer.getAmount());

        // Left empty here; onShow supplies its children.
        managerInfoTable = new Table();


        top();
        justAdd(timeWarpLabel).height(250).growX().pad(115, 50, 25, 50).row();
        add(managerInfoTable).size(685, 550).padTop(25).row();
        add(videoWidget).size(468, 172).padTop(30).padBottom(50);
    }

    @Override
    protected void onShow() {
        if (!managerId.equals(offer.getRewardId())) {
            managerId = offer.getRewardId();
            masterData = GameApp.getInstance().getGameData().getMasterByID(managerId);
            managerWidget = new LockedMasterCard(masterData);
            managerWidget.setTouchable(Touchable.disabled);
        }
        // May be null when the player has no data for this master; it is passed to the card as is,
        // and the level falls back to 0 below.
        MasterUserData user = GameApp.getInstance().getPlayerData().getMaster(masterData.getId());

        managerWidget.setMasterUserData(user);


        // The card is shown unlocked whatever user data was set above.
        managerWidget.showUnlocked();


        primaryWidget.setIcon(masterData.getType().getStatIcon());
        primaryWidget.setTitle(masterData.getType().getSkillTitle());

        BackgroundTable descriptionTable = new BackgroundTable();
        descriptionTable.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.OUTER_SPACE_LIGHT));


        Table managerWithSkillsTable = new Table();
        managerWithSkillsTable.left();

        Table skillsTable = new Table();

        // For example, a player at level 3 reads levels entry 3, and a player without data reads
        // entry 0.
        int blueprintLevel = user != null ? user.getLevel() : 0;


        MasterData.MasterLevelData managerLevelData = masterData.getLevels().get(blueprintLevel);

        // The extra skill value is truncated to int and fills the description's format argument,
        // so 2.7 shows as 2.
        int cost = (int)masterData.getExtraSkillValue();


        primaryWidget.setCurrentDeltaOnly(managerLevelData.getPrimarySpeedMul());
        secondaryWidget.setCurrentDeltaOnly(managerLevelData.getSecondarySpeedMul());

        Label descriptionLabel = LabelFactory.createFormattedLabel(masterData.getDescriptionKey(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE, cost);

        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(Align.center);


        // Old children are removed before re-adding so repeated shows don't stack layouts; the
        // reused card and stat rows move into the new tables.
        managerInfoTable.clearChildren();

        managerInfoTable.add(managerWithSkillsTable).grow().row();

        managerInfoTable.add(descriptionTable).growX().height(150).padTop(20);

        descriptionTable.add(descriptionLabel).growX().pad(10, 20, 20, 20);


        managerWithSkillsTable.add(managerWidget).size(296, 424).padLeft(10);
        managerWithSkillsTable.add(skillsTable).grow().padLeft(20).padTop(30);
        skillsTable.top().left();

        skillsTable.add(primaryWidget).height(166).growX().row();
        skillsTable.add(secondaryWidget).height(166).growX().padTop(10);
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_CARD_DESCRIPTION;
    }
}
