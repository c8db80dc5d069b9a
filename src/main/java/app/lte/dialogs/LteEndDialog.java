/*
 * Shows the end-of-event summary for a limited-time event, listing what the player earned across
 * completed levels. The constructor builds a fixed layout once: title, description, an empty
 * rewards panel and a confirm button. Each call to showWithRewards records the close callback,
 * fires the finish analytics event, rebuilds the rewards panel from the per-level reward data and
 * then shows the dialog. Every close, whether from the button or from outside, goes through the
 * overridden hide so the stored callback runs.
 */
package app.lte.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.LevelUpRewardsData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.appsflyer.lte.FinishLteEvent;
import com.dralevia.digdeep.ui.dialogs.SaveDialogMarker;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.welvavan.LockedMasterCard;
import app.reward.ButtonFactory;
import app.reward.ColorTintUtils;
import app.reward.LabelFactory;
import app.reward.AutoFitLabel;
import app.reward.TextColor;
import com.badlogic.gdx.math.MathUtils;

public class LteEndDialog extends BaseDialog implements SaveDialogMarker {

    /**
     * Refilled on every showWithRewards call; the constructor only places it in the layout.
     */
    private final Table rewardsTable;
    /**
     * Set at the start of each showWithRewards call and passed on by hide, so the last caller's
     * callback is the one that runs on close.
     */
    private Runnable onHide;

    public LteEndDialog(){
        setPrefSize(1531f, 1142f);

        rewardsTable = new BackgroundTable();
        rewardsTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

        Label title = LabelFactory.createFormattedLabel(LocalizationKey.LTE_END_TITLE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        Label description = LabelFactory.createFormattedLabel(LocalizationKey.LTE_END_DESCRIPTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        title.setAlignment(Align.center);
        title.setWrap(true);

        description.setAlignment(Align.center);
        description.setWrap(true);

        Actor awesomeButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_AWESOME, LabelFactory.FontSize.SIZE_60, TextColor.BONE);
        awesomeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                hide();
            }
        });

        top();

        add(title).growX().height(50).pad(150f, 90f, 0f, 90f).row();
        add(description).size(600f,90f).padTop(50f).row();
        add(rewardsTable).size(1372f, 461f).padTop(50f).row();
        add(awesomeButton).size(655f, 148f).padTop(56f);
        setupSmallDialog();
    }

    public void showWithRewards(Runnable onBeforeRewardClose, Runnable onHide, int level) {
        this.onHide = onHide;
        // Level 1 means nothing was completed, so the caller's callback still runs, but no
        // analytics event fires and the dialog is never shown.
        if(level <= 1) {
            onBeforeRewardClose.run();
            return;
        }

        FinishLteEvent finishLteEvent = EventManager.getInstance().obtainEvent(FinishLteEvent.class);
        finishLteEvent.setLevel(level);
        finishLteEvent.setEventName(GameApp.getInstance().getLteManager().getEventName());

        EventManager.getInstance().fireEvent(finishLteEvent);

        ObjectIntMap<String> rewardedMasters  = new ObjectIntMap<>();

        // One reward entry per level, so the entry count is the last level that can pay out.
        int endConditionLevel = GameApp.getInstance().getGameData().getLTELevelUpRewardData(GameApp.getInstance().getLteManager().getEventID()).getRewards().size;

        // Clamping to count + 1 keeps the loop below inside the reward data: with 10 entries,
        // level 15 becomes 11 and levels 1 to 10 are summed. Level 4 stays 4, which sums levels 1
        // to 3.
        int currentLevel = MathUtils.clamp(level, 1, endConditionLevel + 1);

        int tokens = 0;
        // Only levels already passed count, so the loop stops one short of the current level.
        for(int i = 1; i <= currentLevel - 1; i++) {
            LevelUpRewardsData rewardsData = GameApp.getInstance().getLteManager().getLteLevelUpRewardDataByLevel(i);
            if(rewardsData.getTokens() > 0) {
                tokens += rewardsData.getTokens();
            }
            if(rewardsData.getMasters().size > 0) {
                // we have masters
                Array<String> masters = rewardsData.getMasters().keys().toArray();
                for(int c = 0; c < masters.size; c+=1) {
                    String masterID = masters.get(c);
                    // Adds this level's amount to the master's running total, starting at 0 for a
                    // new ID. A master rewarded at several levels ends up as one card with the
                    // combined amount.
                    rewardedMasters.getAndIncrement(masterID, 0, rewardsData.getMasters().get(masterID));
                }
            }
        }


        // Clears the cards from any earlier call before adding the new ones.
        rewardsTable.clearChildren();

        LockedMasterCard card = null;

        if(tokens > 0) {
            BackgroundTable tokenReward = new BackgroundTable();

            tokenReward.setPrefSize(296,424);
            ColorTintUtils.addMirroredBackgrounds(tokenReward);

            Image image = new Image(FontFactory.getFont("ui-event-tokens-pack"));
            image.setScaling(Scaling.fit);
            AutoFitLabel amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
            amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, tokens);
            amountLabel.setAlignment(Align.center);

            tokenReward.bottom();
            tokenReward.add(image).padBottom(30f).row();
            tokenReward.add(amountLabel).growX().height(60f).padBottom(40f);

            rewardsTable.add(tokenReward).pad(0f,20f,0f, 20f);
        }

        // Masters whose summed amount is zero or less get no card.
        for(ObjectIntMap.Entry<String> rewardPoint: rewardedMasters){
            if(rewardPoint.value <= 0) continue;

            MasterData rewardMaster = GameApp.getInstance().getGameData().getMasterByID(rewardPoint.key);
            card = new LockedMasterCard(rewardMaster);

            // The cards only display the reward here, so touch is turned off.
            card.setTouchable(Touchable.disabled);
            card.showUnlocked();
            card.showCardReward(rewardPoint.value);
            rewardsTable.add(card).size(296, 424).pad(0f,20f,0f, 20f);
        }

        // Runs only after the panel is rebuilt, just before the dialog appears.
        onBeforeRewardClose.run();

        super.show(() -> {});
    }

    @Override
    public void hide() {
        // Passes the stored callback to the base hide so the caller learns the dialog closed,
        // however it was dismissed.
        super.hide(onHide);
    }
}
