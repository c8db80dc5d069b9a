/*
 * Panel for the robot building controller that shows a title, a divider and a rewards table whose
 * contents change with the build state. The task, ready and install methods each clear that table
 * and refill it from the same shared labels, button and bar, so only one state shows at a time.
 * The recipes button opens the robot parts dialog for the controller. The start button locks
 * navigation and input, closes dialogs, posts an audio event and tells the controller to finish
 * the build. The install sequence steps its label through three parts, then runs the caller's
 * callback.
 */
package app.hangar;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.AnimatedProgress;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.lte.kansas.controllers.RobotBuildingController;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.controllers.ControllerPanel;
import com.dralevia.digdeep.utils.FontFactory;

public class RobotHangarPanel extends ControllerPanel<RobotBuildingController> {

    private final AutoFitLabel taskLabel;
    private final AutoFitLabel craftedLabel;
    private final AutoFitLabel installingLabel;
    private final Table rewardsTable;
    private final AnimatedProgress progressBar;
    private final IconStackButton recipesButton;
    private final NotificationTextButton startButton;

    public RobotHangarPanel(RobotBuildingController controller) {
        super(controller);
        setPrefSize(786f, 483f);

        // The content background is a white square tinted dark grey at 50 percent opacity.
        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));

        rewardsTable = new Table();

        taskLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        taskLabel.setAlignment(Align.center);
        taskLabel.setWrap(true);

        craftedLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        craftedLabel.setAlignment(Align.center);
        craftedLabel.setWrap(true);

        installingLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        installingLabel.setAlignment(Align.center);

        progressBar = WidgetFactory.createBar(ColorPalette.PINE_TREE, ColorPalette.MIDDLE_GREEN, ColorPalette.MIDDLE_GREEN, "ui-quest-progress-fill", false);
        // The bar is set to animate from 0 to a maximum of 1 over 2 seconds. This matches the 2.0
        // seconds of delays in the install sequence.
        progressBar.setDuration(2f);
        progressBar.setStartValue(0);
        progressBar.setMaxValue(1);
        progressBar.startAnim();
        progressBar.setPadding(10);

        recipesButton = ButtonFactory.createSquareButton("ui-secondary-yellow-button", "ui-recipes-icon");
        recipesButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getDialogManager().showRobotParts(controller);
            }
        });

        startButton = ButtonFactory.createRobotAssembleButton();
        startButton.relayout();
        startButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Navigation, dialogs and every clickable and UI element are shut off before the
                // build finishes, so the player cannot act during assembly. This panel does not
                // turn them back on.
                GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
                GameApp.getInstance().getDialogManager().closeAllDialogs();
                GameApp.getInstance().getInteractionManager().disableAllClickables();
                GameApp.getInstance().getInteractionManager().disableAllUIElements();

                // id of the global event posted when the assembly starts
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                // The controller is told last, after all input is locked.
                controller.finishRobotBuild();
            }
        });

        Table divider = new Table();
        divider.add(new Image(FontFactory.getFont("ui-divider"))).width(355f);

        Label title = LabelFactory.createStyledLabel(LocalizationKey.LTE_ROBOT_HANGAR, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
        title.setWrap(true);
        title.setAlignment(Align.center);

        contentTable.top();
        contentTable.add(title).growX().padTop(15f).row();
        contentTable.add(divider).width(355f).height(6f).padTop(5f).row();
        contentTable.add(rewardsTable).width(657f).growY().padTop(20f);

        rewardsTable.top();
    }

    public void playInstallSequence(Runnable onComplete) {
        // Clearing first drops whichever state's widgets were shown, so the shared label and bar
        // are not added twice.
        rewardsTable.clearChildren();
        rewardsTable.add(installingLabel).growX().padTop(60f).row();
        rewardsTable.add(progressBar).size(676f, 50f).padTop(18f);
        progressBar.settle();
        // The fill is reset to start at 0 and head to 1, so it runs from empty again every time
        // the sequence plays.
        progressBar.setStartValue(0);
        progressBar.setValue(1);
        // Any earlier sequence is cancelled, so a second call does not mix label changes and runs
        // only the new callback. The timing is brain at 0 seconds, eyes at 0.7, heart at 1.4 and
        // the callback at 2.0.
        clearActions();
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::showInstallingBrain),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.7f),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::showInstallingEyes),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.7f),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::showInstallingHeart),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.6f),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(onComplete)
        ));
    }

    public void showTaskState() {
        rewardsTable.clearChildren();
        rewardsTable.add(taskLabel).size(657f, 73f).padTop(20f).row();
        rewardsTable.add(craftedLabel).size(565f, 40f).padTop(46f).row();
        rewardsTable.add(recipesButton).size(250f, 106f).padTop(34f);
        // The required count is the size of the controller's required recipe list. With 3 required
        // and 2 parts built, the crafted text is filled with 2 and 3.
        int requiredRecipes = controller.getRequiredRecipes().size;
        taskLabel.setKeyedText(LocalizationKey.LTE_ROBOT_HANGAR_TASK, requiredRecipes);
        craftedLabel.setKeyedText(LocalizationKey.LTE_ROBOT_HANGAR_CRAFTED, controller.getPartCount(), requiredRecipes);
    }

    public void showReadyState() {
        rewardsTable.clearChildren();
        // Unlike the task state, the ready state gives the task label no top padding, which leaves
        // room for the taller start button.
        rewardsTable.add(taskLabel).size(657f, 73f).row();
        rewardsTable.add(craftedLabel).size(565f, 40f).padTop(46f).row();

        rewardsTable.add(startButton).height(144f).minWidth(441f).padTop(30f);

        int requiredRecipes = controller.getRequiredRecipes().size;
        taskLabel.setTextKey(LocalizationKey.LTE_ROBOT_HANGAR_ROBOT_READY);
        craftedLabel.setKeyedText(LocalizationKey.LTE_ROBOT_HANGAR_ALL_CRAFTED, requiredRecipes);
    }

    /**
     * The moves are -10, +20, -20, +20, -20 and +10, which add up to 0, so the button ends where
     * it started after 0.3 seconds.
     */
    public void shakeRecipesButton() {
        recipesButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-10, 0, 0.05f),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(20, 0, 0.05f),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-20, 0, 0.05f),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(20, 0, 0.05f),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-20, 0, 0.05f),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(10, 0, 0.05f)
        ));
    }

    /**
     * Each install step fills the same installing message with a different part key, so the label
     * changes in place during the sequence.
     */
    private void showInstallingBrain() {
        installingLabel.setKeyedText(LocalizationKey.LTE_ROBOT_HANGAR_INSTALLING, LocalizationKey.LTE_ROBOT_BRAIN);
    }

    private void showInstallingEyes() {
        installingLabel.setKeyedText(LocalizationKey.LTE_ROBOT_HANGAR_INSTALLING, LocalizationKey.LTE_ROBOT_EYES);
    }

    private void showInstallingHeart() {
        installingLabel.setKeyedText(LocalizationKey.LTE_ROBOT_HANGAR_INSTALLING, LocalizationKey.LTE_ROBOT_HEART);
    }
}
