/*
 * Presents a limited-time event before and during its run: story text, a preview animation, the
 * rewards on offer and a start button that switches the game into event mode. The constructor
 * builds the layout and reward cards once; showEventStartsIn and showEventStarted then change the
 * button's tint, text and touch state and hide or show the countdown to match the event's state.
 * show puts the button into its holder row each time and fires an analytics event only on the
 * first show. hide first closes a master card dialog opened from one of the info icons, if one is
 * on top.
 */
package app.lte.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.lte.analytics.LTEClickDialogEvent;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.dialogs.SaveDialogMarker;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;
import com.dralevia.digdeep.ui.dialogs.MasterCardDialog;
import com.dralevia.digdeep.ui.widgets.ClockWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.TimeFormatter;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ParticleEffectActor;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.welvavan.LockedMasterCard;
import app.reward.ButtonFactory;
import app.reward.ColorTintUtils;
import app.reward.FullScreenOverlay;
import app.reward.LabelFactory;
import app.reward.AutoFitLabel;
import app.reward.TextColor;

public class LteStartDialog extends BaseDialog implements SaveDialogMarker {

    /**
     * Placeholder row for the start button; show empties and refills it.
     */
    private final Table contentTable;
    /**
     * Placed by absolute position as a direct child actor, not in a table cell, so it can be
     * removed and added back without changing the rows.
     */
    private final ClockWidget countdownWidget;
    private final NotificationTextButton startButton;
    /**
     * Per instance, so the analytics event fires once for each dialog object, not once per show.
     */
    private boolean shown = false;

