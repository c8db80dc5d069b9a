/*
 * Shows a full-screen panel announcing the next event day, listing the mining and production speed
 * gains and a hurricane card, with a button to start the day. show rebuilds the layout each time,
 * sets the bonus values and the day number, and stores the caller's action wrapped so that the
 * hurricane tooltip is hidden after it. Pressing the button spawns flying copies of the three
 * items on the UI stage, hides the dialog, posts an audio event and runs the stored action. hide
 * empties the layout, so show must run before each display.
 */
package app.lte.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.stats.DividedTitleBar;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import ui.event.BonusEventWidget;
import ui.event.HurricaneEventWidget;
import ui.event.LevelSunWidget;

public class NewDayDialog extends BaseDialog{
    private final ScrollPane scrollPane;
    private final Table contentTable;
    private final HurricaneEventWidget bonusCard;
    private final LevelSunWidget dayHeader;
    private final BonusEventWidget miningIcon;
    private final BonusEventWidget productionIcon;
    private final NotificationTextButton continueButton;
    private final DividedTitleBar header;
    private final AutoFitLabel descriptionLabel;
    /**
     * Only show sets this field, wrapped through runAndHideTooltip; the button listener runs it,
     * so the dialog must be shown before the button can be clicked.
     */
    private Runnable onContinue;


