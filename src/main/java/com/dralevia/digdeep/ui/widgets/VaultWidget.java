/*
 * A HUD vault button that shows the stored vault amount, plus a pop-out panel that animates gems
 * filling a progress bar whenever a gameplay event earns vault points. The widget observes the
 * event manager, and its handlers pass fixed amounts to addVault. addVault stores the points,
 * capped at getMaxAmount, and fades the HUD button while the panel plays. The panel slides down
 * from the top of the stage, sends one gem per point into its bar, brings the HUD button back,
 * fades, moves back up and removes itself. flyingGems keeps the bar correct when a new reward
 * starts before earlier gems have landed.
 */
package com.dralevia.digdeep.ui.widgets;

import app.quest.AnimatedProgress;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.StartContractEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.digdeep.events.firebase.TelroNorUpgradeEvent;
import com.dralevia.digdeep.events.firebase.MiningDeployStartedEvent;
import com.dralevia.digdeep.events.firebase.PaperMakingStartEvent;
import com.dralevia.digdeep.events.firebase.ProductionSlotUnlockEvent;
import com.dralevia.digdeep.events.firebase.RecipeUnlockEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.SizedTable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;

public class VaultWidget extends SizedTable implements IObserver {

    /**
     * Per-index growth of the vault cap; see getMaxAmount.
     */
    public static final int INCREASE_AMOUNT = 50;
    public static final int REWARD_BASE_AMOUNT = 150;
    private AutoFitLabel amountLabel;
    private SizedTable vaultFillingWidget;
    private AnimatedProgress fillingProgressBarWidget;
    private Image fillingWidgetIcon;
    private AutoFitLabel fillProgressLabel;
    // Gems on the stage that have not yet added their 1 to the bar.
    private int flyingGems;

