/*
 * Small HUD widget for the city tax: a tax icon with a glow, a multiplier label and a countdown
 * read from city_tax_double_timer. addAmount is the entry point. When allowed, it plays a fly-in
 * animation on a separate 400 x 400 panel attached to the UI stage and adds the amount to
 * collectedAmount. Reaching getMaxAmount opens the tax combo dialog and restarts the count. The
 * panel, its bar and its label are built once and reused: each run slides the panel in from above
 * the stage, fills it as icons arrive, then fades it out and detaches it.
 */
package com.dralevia.digdeep.ui.widgets;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.AnimatedProgress;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.SizedTable;
import com.dralevia.digdeep.utils.TimeFormatter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;

public class TaxWidget extends BackgroundTable {

    private Image taxIcon;
    private SizedTable fillingWidget;

    private QuestProgress progress;
    private AutoFitLabel progressLabel;
    private final AutoFitLabel timerLabel;
    /**
     * Units counted toward the current combo, kept between 0 and getMaxAmount; each animation
     * resets the bar to this value.
     */
    private int collectedAmount;

    public TaxWidget() {
        setPrefSize(140, 120);

        timerLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36,
                GameResourceManager.FontStyle.BOLD,
                TextColor.BONE);
        Label boostersLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_MULTIPLIER,
                LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontStyle.BOLD,
                TextColor.BONE,
                2f,
                "");

        boostersLabel.setAlignment(Align.right);
        timerLabel.setAlignment(Align.center);

        Image image = new Image(FontFactory.getFont("ui-tax-icon"));
        image.setScaling(Scaling.fit);

        Image discoBallImage = new Image(FontFactory.getFontWithColor("ui-level-up-light", ColorPalette.DISCO_BALL));
        discoBallImage.setScaling(Scaling.fit);

        image.setSize(87f, 92f);
        image.setPosition(0, 28);

        discoBallImage.setSize(136f, 140f);
        discoBallImage.setPosition(12, 1);

        addActor(discoBallImage);
        addActor(image);

        justAdd(boostersLabel).growX().row();
        justAdd(timerLabel).growX();

        buildFillingWidget();

        collectedAmount = 0;
    }

    private void buildFillingWidget() {
        fillingWidget = new SizedTable<>();
        fillingWidget.setBackground(FontFactory.getFontWithOpacity("ui-boosters-2-background", Opacity.OPACITY_70));
        fillingWidget.setPrefSize(400, 400);
        fillingWidget.setWidth(fillingWidget.getPrefWidth());
        fillingWidget.setHeight(fillingWidget.getPrefHeight());

        fillingWidget.getColor().a = 0;

        // Parks the invisible panel with its bottom edge on the stage's top edge, at x = width -
        // 670, until playFillAnimation slides it down.
        fillingWidget.setPosition(GameApp.getInstance().getGameScreen().getUiStage().getWidth() - 670, GameApp.getInstance().getGameScreen().getUiStage().getHeight());


        Actor fillWidgetGlow = new Image(FontFactory.getFont("ui-circle-glow"));
        fillWidgetGlow.setSize(500, 500);
        // Centers the 500 px glow on the 400 px panel, placing it at (-50, -50) so it overhangs
        // each side by 50 px.
        fillWidgetGlow.setPosition(fillingWidget.getPrefWidth() / 2f - fillWidgetGlow.getWidth() / 2f,
                fillingWidget.getPrefHeight() / 2f - fillWidgetGlow.getHeight() / 2f);
        fillWidgetGlow.setColor(Color.BLUE);
        fillingWidget.addActor(fillWidgetGlow);


        taxIcon = new Image(FontFactory.getFont("ui-tax-icon"));
        taxIcon.setScaling(Scaling.fit);

        Label fillingWidgetTitle = LabelFactory.createFormattedLabel(LocalizationKey.TAX_COMBO_TEXT,
                LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontStyle.BOLD,
                TextColor.BONE);
        fillingWidgetTitle.setAlignment(Align.center);

        fillingWidget.add(fillingWidgetTitle).row();
        fillingWidget.add(taxIcon).grow().row();


        progress = WidgetFactory.createBar(ColorPalette.PINE_TREE, ColorPalette.MIDDLE_GREEN, ColorPalette.MIDDLE_GREEN, "ui-quest-progress-fill", false);

        // The cast requires createBar to return an AnimatedProgress; any other QuestProgress would
        // throw ClassCastException here.
        fillingWidget.add((AnimatedProgress) progress).size(250, 30).padTop(10).center().row();


        progressLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_36,
                GameResourceManager.FontStyle.BOLD,
                TextColor.JASMINE);
        progressLabel.setAlignment(Align.center);
        fillingWidget.add(progressLabel).growX();

        fillingWidget.getColor().a = 0;
        // With touch disabled, the overlay does not catch input meant for what lies beneath it.
        fillingWidget.setTouchable(Touchable.disabled);

    }

    private void addProgressToFillingWidget(int amount) {
        Stage uiStage = GameApp.getInstance().getGameScreen().getUiStage();
        // A centered origin makes the scale pulses in onIconArrived grow about the icon's middle.
        taxIcon.setOrigin(Align.center);

        for (int i = 0; i < amount; i++) {
            // The bar value rises as each icon is spawned. The label is refreshed only when that
            // icon lands, and it reads whatever amount the bar holds at that moment.
            progress.setValue(progress.getAmount() + 1);

            Image arrow = new Image(FontFactory.getFont("ui-tax-icon"));
            arrow.setWidth(80f);
            // Icons start transparent, about 500 px left of the panel, jittered by ±50 px
            // horizontally and placed 50 to 150 px below its middle. These coordinates use the
            // panel's slid-in position, which holds because spawnIcons runs only after the slide
            // ends.
            arrow.setPosition(fillingWidget.getX() - 500f + MathUtils.random(-50, 50),
                    fillingWidget.getY() + fillingWidget.getHeight() / 2f - arrow.getHeight() / 2f + MathUtils.random(-150, -50));
            arrow.getColor().a = 0;
            arrow.setScaling(Scaling.fit);
            uiStage.addActor(arrow);

            // Each icon waits 0.2 s per index, drifts to a random spot while fading in over 0.2 s,
            // then flies to the tax icon in 0.25 s. The target adds taxIcon's local y to the
            // panel's y, since the panel is a direct child of the stage. For amount 3, the last
            // icon lands 0.85 s after spawning.
            arrow.addAction(
                    Actions.sequence(
                            Actions.delay(0.2f * i),
                            Actions.parallel(
                                    Actions.moveTo(
                                            fillingWidget.getX() - 500f + MathUtils.random(-50, 50),
                                            fillingWidget.getY() + fillingWidget.getHeight() / 2f - arrow.getHeight() / 2f + MathUtils.random(0, 100),
                                            0.2f),
                                    Actions.fadeIn(
                                            0.2f)
                            ),
                            Actions.moveTo(
                                    fillingWidget.getX() + arrow.getWidth() + 25f,
                                    fillingWidget.getY() + taxIcon.getY() + taxIcon.getHeight() / 2f - arrow.getHeight() / 2f,
                                    0.25f,
                                    Interpolation.pow2
                            ),
                            Actions.run(() -> onIconArrived(arrow))
                    )
            );
        }
    }

    /**
     * Number of units that fills one tax combo and shows the tax combo dialog.
     */
    public int getMaxAmount() {
        return 50;
    }

    /**
     * Runs once per landed icon. The label shows FULL in yellow-green once the bar reaches its
     * max, otherwise the amount over the max in jasmine, and then the landed icon leaves the
     * stage.
     */
    private void onIconArrived(Image arrow) {
        if (progress.getAmount() >= progress.getMax()) {
            progressLabel.setColor(TextColor.YELLOW_GREEN.getColor());
            progressLabel.setTextKey(LocalizationKey.FULL);
        } else {
            progressLabel.setColor(TextColor.JASMINE.getColor());
            progressLabel.setKeyedText(LocalizationKey.COMMON_PROGRESS, progress.getAmount(), progress.getMax());
        }

        arrow.remove();

        // The two scaleBy steps do not cancel: each arrival leaves the icon 0.02 larger, so five
        // arrivals end at 1.10. playFillAnimation resets the scale to 1 at the start of each run.
        taxIcon.addAction(
                Actions.sequence(
                        Actions.scaleBy(0.1f, 0.1f, 0.1f),
                        Actions.scaleBy(-0.08f, -0.08f, 0.14f)
                )
        );
    }


    private void playFillAnimation(int amount) {
        // Adding the panel again while it is already on the stage is allowed; scene2d detaches an
        // actor from its old parent first.
        GameApp.getInstance().getGameScreen().getUiStage().addActor(fillingWidget);

        // The bar restarts from collectedAmount, which addAmount has not yet raised for this call,
        // so the incoming icons lift it from the old total.
        progress.setMaxValue(getMaxAmount());
        progress.setValue(collectedAmount);

        if (progress.getAmount() >= progress.getMax()) {
            progressLabel.setColor(TextColor.YELLOW_GREEN.getColor());
            progressLabel.setTextKey(LocalizationKey.FULL);
        } else {
            progressLabel.setColor(TextColor.JASMINE.getColor());
            progressLabel.setKeyedText(LocalizationKey.COMMON_PROGRESS, progress.getAmount(), progress.getMax());
        }

        // Cancels any run still in progress, so that run's pending fade-out and removal cannot cut
        // the new one short.
        fillingWidget.clearActions();

        taxIcon.setScale(1f);

        // Fades in while sliding 570 px down from the top edge over 0.3 s, then spawns the icons.
        // It holds for 0.7 s plus 0.2 s per icon, which covers the 0.45 s plus 0.2 s per extra
        // icon the last one needs to land. Then it fades the HUD widget in, fades the panel out,
        // snaps the panel back above the stage and detaches it.
        fillingWidget.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.fadeIn(0.3f, Interpolation.pow2),
                                Actions.moveTo(GameApp.getInstance().getGameScreen().getUiStage().getWidth() - 670,
                                        GameApp.getInstance().getGameScreen().getUiStage().getHeight() - 570,
                                        0.3f,
                                        Interpolation.pow2
                                )
                        ),

                        Actions.run(() -> spawnIcons(amount)),

                        Actions.delay(0.7f + amount * 0.2f),

                        Actions.run(this::pauseAction),

                        Actions.fadeOut(
                                0.3f),
                        Actions.moveTo(GameApp.getInstance().getGameScreen().getUiStage().getWidth() - 670,
                                GameApp.getInstance().getGameScreen().getUiStage().getHeight(),
                                0.0f,
                                Interpolation.pow2
                        ),
                        Actions.run(this::removeFillingWidget)
                )
        );
    }

    private void spawnIcons(int amount) {
        addProgressToFillingWidget(amount);
    }

    private void removeFillingWidget() {
        fillingWidget.remove();
    }

    public void addAmount(int amount) {
        // Below player level 4, or outside GAME mode, nothing is animated or counted.
        if (GameApp.getInstance().getPlayerData().getLevel() < 4) {
            return;
        }
        if (GameApp.getInstance().getNavigationManager().getGameMode() != GameMode.GAME) {
            return;
        }

        playFillAnimation(amount);

        // Only an amount that keeps the total at or below getMaxAmount is counted. For example, 45
        // plus 5 gives 50, which opens the tax combo dialog and resets the count to 0.
        if (collectedAmount + amount <= getMaxAmount()) {
            collectedAmount += amount;
        }

        if (collectedAmount >= getMaxAmount()) {
            GameApp.getInstance().getDialogManager().showTaxCombo();
            collectedAmount = 0;
        }
    }

    public void updateTimer() {
        // Returns without touching the label when the double-tax timer is absent, so the label
        // keeps its last text; the remaining time is cast to int for the formatter.
        if (!GameApp.getInstance().getTimerManager().contains("city_tax_double_timer")) {
            return;
        }
        long timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft("city_tax_double_timer");
        timerLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort((int) timeLeft));
    }

    /**
     * Fades this HUD widget in over 0.5 s; the panel's sequence calls it just before the panel
     * fades out.
     */
    private void pauseAction() {
        addAction(Actions.fadeIn(0.5f));
    }
}
