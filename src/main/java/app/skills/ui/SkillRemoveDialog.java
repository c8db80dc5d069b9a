/*
 * Asks the player to confirm removing a skill from a master and shows the coin refund they will
 * get. openFor stores the master, the skill and a callback, shows the dialog, then computes and
 * displays the refund. The confirm button removes the skill from player data, pays that refund,
 * fires a removal event, hides this dialog and runs the callback. The layout is built once in the
 * constructor and reused for every opening.
 */
package app.skills.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.MasterSkillRemoveEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.ui.dialogs.SaveDialogMarker;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class SkillRemoveDialog extends BaseDialog implements SaveDialogMarker {

    /**
     * These three fields are set by openFor and read by the confirm click, so they are null until
     * openFor has run.
     */
    private MasterData masterData;
    private AbstractSkill skill;
    private Runnable onRemoved;
    private final AutoFitLabel refundLabel;
    /**
     * The refund is computed in openFor and paid on confirm, so the amount paid is the amount
     * shown, even if the level coin amount changes while the dialog is open.
     */
    private long refundCoins;

    public SkillRemoveDialog() {
        Actor confirmButton = ButtonFactory.createStyledButton("ui-main-yellow-button", LocalizationKey.REMOVE_SKILL_BUTTON, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

        Label labelDescription = LabelFactory.createFormattedLabel(LocalizationKey.REMOVE_SKILL_DESCRIPTION, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        labelDescription.setWrap(true);
        labelDescription.setAlignment(Align.center);

        Label labelAreYouSure = LabelFactory.createFormattedLabel(LocalizationKey.ARE_YOU_SURE_SKILL, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        labelAreYouSure.setWrap(true);
        labelAreYouSure.setAlignment(Align.center);

        Container<Label> labelAreYouSureCell = new Container<>(labelAreYouSure);
        labelAreYouSureCell.fill();

        Container<Label> labelDescriptionCell = new Container<>(labelDescription);
        labelDescriptionCell.fill();

        // The offer row holds, left to right, an attention icon, the offer text, a coin icon and
        // the refund amount.
        BackgroundTable storeOfferTable = new BackgroundTable(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.OUTER_SPACE_LIGHT));

        Image imageCurrencyIcon = new Image(FontFactory.getFont("ui-attention-icon"));
        Image imageCoinsIcon = new Image(FontFactory.getFont("ui-coins-icon"));

        imageCurrencyIcon.setScaling(Scaling.fit);
        imageCoinsIcon.setScaling(Scaling.fit);

        AutoFitLabel labelCurrencyCount = LabelFactory.createFormattedLabel(LocalizationKey.SKILL_REMOVE_OFFER, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        refundLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        storeOfferTable.defaults().pad(10);
        storeOfferTable.add(imageCurrencyIcon).size(66).padLeft(35);
        storeOfferTable.justAdd(labelCurrencyCount).padBottom(20);
        storeOfferTable.add(imageCoinsIcon).size(66);
        // The refund label has a fixed width of 150, so its cell does not change size with the
        // number it shows.
        storeOfferTable.justAdd(refundLabel).width(150).padRight(35).padBottom(20);
        storeOfferTable.pack();

        add(labelAreYouSureCell).growX().pad(80, 100, 0, 100).row();
        add(labelDescriptionCell).growX().pad(80, 100, 0, 100).row();
        add(storeOfferTable).growX().pad(20, 100, 0, 100).row();
        add(confirmButton).size(545, 136).pad(50).padBottom(80);
        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The ids are read once and used for both the removal and the event, so listeners
                // are told about exactly the skill that was removed.
                String masterID = masterData.getId();
                int skillID = skill.getId();
                GameApp.getInstance().getPlayerData().removeMasterSkill(masterID, skillID);

                GameApp.getInstance().getPlayerData().addCoins(refundCoins, OriginType.skills, Origin.remove);

                // The event is obtained from the event manager, filled with both ids and fired
                // only after player data has changed. Handlers therefore see the skill already
                // removed and the coins already added.
                MasterSkillRemoveEvent masterSkillRemoveEvent = EventManager.getInstance().obtainEvent(MasterSkillRemoveEvent.class);
                masterSkillRemoveEvent.setMasterID(masterID);
                masterSkillRemoveEvent.setSkillID(skillID);
                EventManager.getInstance().fireEvent(masterSkillRemoveEvent);

                // hide runs before onRemoved. With the callback from the info dialog, the
                // confirmation closes first and the info dialog closes after it.
                hide();
                onRemoved.run();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                GameApp.getInstance().getAudioManager().postGlobalEvent(3455805051L);
            }
        });

        pack();
        setupSmallDialog();
    }

    /**
     * The callback is stored here and run only after a confirmed removal; closing without
     * confirming never runs it.
     */
    public void openFor(MasterData masterData, AbstractSkill skill, Runnable onRemoved) {
        this.masterData = masterData;
        this.skill = skill;
        this.onRemoved = onRemoved;
        super.show();

        // removing a skill refunds three times the current level's coin amount
        this.refundCoins = GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * 3L;
        // The 3L literal makes the product a long. For a level coin amount of 250, refundCoins is
        // 750, and that number, formatted by NumberFormatter, fills the PLUS_TIME text.
        refundLabel.setKeyedText(LocalizationKey.PLUS_TIME, NumberFormatter.format(this.refundCoins));
    }
}