    public VaultWidget() {

        setPrefSize(200, 200);

        Image circle = new Image(FontFactory.getFont("ui-circle-glow"));
        circle.setSize(300, 300);
        // Centres the 300-unit glow on the 200-unit widget: 100 - 150 = -50, so it spills 50 units
        // past each edge.
        circle.setPosition(getPrefWidth() / 2f - circle.getWidth() / 2f, getPrefHeight() / 2f - circle.getHeight() / 2f);
        circle.setColor(Color.YELLOW);
        addActor(circle);

        Image icon = new Image(FontFactory.getFont("ui-vault-icon"));
        icon.setScaling(Scaling.fit);

        add(icon).row();

        amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        amountLabel.setAlignment(Align.center);

        add(amountLabel).padTop(-20f).growX();

        updateAmount();

        icon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getDialogManager().showMayorVault();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803);
            }
        });
        // Only the icon is registered, so the glow and the label are not clickable UI elements.
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(icon);

        // The glow spills past the widget's edges and must not catch touches meant for nearby
        // elements.
        circle.setTouchable(Touchable.disabled);

        buildFillingWidget();

        EventManager.getInstance().registerObserver(this);
    }

    private void addProgressToFillingWidget(int amount) {
        // Gems go on the UI stage itself, where the panel also lives, so the panel's x and y can
        // serve as stage coordinates for them.
        Stage stage = GameApp.getInstance().getGameScreen().getUiStage();
        // Align centre, so the scaling on each landing stays centred on the icon.
        fillingWidgetIcon.setOrigin(Align.center);
        // One gem per point, so an amount of 0 spawns nothing and changes nothing.
        for (int i = 0; i < amount; i++) {
            final Image image = new Image(FontFactory.getFont("ui-gem-icon"));
            image.setWidth(50);
            // Each gem starts invisible, about 500 units left of the panel, within 50 units either
            // side horizontally and 50 to 150 units below the panel's middle.
            image.setPosition(vaultFillingWidget.getX() - 500 + MathUtils.random(-50, 50), vaultFillingWidget.getY() + vaultFillingWidget.getHeight() / 2f - image.getHeight() / 2f + MathUtils.random(-150, -50));
            image.getColor().a = 0f;
            image.setScaling(Scaling.fit);
            stage.addActor(image);
            // Counted at spawn and uncounted at landing, so it covers gems waiting out their delay
            // as well as those in flight.
            flyingGems++;
            // each gem appears next to the widget, then flies into the vault icon
            image.addAction(
                    Actions.sequence(
                            Actions.delay(i * 0.2f),
                            Actions.parallel(
                                    Actions.moveTo(vaultFillingWidget.getX() - 500 + MathUtils.random(-50, 50), vaultFillingWidget.getY() + vaultFillingWidget.getHeight() / 2f - image.getHeight() / 2f + MathUtils.random(0, 100), 0.2f),
                                    Actions.fadeIn(0.2f)
                            ),
                            Actions.moveTo(vaultFillingWidget.getX() + image.getWidth() + 25, vaultFillingWidget.getY() + fillingWidgetIcon.getY() + fillingWidgetIcon.getHeight() / 2f - image.getHeight() / 2f, 0.25f, Interpolation.pow2),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Each landing adds exactly 1 to the bar, so the bar reaches
                                    // its final value only after every gem has arrived.
                                    GameApp.getInstance().getAudioManager().postGlobalEvent(1001692707);
                                    flyingGems--;
                                    fillingProgressBarWidget.setValue((float) (fillingProgressBarWidget.getValue() + 1));
                                    if (fillingProgressBarWidget.getValue() >= fillingProgressBarWidget.getMax()) {
                                        fillProgressLabel.setColor(TextColor.YELLOW_GREEN.getColor());
                                        fillProgressLabel.setTextKey(LocalizationKey.FULL);
                                    } else {
                                        fillProgressLabel.setColor(TextColor.JASMINE.getColor());
                                        fillProgressLabel.setKeyedText(LocalizationKey.COMMON_PROGRESS, fillingProgressBarWidget.getValue(), fillingProgressBarWidget.getMax());
                                    }
                                    image.remove();
                                    // Each landing grows the icon by a net 0.02 (0.1 up, then 0.08
                                    // down); showFillingVaultWidget resets the scale to 1 for the
                                    // next reward.
                                    fillingWidgetIcon.addAction(Actions.sequence(Actions.scaleBy(0.1f, 0.1f, 0.1f),
                                            Actions.scaleBy(-0.08f, -0.08f, 0.14f)));

                                }
                            })
                    )
            );
        }
    }

    private void addVault(int amount) {
        // Below level 4, or outside game mode, the points are neither stored nor animated.
        if(GameApp.getInstance().getPlayerData().getLevel() < 4) return;
        if(GameApp.getInstance().getNavigationManager().getGameMode() != GameMode.GAME) return;
        // Called before the amount is stored, so the bar starts from the old total and the gems
        // raise it.
        showFillingVaultWidget(amount);
        // For example, with a cap of 150 and 148 stored, adding 5 gives 153, which is not below
        // 150, so the stored amount is set to exactly 150.
        if(GameApp.getInstance().getPlayerData().getVaultAmount() + amount < getMaxAmount()) {
            GameApp.getInstance().getPlayerData().addVaultAmount(amount);
        }else { // cap the vault at its maximum
            GameApp.getInstance().getPlayerData().setVaultAmount(getMaxAmount());
        }
        // The HUD button fades while the panel plays; hideFillingVaultWidget fades it back in.
        addAction(Actions.fadeOut(0.2f));
        updateAmount();
        GameApp.getInstance().getAudioManager().postGlobalEvent(1525204846);
    }


    private void buildFillingWidget() {
        vaultFillingWidget = new SizedTable();
        vaultFillingWidget.setBackground(FontFactory.getFontWithOpacity("ui-boosters-2-background", Opacity.OPACITY_70));
        vaultFillingWidget.setPrefSize(400, 400);
        vaultFillingWidget.setWidth(vaultFillingWidget.getPrefWidth());
        vaultFillingWidget.setHeight(vaultFillingWidget.getPrefHeight());
        vaultFillingWidget.getColor().a = 0f;
        // Starts 670 units from the stage's right edge with its bottom at the stage's top, above
        // the visible area, so the show animation can slide it down.
        vaultFillingWidget.setPosition(GameApp.getInstance().getGameScreen().getUiStage().getWidth() - 670, GameApp.getInstance().getGameScreen().getUiStage().getHeight());

        Image circle = new Image(FontFactory.getFont("ui-circle-glow"));
        circle.setSize(500, 500);
        circle.setPosition(vaultFillingWidget.getPrefWidth() / 2f - circle.getWidth() / 2f, vaultFillingWidget.getPrefHeight() / 2f - circle.getHeight() / 2f);
        circle.setColor(Color.YELLOW);
        vaultFillingWidget.addActor(circle);

        fillingWidgetIcon = new Image(FontFactory.getFont("ui-vault-icon"));
        fillingWidgetIcon.setScaling(Scaling.fit);
        vaultFillingWidget.add(fillingWidgetIcon).grow().row();

        fillingProgressBarWidget = WidgetFactory.createBar(ColorPalette.PINE_TREE, ColorPalette.MIDDLE_GREEN, ColorPalette.MIDDLE_GREEN, "ui-quest-progress-fill", false);
        vaultFillingWidget.add(fillingProgressBarWidget).size(250, 30).padTop(10f).center().row();

        fillProgressLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        fillProgressLabel.setAlignment(Align.center);
        vaultFillingWidget.add(fillProgressLabel).growX();

        vaultFillingWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Below level 8, clicks on the panel do nothing.
                if (GameApp.getInstance().getPlayerData().getLevel() >= 8) {
                    GameApp.getInstance().getDialogManager().showMayorVault();
                }
            }
        });

        vaultFillingWidget.getColor().a = 0f;

        // Lets the panel receive clicks for the listener above.
        vaultFillingWidget.setTouchable(Touchable.enabled);
    }

    private void hideFillingVaultWidget() {
        addAction(Actions.fadeIn(0.5f));
        GameApp.getInstance().getAudioManager().postGlobalEvent(2373813322L);
    }
    private void showFillingVaultWidget(final int amount) {

        // In scene2d, addActor first detaches the actor from any earlier parent, so repeated
        // rewards do not add the panel twice.
        GameApp.getInstance().getGameScreen().getUiStage().addActor(vaultFillingWidget);

        fillingProgressBarWidget.setMaxValue(getMaxAmount());
        // The stored amount does not yet include amount here.
        // Gems still flying from an earlier reward are already in the stored amount and add to the
        // bar when they land, so they are left out of the starting value.
        fillingProgressBarWidget.setValue(GameApp.getInstance().getPlayerData().getVaultAmount() - flyingGems);

        if (fillingProgressBarWidget.getValue() >= fillingProgressBarWidget.getMax()) {
            fillProgressLabel.setColor(TextColor.YELLOW_GREEN.getColor());
            fillProgressLabel.setTextKey(LocalizationKey.FULL);
        } else {
            fillProgressLabel.setColor(TextColor.JASMINE.getColor());
            fillProgressLabel.setKeyedText(LocalizationKey.COMMON_PROGRESS, fillingProgressBarWidget.getValue(), fillingProgressBarWidget.getMax());
        }
        // Cancels an unfinished show or hide from an earlier reward so this one restarts from the
        // top; gems already spawned keep their own actions.
        vaultFillingWidget.clearActions();
        fillingWidgetIcon.setScale(1f);
        // Slides 570 units down while fading in, spawns the gems, waits, restores the HUD button,
        // fades out, snaps back above the stage with a zero-length move and then detaches.
        vaultFillingWidget.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.fadeIn(0.3f, Interpolation.pow2),
                        Actions.moveTo(GameApp.getInstance().getGameScreen().getUiStage().getWidth() - 670, GameApp.getInstance().getGameScreen().getUiStage().getHeight() - 570, 0.3f, Interpolation.pow2)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        addProgressToFillingWidget(amount);
                    }
                }),
                Actions.delay(0.7f + 0.2f * amount),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        hideFillingVaultWidget();
                    }
                }),

                Actions.fadeOut(0.3f),
                Actions.moveTo(GameApp.getInstance().getGameScreen().getUiStage().getWidth() - 670, GameApp.getInstance().getGameScreen().getUiStage().getHeight(), 0, Interpolation.pow2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        vaultFillingWidget.remove();
                    }
                })
        ));

    }


    @EventHandler
    public void onTelroNorUpgradeEvent(TelroNorUpgradeEvent event) {
        // Only every fifth level earns points: levels 5, 10 and 15 each add 5, and level 7 adds
        // nothing.
        if (event.getLevel() % 5 == 0) {
            addVault(5);
        }
    }

    @EventHandler
    public void onStartContractEvent(StartContractEvent event) {
        addVault(5);
    }

    @EventHandler
    public void onMiningBuildingUpgradeEvent(MiningBuildingUpgradeEvent event) {
        if (event.getLevel() % 5 == 0) {
            addVault(5);
        }
    }

    @EventHandler
    public void onRecipeUnlockEvent(RecipeUnlockEvent event) {
    }

    @EventHandler
    public void onProductionSlotUnlockEvent(ProductionSlotUnlockEvent event) {
        addVault(10);
    }

    @EventHandler
    public void onPaperMakingStartEvent(PaperMakingStartEvent event) {
        addVault(3);
    }

    @EventHandler
    public void onMiningDeployStartedEvent(MiningDeployStartedEvent event) {
        // Deployments earn 4 points, except segment 6 of the mine with this id.
        if (event.getMineId().equals("iron_coal_mine_area") && event.getSegmentIndex() == 6) {
            return;
        }
        addVault(4);
    }

    public void updateAmount() {
        // Called after each addVault so the HUD label shows the stored amount, including any cap.
        int amount = GameApp.getInstance().getPlayerData().getVaultAmount();
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, amount);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public int getMaxAmount() {
        // The cap grows by 50 for each vault index: index 0 gives 150, and index 2 gives 150 + 100
        // = 250.
        return REWARD_BASE_AMOUNT + INCREASE_AMOUNT * GameApp.getInstance().getPlayerData().getCurrentVaultIndex();
    }
}