    public LteStartDialog(){
        setPrefSize(1600f, 1300f);

        contentTable = new Table();

        Label title = LabelFactory.createFormattedLabel(LocalizationKey.LTE_EVENT_START_DIALOG_TITLE_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        Label description = LabelFactory.createFormattedLabel(LocalizationKey.LTE_EVENT_START_DIALOG_DESCRIPTION_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        Table testContainer = new BackgroundTable();

        BackgroundTable rewardsBackground = new BackgroundTable();
        Table preview = new Table();
        Table monstersBackground = new BackgroundTable();

        countdownWidget = new ClockWidget();

        countdownWidget.setSize(400f, countdownWidget.getPrefHeight());
        // Uses the preferred height set at the start of the constructor, so that call must come
        // first. With 1300 it puts the clock's top 100 units below the dialog's top edge.
        countdownWidget.setPosition(100f, getPrefHeight() - countdownWidget.getHeight() - 100f);


        startButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.LTE_EVENT_STARTED, LabelFactory.FontSize.SIZE_60, TextColor.BONE);
        startButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                hide(() -> {
                    switchToLteMode();
                });
            }


            private void switchToLteMode() {
                GameApp.getInstance().getNavigationManager().switchLTEMode();
            }
        });


        rewardsBackground.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));
        rewardsBackground.setSize(793f, 416f);

        testContainer.add(preview).grow();
        // The preview fills the left side and the rewards panel takes a fixed 793-unit width on
        // the right.
        testContainer.add(rewardsBackground).growY().pad(7f,-50,7f,0f).width(793f);


        title.setAlignment(Align.center);

        description.setAlignment(Align.center);
        description.setWrap(true);

        monstersBackground.setBackground(FontFactory.getFont("ui-tooltip-background"));

        addPreviewAnimation(preview);
        addRewardCards(rewardsBackground);

        Label story = LabelFactory.createFormattedLabel(LocalizationKey.LTE_EVENT_STORY, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        story.setAlignment(Align.left);
        story.setWrap(true);

        BackgroundTable storyBackgroundTable = new BackgroundTable();
        storyBackgroundTable.setBackground(FontFactory.getFont("ui-tooltip-background"));

        // A scroll pane keeps long story text inside the 300-unit-high row.
        storyBackgroundTable.add(new ScrollPane(story)).grow().pad(30f);

        top();

        add(title).growX().padTop(30f).row();
        add(description).growX().pad(55f, 400f, 0f, 400f).row();
        add(storyBackgroundTable).growX().height(300f).pad(40f, 200f, 0f, 200f).row();
        add(testContainer).size(1400f, 480f).padTop(20f).row();
        // Gets the button's size here; the button itself goes in during show.
        add(contentTable).size(655f, 148f).padTop(20f);

        setupSmallDialog(Align.topLeft);
        // Added after the layout setup so the clock sits on top of the table content.
        addActor(countdownWidget);
    }

    private void addPreviewAnimation(Table preview) {
        ParticleEffectActor actor = new ParticleEffectActor("kansas-preview-animation");
        actor.playAnimation("idle");
        preview.add(actor).size(actor.getWidth(), actor.getHeight());
    }

    /**
     * Inside this method the parameter hides the field of the same name, so here contentTable is
     * the rewards panel passed in, not the button holder.
     */
    private void addRewardCards(Table contentTable) {

        BackgroundTable primaryRewardTable = new BackgroundTable();
        BackgroundTable secondaryRewardTable = new BackgroundTable();

        primaryRewardTable.setPrefSize(182, 248);
        secondaryRewardTable.setPrefSize(182, 248);
        ColorTintUtils.addMirroredBackgrounds(primaryRewardTable);
        ColorTintUtils.addMirroredBackgrounds(secondaryRewardTable);

        Label primaryText = LabelFactory.createFormattedLabel(LocalizationKey.MASTER, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        primaryText.setAlignment(Align.center);

        Image primaryBackground = new Image(FontFactory.getFont("ui-event-manager-woody"));
        primaryBackground.setScaling(Scaling.fit);
        primaryRewardTable.add(primaryBackground).size(180f).row();
        primaryRewardTable.add(primaryText).growX().height(40f).padBottom(20f);
        primaryRewardTable.bottom();

        Label secondaryText = LabelFactory.createFormattedLabel(LocalizationKey.LTE_TOKENS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        secondaryText.setAlignment(Align.center);

        Image secondaryBackground = new Image(FontFactory.getFont("ui-event-tokens-pack"));
        secondaryBackground.setScaling(Scaling.fit);
        secondaryRewardTable.add(secondaryBackground).size(130f).row();
        secondaryRewardTable.add(secondaryText).growX().height(40f).padBottom(20f);
        secondaryRewardTable.bottom();

        MasterData kansasMaster = GameApp.getInstance().getGameData().getMasterByID("master_vacuume_robot");
        LockedMasterCard kansasCard = new LockedMasterCard(kansasMaster);
        // Clearing the card's own listeners leaves it acting only as a display; its info comes
        // from the sunburst badge added below.
        kansasCard.clearListeners();
        kansasCard.showUnlocked();
        kansasCard.showCardReward(-1);
        kansasCard.setSize(296,394);

        Image ribbonLeft = new Image(FontFactory.getFont("ui-event-card-ribbon"));
        ribbonLeft.setPosition(-15f, 10f);

        kansasCard.addActor(ribbonLeft);

        AutoFitLabel textLabel = LabelFactory.createFormattedLabel(LocalizationKey.LTE_EXCLUSIVE_REWARD, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        textLabel.setWrap(true);

        FullScreenOverlay overlay = new FullScreenOverlay(textLabel);

        overlay.setSize(280f, 110f);
        overlay.setPosition(30f, 35);
        overlay.fadeTo(8);

        kansasCard.addActor(overlay);

        BackgroundTable sunBurst = new BackgroundTable();
        sunBurst.setBackground(FontFactory.getFont("ui-event-sun-sunburst"));

        sunBurst.add(new Image(FontFactory.getFont("ui-i-icon"))).size(77f);
        sunBurst.setSize(136f,136f);
        // Lets the badge stick out a quarter of its size past the card's top-right corner: 296 -
        // 136 × 0.75 = 194 across and 394 - 102 = 292 up.
        sunBurst.setPosition(kansasCard.getWidth() - sunBurst.getWidth() * 0.75f, kansasCard.getHeight() - sunBurst.getHeight() * 0.75f);

        Image iIcon = new Image(FontFactory.getFont("ui-i-icon"));
        iIcon.setScaling(Scaling.fit);
        iIcon.setSize(77f,77f);
        // Puts the info icon near the primary tile's top-right, at 132 and 198 from its 182 × 248
        // preferred size, since the tile has no real size yet.
        iIcon.setPosition(primaryRewardTable.getPrefWidth() - 50f, primaryRewardTable.getPrefHeight() - 50);
        primaryRewardTable.addActor(iIcon);

        // Sets 10 units of padding for each tile placed in the panel. The three tiles appear in
        // the order they are added: tokens, master, then the card.
        contentTable.defaults().pad(10f);

        contentTable.add(secondaryRewardTable);
        contentTable.add(primaryRewardTable);
        contentTable.add(kansasCard).size(kansasCard.getWidth(), kansasCard.getHeight());

        kansasCard.addActor(sunBurst);

        sunBurst.setTouchable(Touchable.enabled);
        sunBurst.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Looks up the event's main reward master when clicked, so it follows whichever
                // event is current at that moment.
                String rewardMasterID = GameApp.getInstance().getGameData().getLTELevelUpRewardData(GameApp.getInstance().getLteManager().getEventID()).getMainRewardMasterId();
                MasterData rewardMaster = GameApp.getInstance().getGameData().getMasterByID(rewardMasterID);

                GameApp.getInstance().getDialogManager().showMasterCard(rewardMaster);
            }
        });

        iIcon.setTouchable(Touchable.enabled);
        iIcon.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // This icon always opens the same fixed master.
                String rewardMasterID = "master_woody";
                MasterData rewardMaster = GameApp.getInstance().getGameData().getMasterByID(rewardMasterID);

                GameApp.getInstance().getDialogManager().showMasterCard(rewardMaster);
            }
        });

        // Both info icons are registered with the interaction manager after their click listeners
        // are attached.
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(sunBurst);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(iIcon);
    }


    public void showEventStarted(int timeRemaining) {
        ColorTintUtils.applyPrimaryTint(startButton);

        // Below 5 units of remaining time the button shows as started but can't be pressed.
        if(timeRemaining < 5){
            startButton.setTouchable(Touchable.disabled);
        } else {
            startButton.setTouchable(Touchable.enabled);
        }

        startButton.setText(LocalizationKey.LTE_EVENT_STARTED);
        countdownWidget.setTimeRemaining(LocalizationKey.DAILY_QUESTS_ENDS_IN, timeRemaining);
        // Puts the clock back in case showEventStartsIn removed it earlier.
        addActor(countdownWidget);
    }

    public void showEventStartsIn(int timeRemaining) {
        ColorTintUtils.applySecondaryTint(startButton);
        // Before the event begins, the button only displays the short-form countdown and can't be
        // pressed.
        startButton.setTouchable(Touchable.disabled);
        startButton.setText(LocalizationKey.LTE_EVENT_STARTS_IN, TimeFormatter.formatShort(timeRemaining));
        countdownWidget.remove();
    }
    
    @Override
    public void hide() {

        BaseDialog baseDialog = GameApp.getInstance().getDialogManager().getTopDialog();
        // An info icon can open a master card dialog above this one; that dialog is closed first
        // so it doesn't stay behind after this one closes.
        if(baseDialog instanceof MasterCardDialog) {
            baseDialog.hide();
        }

        super.hide();
    }

    @Override
    public void show() {
        super.show();

        if(!shown) {
            EventManager.quickFire(LTEClickDialogEvent.class);
        }
        shown = true;

        // Clearing first keeps repeated shows from putting the start button into the row more than
        // once.
        contentTable.clearChildren();
        contentTable.add(startButton).grow();

    }
}
