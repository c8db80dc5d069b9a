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
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.lte.kansas.controllers.RobotBuildingController;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.controllers.ControllerPanel;
import com.dralevia.digdeep.utils.FontFactory;

/**
 * Panel for a RobotBuildingController. rewardsTable holds one of three layouts (task, ready,
 * install), and each method that shows one clears the table first, so the layouts never stack.
 */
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

        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));

        rewardsTable = new Table();

        taskLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        taskLabel.setAlignment(1);
        taskLabel.n(true);

        craftedLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        craftedLabel.setAlignment(1);
        craftedLabel.n(true);

        installingLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        installingLabel.setAlignment(1);

        progressBar = WidgetFactory.createBar(ColorPalette.PINE_TREE, ColorPalette.MIDDLE_GREEN, ColorPalette.MIDDLE_GREEN, "ui-quest-progress-fill", false);
        // With a start of 0 and a max of 1, a value of 1 is a full bar. playInstallSequence relies
        // on this scale.
        progressBar.setDuration(2f);
        progressBar.setStartValue(0);
        progressBar.setMaxValue(1);
        progressBar.startAnim();
        progressBar.setPadding(10);

        recipesButton = ButtonFactory.createSquareButton("ui-secondary-yellow-button", "ui-recipes-icon");
        // The recipes dialog receives this panel's controller, so it works on the same building.
        recipesButton.addListener(new q0.d_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);
                GameApp.getInstance().getUiManager().showRecipesDialog(controller);
            }
        });

        startButton = ButtonFactory.createRobotAssembleButton();
        startButton.relayout();
        startButton.addListener(new q0.d_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);

                // Movement, open windows, clickables and UI elements are all switched off before
                // the build finishes. This stops the player from acting during the assembly.
                // Nothing in this panel switches them back on.
                GameApp.getInstance().getMovementController().setMoveDisabled(true);
                GameApp.getInstance().getWindowManager().closeAll();
                GameApp.getInstance().getClickablesManager().disableAllClickables();
                GameApp.getInstance().getClickablesManager().disableAllUIElements();

                // id of the global event posted when the assembly starts
                GameApp.getInstance().getEventManager().postGlobalEvent(1584507803L);

                // finishRobotBuild runs only after the event is posted and input is locked.
                controller.finishRobotBuild();
            }
        });

        Table divider = new Table();
        divider.add(new Image(FontFactory.getFont("ui-divider"))).X(355f);

        Label title = LabelFactory.createStyledLabel(LocalizationKey.LTE_ROBOT_HANGAR, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
        title.n(true);
        title.setAlignment(1);

        contentTable.top();
        contentTable.add(title).o().H(15f).M();
        contentTable.add(divider).X(355f).q(6f).H(5f).M();
        contentTable.add(rewardsTable).X(657f).p().H(20f);

        rewardsTable.top();
    }

    /**
     * Replaces the panel contents with the installing label and the progress bar, then steps
     * through brain, eyes and heart before calling onComplete. The values 0.7, 0.7 and 0.6 add up
     * to 2.0, the same as the bar's setDuration(2f), so change them together.
     */
    public void playInstallSequence(Runnable onComplete) {
        rewardsTable.clearChildren();
        rewardsTable.add(installingLabel).o().H(60f).M();
        rewardsTable.add(progressBar).R(676f, 50f).H(18f);
        // The start value is reset to 0 before the value is set to 1, so the bar begins from empty
        // on every call.
        progressBar.settle();
        progressBar.setStartValue(0);
        progressBar.setValue(1);
        // Clearing actions first drops any sequence from an earlier call that is still pending.
        // Without this, an earlier onComplete could also run.
        clearActions();
        addAction(p0.a_2.K(
            p0.a_2.z(this::showInstallingBrain),
            p0.a_2.e(0.7f),
            p0.a_2.z(this::showInstallingEyes),
            p0.a_2.e(0.7f),
            p0.a_2.z(this::showInstallingHeart),
            p0.a_2.e(0.6f),
            p0.a_2.z(onComplete)
        ));
    }

    /**
     * Task layout: the two labels plus the recipes button. The crafted text takes getPartCount()
     * first and requiredRecipes second, in that order.
     */
    public void showTaskState() {
        rewardsTable.clearChildren();
        rewardsTable.add(taskLabel).R(657f, 73f).H(20f).M();
        rewardsTable.add(craftedLabel).R(565f, 40f).H(46f).M();
        rewardsTable.add(recipesButton).R(250f, 106f).H(34f);
        int requiredRecipes = controller.getRequiredRecipes().c;
        taskLabel.setKeyedText(LocalizationKey.LTE_ROBOT_HANGAR_TASK, requiredRecipes);
        craftedLabel.setKeyedText(LocalizationKey.LTE_ROBOT_HANGAR_CRAFTED, controller.getPartCount(), requiredRecipes);
    }

    /**
     * Ready layout: the start button takes the recipes button's place. The task label switches to
     * a key with no arguments.
     */
    public void showReadyState() {
        rewardsTable.clearChildren();
        rewardsTable.add(taskLabel).R(657f, 73f).M();
        rewardsTable.add(craftedLabel).R(565f, 40f).H(46f).M();

        rewardsTable.add(startButton).q(144f).z(441f).H(30f);

        int requiredRecipes = controller.getRequiredRecipes().c;
        taskLabel.setTextKey(LocalizationKey.LTE_ROBOT_HANGAR_ROBOT_READY);
        craftedLabel.setKeyedText(LocalizationKey.LTE_ROBOT_HANGAR_ALL_CRAFTED, requiredRecipes);
    }

    /**
     * The x values -10, 20, -20, 20, -20 and 10 sum to 0. Keep them summing to 0 so the button
     * ends where it started.
     */
    public void shakeRecipesButton() {
        recipesButton.addAction(p0.a_2.K(
            p0.a_2.m(-10, 0, 0.05f),
            p0.a_2.m(20, 0, 0.05f),
            p0.a_2.m(-20, 0, 0.05f),
            p0.a_2.m(20, 0, 0.05f),
            p0.a_2.m(-20, 0, 0.05f),
            p0.a_2.m(10, 0, 0.05f)
        ));
    }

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