    public NewDayDialog() {
        setGrowable(true);
        setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_50, ColorPalette.BLACK));

        contentTable = new Table();
        scrollPane = new ScrollPane(contentTable);

        miningIcon = new BonusEventWidget(BonusEventWidget.BonusType.MINING);
        productionIcon = new BonusEventWidget(BonusEventWidget.BonusType.PRODUCTION);
        bonusCard = new HurricaneEventWidget();

        continueButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.LTE_START_DAY, LabelFactory.FontSize.SIZE_60, TextColor.BONE);

        dayHeader = new LevelSunWidget();
        header = new DividedTitleBar(LabelFactory.FontSize.SIZE_70, TextColor.YELLOW);
        header.setTitle(LocalizationKey.LTE_STARTING_NEW_DAY);

        descriptionLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        descriptionLabel.setAlignment(Align.center);

        top();

        // Order matters. The flying copies start while the dialog is still laid out, then the
        // dialog hides, then the caller's action runs (which also hides the tooltip).
        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playRewardAnimations();
                hide();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                onContinue.run();
            }
        });
    }

    /**
     * Rebuilds the rows from scratch on each show, because hide removes them; from top to bottom
     * the rows are the sun header, the title bar, the description, the item row and the button.
     */
    private void layoutContent() {
        clearChildren();
        add(dayHeader).padTop(65).row();
        add(header).growX().pad(15, 400, 0, 400).row();
        add(descriptionLabel).growX().pad(15, 400, 0, 400).row();
        add(scrollPane).growX().pad(100, 400, 0, 400).row();
        add(continueButton).size(655, 144).padTop(120);
    }

    private void fillTable() {
        contentTable.clearChildren();
        // The defaults are set before the adds so that each of the three cells gets the 20 pad.
        contentTable.defaults().pad(20);

        // Reward items layout (three items side by side)
        contentTable.add(miningIcon);
        contentTable.add(productionIcon);
        contentTable.add(bonusCard);

    }

    /**
     * Copies fly away instead of the originals, so the dialog's own widgets stay in place for the
     * next show; each copy sits on the UI stage root and removes itself at the end of its
     * sequence.
     */
    private void playRewardAnimations() {
        final var copyMiningIcon = new BonusEventWidget(BonusEventWidget.BonusType.MINING);
        copyMiningIcon.setSize(copyMiningIcon.getPrefWidth(), copyMiningIcon.getPrefHeight());
        final var copyProductionIcon = new BonusEventWidget(BonusEventWidget.BonusType.PRODUCTION);
        copyProductionIcon.setSize(copyProductionIcon.getPrefWidth(), copyProductionIcon.getPrefHeight());
        final var copyBonusCard = new HurricaneEventWidget();
        copyBonusCard.setSize(copyBonusCard.getPrefWidth(), copyBonusCard.getPrefHeight());


        // Shared destination for the two bonus copies: a quarter of the way across the main
        // container, at its top edge; for example, a container at (0, 0) sized 2000 by 1000 gives
        // (500, 1000).
        Vector2 targetPosition = new Vector2(
            GameApp.getInstance().getGameScreen().getUiStage().getMainContainer().getX() + GameApp.getInstance().getGameScreen().getUiStage().getMainContainer().getWidth() / 4f,
            GameApp.getInstance().getGameScreen().getUiStage().getMainContainer().getY() + GameApp.getInstance().getGameScreen().getUiStage().getMainContainer().getHeight()
        );

        Stage uiStage = GameApp.getInstance().getGameScreen().getUiStage();

        // Stage position of the original's bottom-left corner, which is only valid while the
        // dialog is still laid out; this is why the animations start before hide.
        Vector2 cardCoords = miningIcon.localToStageCoordinates(new Vector2(0, 0));
        // The copy shows the same speed gain as the original: current speed minus previous speed.
        copyMiningIcon.setBonusValue(GameApp.getInstance().getLteManager().getMiningAreaSpeed() - GameApp.getInstance().getLteManager().getMiningAreaPrevSpeed());
        copyMiningIcon.setPosition(cardCoords.x, cardCoords.y);
        // Scaling shrinks each copy toward its middle.
        copyMiningIcon.setOrigin(Align.center);
        // Transform must be on for the group's scale actions to affect how it is drawn.
        copyMiningIcon.setTransform(true);
        uiStage.addActor(copyMiningIcon);

        // The first step lifts the copy straight up by its own height.
        float startX = 0, startY = copyMiningIcon.getHeight();
        final ScaleToAction shrinkAction = Actions.scaleTo(0.2f, 0.2f, 0.75f);
        // Timing: a 0.75 s rise, a sound, a 0.75 s shrink to 20% while flying to the target, a 0.2
        // s shrink to nothing with a fade, then removal, about 1.7 s in all.
        copyMiningIcon.addAction(Actions.sequence(Actions.moveBy(startX, startY, 0.75f, Interpolation.swingOut), Actions.run(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getAudioManager().postGlobalEvent(3692845161L);
            }
        }), Actions.parallel(shrinkAction, Actions.moveTo(targetPosition.x, targetPosition.y, 0.75f, Interpolation.pow2)), Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.2f), Actions.fadeOut(0.2f)), Actions.run(new Runnable() {
            @Override
            public void run() {
                copyMiningIcon.remove();
            }
        })));

        Vector2 progressCoords = productionIcon.localToStageCoordinates(new Vector2(0, 0));
        copyProductionIcon.setBonusValue(GameApp.getInstance().getLteManager().getProductionBuildingSpeed() - GameApp.getInstance().getLteManager().getProductionBuildingPrevSpeed());
        copyProductionIcon.setPosition(progressCoords.x, progressCoords.y);
        copyProductionIcon.setOrigin(Align.center);
        copyProductionIcon.setTransform(true);
        uiStage.addActor(copyProductionIcon);

        // Starts 0.2 s after the mining copy and plays its sound before rising rather than after,
        // which staggers the three flights.
        copyProductionIcon.addAction(Actions.sequence(
            Actions.delay(0.2f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    GameApp.getInstance().getAudioManager().postGlobalEvent(3692845161L);
                }
            }),
            Actions.moveBy(0, copyProductionIcon.getHeight(), 0.75f, Interpolation.swingOut),
            Actions.parallel(Actions.scaleTo(0.2f, 0.2f, 0.75f), Actions.moveTo(targetPosition.x, targetPosition.y, 0.75f, Interpolation.pow2)),
            Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.2f), Actions.fadeOut(0.2f)),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    copyProductionIcon.remove();
                }
            })
        ));

        // Unlike the other two copies, the card copy gets no bonus value.
        Vector2 emblemCoords = bonusCard.localToStageCoordinates(new Vector2(0, 0));
        copyBonusCard.setPosition(emblemCoords.x, emblemCoords.y );
        copyBonusCard.setOrigin(Align.center);

        copyBonusCard.setTransform(true);
        uiStage.addActor(copyBonusCard);

        // Starts 0.4 s in and, unlike the others, flies past the stage's right edge at mid-height
        // instead of to the shared target.
        copyBonusCard.addAction(Actions.sequence(
            Actions.delay(0.4f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    GameApp.getInstance().getAudioManager().postGlobalEvent(3692845161L);
                }
            }),
            Actions.moveBy(0, copyBonusCard.getHeight(), 0.75f, Interpolation.swingOut),
            Actions.parallel(
                Actions.scaleTo(0.2f, 0.2f, 0.75f),
                Actions.moveTo(uiStage.getWidth()+copyBonusCard.getWidth(), uiStage.getHeight()/2, 0.75f, Interpolation.pow2),
                Actions.run(new Runnable() {
                    // Inside the parallel this run action finishes at once, so the second sound
                    // starts together with the fly-off.
                    @Override
                    public void run() {
                        GameApp.getInstance().getAudioManager().postGlobalEvent(526916915L);
                    }
                })
            ),
            Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.2f), Actions.fadeOut(0.2f)),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    copyBonusCard.remove();
                }
            })
        ));

    }

    /**
     * Runs the caller's action first, then hides the hurricane warning tooltip.
     */
    private static void runAndHideTooltip (Runnable action) {
        action.run();
        GameApp.getInstance().getTooltipManager().hideHurricaneWarningTooltip();
    }

    /**
     * Passed to the base show as its callback; the tooltip is anchored to the bonus card.
     */
    private void showTooltip () {
        dayHeader.spinSunburst();
        GameApp.getInstance().getTooltipManager().showHurricaneWarningTooltip(bonusCard);
    }

    @Override
    public void hide() {
        // Clearing after the base hide leaves the dialog empty until show lays it out again.
        super.hide();
        clearChildren();
    }

    @Override
    public void show(Runnable onContinue) {
        layoutContent();
        fillTable();
        // Wrapped here so that continuing also hides the tooltip afterwards.
        this.onContinue = () -> runAndHideTooltip(onContinue);

        // Values are gains, current speed minus previous speed; for example, 12 and 10 show 2.
        miningIcon.setBonusValue(GameApp.getInstance().getLteManager().getMiningAreaSpeed() - GameApp.getInstance().getLteManager().getMiningAreaPrevSpeed());
        productionIcon.setBonusValue(GameApp.getInstance().getLteManager().getProductionBuildingSpeed() - GameApp.getInstance().getLteManager().getProductionBuildingPrevSpeed());


        // Shows the day about to begin, which is the manager's day plus one; for example, day 2 is
        // announced as day 3 in the header, the description and the button text.
        int currentLevel = GameApp.getInstance().getLteManager().getDay()+1;
        dayHeader.setLevel(currentLevel);
        descriptionLabel.setKeyedText(LocalizationKey.LTE_STARTING_NEW_DAY_INFO, currentLevel);
        continueButton.setText(LocalizationKey.LTE_START_DAY, currentLevel);

        super.show(() -> showTooltip());
    }
}
