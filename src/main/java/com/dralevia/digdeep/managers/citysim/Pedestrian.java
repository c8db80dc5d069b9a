/*
 * Simulates a pooled background pedestrian. onSpawn places it at a building centre, fades it in
 * and sends it toward another building. updateProgress moves it, pauses it for short rests, and
 * fades it out and terminates it on arrival. A small chance at spawn or at each rest hands it to
 * the host's cab call instead of walking. Each pedestrian owns a tax widget, an icon that follows
 * it on screen and pays the player coins when tapped, then comes back after a random delay.
 * onSpawn and onFinished register and unregister the widget for game mode changes, and reset
 * clears movement state so the instance can be reused.
 */
package com.dralevia.digdeep.managers.citysim;

import building.view.Interactable;
import building.view.RenderNode2;

import app.context.GameApp;
import app.reward.ResultCallback;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.PedestrianTaxCollectEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.StageCoords;

import java.util.concurrent.atomic.AtomicInteger;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Pedestrian extends CitySimActor<CitySimulation> implements Interactable {

    /**
     * Signed walking speed in units per second, recomputed each frame from pace and direction.
     */
    private float speed = 0;
    /**
     * Random speed factor set by walkTo; it also becomes the walk animation's time scale.
     */
    private float pace = 1;

    private float targetX;
    private boolean walking = false;
    private float elapsed = 0f;
    /**
     * Elapsed time at which the next rest starts; updateProgress compares it with elapsed.
     */
    private float nextEventTime = 0f;
    /**
     * Seconds left in the current pause; when it runs out, updateProgress resumes walking.
     */
    private float umbrellaTimer = 0f;
    /**
     * Animation name prefix, chosen by pickName from the shared list.
     */
    private String name;

    private PedestrianTaxWidget taxWidget;

    /**
     * Pauses for a random 1 to 7 seconds and moves the next rest 5 to 15 seconds past the previous
     * rest time, not past elapsed. With next rest at 10, a pause of 7 and an added 5, the new
     * value is 15 while elapsed reaches 17, so the next rest starts on the first frame after
     * walking resumes.
     */
    private void rest() {
        walking = false;

        float idleTime = com.badlogic.gdx.math.MathUtils.random(1, 7);

        umbrellaTimer = idleTime;

        nextEventTime += com.badlogic.gdx.math.MathUtils.random(5, 15);

        String idle = name + "-idle";

        // Uses the umbrella idle variant when the loaded skeleton has one for this name.
        if(skeleton.hasAnimation(name + "-umbrella-open-idle")) {
            idle = name + "-umbrella-open-idle";
        }
        skeleton.setAnimation(idle, true);

        // When com.badlogic.gdx.math.MathUtils.random() exceeds 0.98 a cab is called instead. nextEventTime 100 keeps rest from
        // firing again, and umbrellaTimer 0 keeps walking from resuming.
        if(com.badlogic.gdx.math.MathUtils.random() > 0.98f) {
            nextEventTime = 100f;
            umbrellaTimer = 0f;
            host.callCabFor(this, targetX);
        }
    }

    /**
     * Returns the centre of a random building whose centre lies more than 100 units from x 0, or
     * of the building at index 0 if none is found.
     */
    private float centerOfFirstBuilding() {
        final RenderNode2 b = findBuilding(0);

        return b.getOffsetX() + b.getWidth2() / 2;
    }

    private float buildingCenterNear(float currentX) {
        final RenderNode2 b = findBuilding(currentX);

        return centerX(b);
    }

    /**
     * Draws up to 50 random top buildings and keeps the first whose centre is more than 100 units
     * from currentX, so there is a real distance to walk. The list must hold at least one
     * building.
     */
    private RenderNode2 findBuilding(float currentX) {
        final Array<RenderNode2> topBuildingViews = GameApp.getInstance().getGameScreen().getTopBuildingViews();

        int tries = 0;

        RenderNode2 newBuilding = null;

        while (newBuilding == null && tries++ < 50) {
            final RenderNode2 randomTarget = topBuildingViews.get(com.badlogic.gdx.math.MathUtils.random(0, topBuildingViews.size - 1));

            if (Math.abs(centerX(randomTarget) - currentX) > 100) {
                newBuilding = randomTarget;
            }
        }

        if (newBuilding == null) { // no distant building was picked
            newBuilding = topBuildingViews.get(0);
        }

        return newBuilding;
    }

    private void idle() {
        walking = false;
        String idle = name + "-idle";

        if(skeleton.hasAnimation(name + "-umbrella-open-idle")) {
            idle = name + "-umbrella-open-idle";
        }
        skeleton.setAnimation(idle, true);
    }

    /**
     * Starts walking toward toX at a random pace of 0.4 to 1.3, that is 24 to 78 units per second.
     */
    private void walkTo(float toX) {
        targetX = toX;

        // This line sets the field; the String named walking declared below only shadows it from
        // that line on.
        walking = true;
        pace = com.badlogic.gdx.math.MathUtils.random(0.4f, 1.3f);

        String walking = name;

        if(skeleton.hasAnimation(name + "-umbrella-open-walking")) {
            walking = name + "-umbrella-open-walking";
        }
        skeleton.setAnimation(walking, true);
    }

    @Override
    protected void updateProgress(float delta) {
        super.updateProgress(delta);

        elapsed += delta;

        // Rests are only taken while walking, so the time check has no effect during pauses and
        // fades.
        if (elapsed >= nextEventTime && walking) {
            rest();
        }

        if (walking) {
            // Direction and facing come from where the target lies on each frame; the skeleton is
            // flipped to face left when moving left.
            if (getOffsetX() > targetX) {
                speed = -60 * pace;
                skeleton.setScaleX(-1);
            } else {
                speed = 60 * pace;
                skeleton.setScaleX(+1);
            }

            // Animation speed follows the walk speed: pace 0.5 gives speed 30 and time scale 0.5.
            skeleton.setTimeScale(Math.abs(speed) / 60);

            float prevX = getOffsetX();

            setOffsetX(getOffsetX() + delta * speed);

            // Arrival means crossing targetX between two frames, so a step that jumps past the
            // target still ends the walk.
            if ((prevX < targetX && getOffsetX() >= targetX) || (prevX > targetX && getOffsetX() <= targetX)) {

                // idle clears walking, so movement stops while the fade-out runs before terminate.
                idle();

                fadeOutThen(new Runnable() {
                    @Override
                    public void run() {
                        terminate();
                    }
                });
            }
        }


        // Counts down a pause started by rest; the cab branch of rest leaves this at 0, so walking
        // does not resume there.
        if (umbrellaTimer > 0) {
            umbrellaTimer -= delta;

            if (umbrellaTimer <= 0) {
                umbrellaTimer = 0;

                // Resumes toward the same targetX at the pace from before the pause, because
                // walkTo is not called and pace is not drawn again.
                walking = true;

                String walking = name;
                if(skeleton.hasAnimation(name + "-umbrella-open-walking")) {
                    walking = name + "-umbrella-open-walking";
                }
                skeleton.setAnimation(walking, true);
            }
        }
    }

    private float centerX(RenderNode2 renderNode2) {
        return renderNode2.getOffsetX() + renderNode2.getWidth2() / 2;
    }

    /**
     * Stops the pedestrian where it stands; clearing umbrellaTimer keeps a pending pause from
     * restarting the walk during the fade-out.
     */
    public void leave() {

        umbrellaTimer = 0f;

        idle();

        fadeOutThen(new Runnable() {
            @Override
            public void run() {
                terminate();
            }
        });

    }

    /**
     * Builds a new rectangle on every call, centred horizontally on getX and rising from getY.
     */
    @Override
    public Rectangle getBounds() {
        return new Rectangle(getX() - getWidth2() / 2, getY(), getWidth2(), getHeight2());
    }

    @Override
    public int getRenderLayer() {
        return 2;
    }

    @Override
    public void onTap(float stageX, float stageY) {
        // Taps are ignored while the widget is hidden or its claim is running.
        if(!taxWidget.interactive) return;

        taxWidget.claim();
    }

    /**
     * Restores pooled defaults and hides the widget before the parent reset runs; hiding also
     * cancels the widget's pending show.
     */
    @Override
    public void reset() {
        walking = false;
        elapsed = 0f;
        nextEventTime = 0f;
        speed = 0f;
        umbrellaTimer = 0f;
        targetX = 0;
        pace = 1;
        skeleton.setScaleX(1);

        taxWidget.hide();

        super.reset();
    }

    /**
     * Creates the widget, loads the shared skeleton and registers the pedestrian for taps outside;
     * after that, the widget switches clickability on and off.
     */
    @Override
    protected void initActor() {
        taxWidget = new PedestrianTaxWidget();
        taxWidget.setOwner(this);
        taxWidget.setTouchable(Touchable.enabled);

        setWidth(120);
        setHeight(200);

        skeleton.load("background-character");

        // The name list is static, so only the first pedestrian to initialise fills it, and every
        // instance draws from it.
        if(pedestrianNames.size == 0){
            pedestrianNames.add("walking-man");
            pedestrianNames.add("walking-miner");
            pedestrianNames.add("walking-woman");
            pedestrianNames.add("walking-woman-dog");
        }

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    /**
     * Mirrors onSpawn: hides the widget and stops it receiving game mode changes.
     */
    @Override
    public void onFinished() {
        super.onFinished();
        taxWidget.hide();
        GameApp.getInstance().getHud().removeUiChangeable(taxWidget);
    }

    @Override
    protected void onSpawn() {
        super.onSpawn();

        // The widget appears after a random 5 to 20 seconds, and only for players at level 5 or
        // above.
        taxWidget.scheduleShow();
        GameApp.getInstance().getHud().registerUiChangeable(taxWidget);

        elapsed = 0f;
        // Starts fully transparent; the fade-in callback below sets full alpha.
        skeleton.getTransform().a = 0;

        pickName();
        String idle = name + "-idle";
        if(skeleton.hasAnimation(name + "-umbrella-open-idle")) {
            idle = name + "-umbrella-open-idle";
        }
        skeleton.setAnimation(idle, true);

        // Spawns at one building and targets another more than 100 units away, when the random
        // draws find one.
        setOffsetX(centerOfFirstBuilding());
        targetX = buildingCenterNear(getOffsetX());
        // The first rest comes 3 to 20 seconds after spawning.
        nextEventTime = com.badlogic.gdx.math.MathUtils.random(3, 20);

        fadeInThen(new Runnable() {
            @Override
            public void run() {
                skeleton.getTransform().a = 1f;

                // A 1.5 percent chance hands the pedestrian to the host's cab instead of walking;
                // walking stays false, and nextEventTime is set to 100 as in rest's cab branch.
                if(com.badlogic.gdx.math.MathUtils.random() > 0.985f) {
                    nextEventTime = 100f;
                    host.callCabFor(Pedestrian.this, targetX);
                } else {
                    walkTo(targetX);
                }
            }
        });
    }

    /**
     * Shared by all instances and filled in initActor.
     */
    private final static Array<String> pedestrianNames = new Array<>();

    /**
     * Picks a random name; initActor must already have filled the list.
     */
    private void pickName() {
        int idx = com.badlogic.gdx.math.MathUtils.random(0, pedestrianNames.size - 1);
        name = pedestrianNames.get(idx);
    }

    /**
     * Tax icon shown above its pedestrian in the buildings UI container. It takes game mode
     * changes through ResultCallback and switches the owner's clickability through setInteractive.
     */
    private static class PedestrianTaxWidget extends BackgroundTable implements ResultCallback {
        private Pedestrian owner;
        /**
         * Tracks whether the owner is clickable; claim, act and the owner's onTap all check it.
         */
        private boolean interactive = true;

        private final Image icon = new Image(FontFactory.getFont("ui-tax-icon"));

        /**
         * Shows the widget when its delay runs out. Below level 5 it returns without adding
         * itself, and nothing here schedules it again.
         */
        private final Timer.Task showTask = new Timer.Task() {
            @Override
            public void run() {
                if (GameApp.getInstance().getPlayerData().getLevel() < 5) return;

                GameMode currentGameMode = GameApp.getInstance().getNavigationManager().getGameMode();

                // In LTE mode the widget is added but hidden; in GAME mode it becomes visible and
                // tappable; in any other mode neither flag changes.
                if (currentGameMode == GameMode.LTE) {
                    setVisible(false);
                } else if (currentGameMode == GameMode.GAME) {
                    setVisible(true);
                    setInteractive(true);
                }

                GameApp.getInstance().getBuildingsUiManager().getContainer().addActor(PedestrianTaxWidget.this);

                // Restarts the icon's pop-in: hidden, then after 0.2 seconds it jumps to y 50 and
                // swings up to y 159 while fading in over 0.25 seconds. An x of width/2 - 35 is 65
                // in the 200-wide table, which centres the 70-unit icon.
                PedestrianTaxWidget.this.icon.getColor().a = 0;
                PedestrianTaxWidget.this.icon.setScale(1);
                PedestrianTaxWidget.this.icon.clearActions();
                PedestrianTaxWidget.this.icon.addAction(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.2f),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(getWidth() / 2 - 35, 50, 0),
                                com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(getWidth() / 2 - 35, 159, 0.25f, com.badlogic.gdx.math.Interpolation.swingOut), com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.25f))
                        )
                );
            }
        };

        public PedestrianTaxWidget() {
            icon.setScaling(Scaling.fit);
            setSize(200, 300);

            top();
            add(icon).size(70f);

            icon.getColor().a = 0f;

        }

        /**
         * Shows one coin label, 50 units higher for each label already shown and shifted up to 20
         * units sideways; the AtomicInteger is a counter that the action lambdas can change.
         */
        private static void spawnCoinAt(Vector2 origin, AtomicInteger iterator, float coinAmount) {
            GameApp.getInstance().getEffectsManager().showCoinAmountLabel(origin.cpy().add(com.badlogic.gdx.math.MathUtils.random(-20, 20), iterator.get() * 50), (long) coinAmount);

            iterator.getAndIncrement();
        }

        /**
         * Ends a claim with three flying coins, schedules the next appearance and removes the
         * widget from its parent.
         */
        private void finishClaim(Vector2 origin) {
            GameApp.getInstance().getEffectsManager().flyCoins(origin.cpy(), 3);

            scheduleShow();

            remove();
        }

        private void scheduleShow() {
            // Returning early when a show is already scheduled keeps one pending show per widget.
            if(showTask.isScheduled()) return;

            float showDelay = com.badlogic.gdx.math.MathUtils.random(5, 20);
            Timer.schedule(showTask, showDelay);
        }

        /**
         * Keeps the flag and the owner's clickable state in step.
         */
        private void setInteractive(boolean flag) {
            interactive = flag;

            if (flag) {
                GameApp.getInstance().getInteractionManager().enableClickable(owner);
            } else {
                GameApp.getInstance().getInteractionManager().disableClickable(owner);
            }
        }

        @Override
        public void onResult(GameMode data) {
            if (data == GameMode.LTE) {
                hide();
            } else if (data == GameMode.GAME) {
                scheduleShow();
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Stops following while not interactive, so the claim animation plays where the widget
            // was tapped.
            if(!interactive) return;

            // Anchors 100 units above the owner and centres the widget on that point in UI
            // coordinates.
            Vector2 position = StageCoords.screenToUi(owner.getOffsetX(), owner.getOffsetY() + 100);

            setPosition(position.x - getWidth() / 2, position.y - getHeight() / 2);
        }

        public void claim() {
            if(!interactive) return;

            // Claims only while the player views the outside location.
            if(GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OUTSIDE) {
                return;
            }

            // Disabling first blocks repeated taps for the rest of this claim.
            setInteractive(false);

            // The base reward is one fiftieth of the level's coin amount; it is doubled while the
            // city tax double timer runs and scaled by the tax collecting skill.
            float coinAmount = GameApp.getInstance().getPlayerData().getLevelCoinsAmount() / 50f;

            float multiplier = GameApp.getInstance().getTimerManager().contains("city_tax_double_timer") ? 2f : 1f;

            float rewardMultiplierFromMaster = GameApp.getInstance().getSkillManager().getMulValue(SkillKeys.taxCollecting.of());

            multiplier *= rewardMultiplierFromMaster;

            GameApp.getInstance().getHud().getCityTaxFillWidget().addAmount(1);

            icon.setOrigin(Align.center);


            float finalCoinAmount = coinAmount * multiplier;

            // The reward is split into one label per whole unit of the multiplier: level coins
            // 5000, the double timer and skill 1.5 give a base of 100, a multiplier of 3, a total
            // of 300 and three labels of 100.
            float perLabelAmount = finalCoinAmount / (int) multiplier;


            // Coins are added now, cut down to a whole number; the animation that follows is only
            // visual.
            GameApp.getInstance().getPlayerData().addCoins((long) (finalCoinAmount), OriginType.pedestrian, Origin.standard);

            PedestrianTaxCollectEvent openArtifactEvent = EventManager.getInstance().obtainEvent(PedestrianTaxCollectEvent.class);
            EventManager.getInstance().fireEvent(openArtifactEvent);

            // Stage position of the icon's bottom-left corner, used as the origin for the labels
            // and flying coins.
            Vector2 origin = icon.localToStageCoordinates(Vector2.Zero.cpy());

            GameApp.getInstance().getAudioManager().postGlobalEvent(1563405627);

            AtomicInteger it = new AtomicInteger();

            PedestrianTaxWidget widget = this;

            // Shrinks and fades the icon while spawning the labels, then finishes the claim once
            // all three have run.
            icon.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0.5f, 0.5f, 0.2f, com.badlogic.gdx.math.Interpolation.swingIn), com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.3f), com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat((int) multiplier, com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> spawnCoinAt(origin, it, perLabelAmount))))),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> widget.finishClaim(origin))
            ));
        }

        /**
         * Cancels any pending show, disables taps and fades the icon out before removing the
         * widget from its parent.
         */
        public void hide() {
            showTask.cancel();
            setInteractive(false);

            icon.clearActions();
            icon.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.2f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::remove)
            ));
        }

        public void setOwner(Pedestrian owner) {
            this.owner = owner;
        }
    }

}
