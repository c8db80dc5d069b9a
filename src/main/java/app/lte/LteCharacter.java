/*
 * A walking figure for the outside city scene carries a tappable coin bubble. On spawn it picks
 * one of four walk animations, starts at a random render slot, fades in and walks toward another
 * slot, then fades out and terminates when it crosses that slot's centre. The nested coin table
 * schedules itself to appear a few seconds later, follows the walker while clickable, and on tap
 * pays coins, plays its effects and schedules the next appearance. Spawn and finish pair up:
 * onSpawn registers the coin table with the HUD and onFinished removes it again.
 */
package app.lte;

import app.context.GameApp;
import app.context.GameContext;

import building.view.Interactable;
import building.view.RenderNode2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.citysim.CitySimActor;
import com.dralevia.digdeep.managers.citysim.LteCitySimulation;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.StageCoords;

import app.reward.ResultCallback;

public class LteCharacter extends CitySimActor<LteCitySimulation> implements Interactable {
    /**
     * Static, so every character shares one list; initActor fills it only while it is empty, which
     * keeps later instances from adding duplicates.
     */
    private static final Array<String> walkAnimations = new Array<>();

    /**
     * Walk animation name chosen per spawn; the idle, hide and cheer clips are looked up by
     * appending a suffix to it.
     */
    private String baseAnim;

    private boolean walking = false;
    private float targetX = 0f;
    private float speed = 0f;
    private float speedScale = 1f;
    private float time = 0f;
    private CoinReward coinReward;

    /**
     * Draws up to 50 random slots and keeps the first whose centre lies more than 100 units from
     * centerX. If none qualifies it falls back to the first slot, so the slot list must hold at
     * least one node.
     */
    private RenderNode2 pickRandomPoint(float centerX) {
        GameContext game = GameApp.getInstance();
        Array<? extends RenderNode2> slots = game.getGameScreen().getGameRenderer().getLteObjects();
        int tries = 0;
        RenderNode2 chosen = null;

        while (chosen == null && tries++ < 50) {
            RenderNode2 candidate = slots.get(MathUtils.random(0, slots.size - 1));
            float dist = Math.abs(centerX(candidate) - centerX);
            if (dist > 100) {
                chosen = candidate;
            }
        }

        if (chosen == null) {
            chosen = slots.get(0);
        }

        return chosen;
    }

    private float getSpawnCenter() {
        // Passing 0 makes the spawn point any slot whose centre is more than 100 units from the
        // origin.
        RenderNode2 n = pickRandomPoint(0);
        return n.getOffsetX() + n.getWidth2() / 2f;
    }

    private float pickCenterX(float centerX) {
        return centerX(pickRandomPoint(centerX));
    }

    private float centerX(RenderNode2 n) {
        return n.getOffsetX() + n.getWidth2() / 2f;
    }

    private void restartWalk() {
        // Undoes the 0 set in onSpawn before the walk begins, once the fade-in has finished.
        skeleton.getTransform().a = 1f;
        startWalk(targetX);
    }

    @Override
    protected void updateProgress(float delta) {
        super.updateProgress(delta);
        time += delta;

        if (walking) {
            // Direction is chosen again each frame from which side of the target the actor is on.
            if (getOffsetX() > targetX) {
                speed = speedScale * -60f;
                skeleton.setScaleX(-1);
            } else {
                speed = speedScale * 60f;
                skeleton.setScaleX(1);
            }

            // Playback speed tracks walk speed, so it always equals speedScale: at speedScale 0.4
            // the actor moves 24 units per second and the clip plays at 0.4 speed.
            skeleton.setTimeScale(Math.abs(speed) / 60f);
            float prevX = getOffsetX();
            setOffsetX(getOffsetX() + speed * delta);
            // stop once the target was crossed during this frame
            if ((prevX < targetX && getOffsetX() >= targetX) || (prevX > targetX && getOffsetX() <= targetX)) {
                stopWalk();
                fadeOutThen(this::terminate);
            }
        }
    }

    /**
     * Lands on the idle clip, then plays the hide clip once; the listener in initActor terminates
     * the actor when that clip completes. Without a hide clip the actor stays idle.
     */
    public void endHide() {
        stopWalk();
        if (skeleton.hasAnimation(baseAnim + "-hide")) {
            skeleton.setAnimation(baseAnim + "-hide", false);
        }

    }

    public void playCheer() {
        stopWalk();
        if (skeleton.hasAnimation(baseAnim + "-cheer")) {
            skeleton.setAnimation(baseAnim + "-cheer", true);
        }
    }

    public void stopWalk() {
        walking = false;
        skeleton.setAnimation(baseAnim + "-idle", true);
    }

    public void startWalk(float x) {
        targetX = x;
        walking = true;
        // Each walk gets a fresh random pace between 0.4 and 1.3 times the 60-unit base speed.
        speedScale = MathUtils.random(0.4f, 1.3f);
        skeleton.setAnimation(baseAnim, true);
    }

    @Override
    public Rectangle getBounds() {
        // Box centred horizontally on getX() with its bottom edge at getY().
        return new Rectangle(
                getX() - getWidth2() / 2f,
                getY(),
                getWidth2(),
                getHeight2()
        );
    }

    @Override
    public void onTap(float x, float y) {
        // claim repeats this check; returning here keeps taps on a hidden or already claimed
        // bubble from doing anything.
        if (!coinReward.clickable) {
            return;
        }
        coinReward.claim();
    }

    @Override
    public int getRenderLayer() {
        return 2;
    }

    @Override
    public void reset() {
        walking = false;
        time = 0.0f;
        speed = 0;
        targetX = 0;
        speedScale = 1;

        skeleton.setScaleX(1);
        // Hides the bubble and cancels any pending show before the base class resets the actor.
        coinReward.dismiss();
        super.reset();
    }

    @Override
    protected void initActor() {
        coinReward = new CoinReward();
        coinReward.setOwner(this);
        coinReward.setTouchable(Touchable.enabled);
        setWidth(100f);
        setHeight(180f);
        // Taps reach onTap only in the outside city location.
        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_OUTSIDE);
        skeleton.load("lte-background-character");

        AnimationState.AnimationStateListener listener = new AnimationState.AnimationStateListener() {

            @Override
            public void start(AnimationState.TrackEntry entry) {

            }

            @Override
            public void interrupt(AnimationState.TrackEntry entry) {

            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // Only the hide clip ends the actor here; walking ends through fadeOutThen in
                // updateProgress.
                if (entry.getAnimation().getName().equals(baseAnim+"-hide")) {
                    terminate();
                }
            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }

            @Override
            public void dispose(AnimationState.TrackEntry entry) {

            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {

            }
        };

        skeleton.addListener(listener);

        if(walkAnimations.size == 0) {
            walkAnimations.add("lte-walking-girl");
            walkAnimations.add("lte-walking-man");
            walkAnimations.add("lte-walking-miner");
            walkAnimations.add("lte-walking-woman");
        }

    }

    @Override
    public void onFinished() {
        super.onFinished();
        coinReward.dismiss();
        // Counterpart of the registration in onSpawn.
        GameApp.getInstance().getHud().removeUiChangeable(coinReward);
    }

    private void chooseAnim() {
        baseAnim = walkAnimations.random();
    }

    @Override
    protected void onSpawn() {
        super.onSpawn();

        coinReward.scheduleShow();
        GameApp.getInstance().getHud().registerUiChangeable(coinReward);

        // Cleared here and set back to 1 in restartWalk after the fade-in.
        skeleton.getTransform().a = 0f;
        chooseAnim();

        setOffsetX(getSpawnCenter());
        // Target is another slot at least 100 units from the spawn point, so every walk covers
        // some distance.
        targetX = pickCenterX(getOffsetX());

        fadeInThen(this::restartWalk);
    }

    /**
     * Coin bubble shown above its owner. onResult shows it again in LTE mode and hides it in GAME
     * mode. showTask makes it appear, claim pays out, and dismiss hides it and cancels any pending
     * show.
     */
    private static class CoinReward extends BackgroundTable implements ResultCallback {

        @Override
        public void onResult(GameMode mode) {
            if (mode == GameMode.LTE) {
                scheduleShow();
            } else if (mode == GameMode.GAME) {
                dismiss();
            }
        }

        private LteCharacter owner;
        private boolean clickable = true;
        private final Image coinIcon = new Image(FontFactory.getFont("ui-event-coin-icon"));

        public CoinReward() {
            coinIcon.setScaling(Scaling.fit);

            setSize(200, 300);
            top();
            // With the 200-wide table the icon is 60 units square and starts 85 units below the
            // top.
            add(coinIcon).size(60).padTop(85);

            // The icon stays invisible until showTask fades it in.
            coinIcon.getColor().a = 0;
        }

        private void spawnCoinsAt(Vector2 screenPos) {
            // The position is copied before use, and the next appearance is queued before the
            // table leaves its parent.
            GameApp.getInstance().getEffectsManager().flyCoins(screenPos.cpy(), 3);
            scheduleShow();
            remove();
        }

        private final Timer.Task showTask = new Timer.Task() {
            @Override
            public void run() {
                // The task returns without showing or rescheduling when there is no user data or
                // the level is below 3.
                if (GameApp.getInstance().getLteManager().getLteUserData() == null) {
                    return;
                }

                if (GameApp.getInstance().getLteManager().getLevel() < 3) {
                    return;
                }
                GameMode gameMode = GameApp.getInstance().getNavigationManager().getGameMode();
                // In GAME mode the table is added but hidden, and clickable keeps its last value.
                if (gameMode == GameMode.LTE) {
                    setVisible(true);
                    setClickable(true);
                } else if (gameMode == GameMode.GAME) {
                    setVisible(false);
                }
                GameApp.getInstance().getBuildingsUiManager().getContainer().addActor(CoinReward.this);

                coinIcon.getColor().a = 0;
                coinIcon.setScale(1f);
                coinIcon.clearActions();
                // After 0.2 s the icon jumps to (65, 50) in the 200-wide table, then rises to y
                // 159 over 0.25 s while fading in.
                coinIcon.addAction(Actions.sequence(Actions.delay(0.2f),
                        Actions.moveTo(getWidth() / 2f - 35, 50, 0f),
                        Actions.parallel(Actions.moveTo(
                                getWidth() / 2f - 35, 159, 0.25f, Interpolation.swingOut
                        ), Actions.fadeIn(0.25f))));
            }
        };

        private void scheduleShow() {
            // Repeated calls while a show is pending do not stack or push it later.
            if (showTask.isScheduled()) return;

            // Whole-number delay from 3 to 10 seconds.
            float delay = MathUtils.random(3, 10);

            Timer.schedule(showTask, delay);
        }

        /**
         * The flag and the owner's registration with the interaction manager change together, so
         * the owner takes taps only while the bubble does.
         */
        private void setClickable(boolean clickable) {
            this.clickable = clickable;
            if (clickable) {
                GameApp.getInstance().getInteractionManager().enableClickable(owner);
            } else {
                GameApp.getInstance().getInteractionManager().disableClickable(owner);
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Once claimed or dismissed, the bubble stops following the walker and fades out where
            // it is.
            if (!clickable) return;

            // The bubble is centred 100 units above the owner's offset, converted from screen to
            // UI coordinates.
            Vector2 pos = StageCoords.screenToUi(owner.getOffsetX(), owner.getOffsetY() + 100);

            setPosition(pos.x - getWidth() / 2f, pos.y - getHeight() / 2f);
        }

        public void claim() {
            if (!clickable) return;
            if (GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.LTE_OUTSIDE) {
                return;
            }
            // One fiftieth of the level coin amount: 1000 gives 20. The long cast truncates, so
            // values under 50 pay 0.
            final float amount = GameApp.getInstance().getLteManager().getLteLevelCoinsAmount() / 50f;

            // Cleared before the payout so a second tap in the same frame pays nothing.
            setClickable(false);
            coinIcon.setOrigin(Align.center);

            GameApp.getInstance().getLteManager().addCoins((long) amount);
            // The icon's bottom-left corner in stage coordinates, captured before the shrink
            // animation moves it.
            Vector2 pos = coinIcon.localToStageCoordinates(Vector2.Zero.cpy());

            // The amount label appears as the shrink and fade start. Flying coins, the next
            // scheduled show and removal follow after the 0.3 s fade.
            coinIcon.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.5f, 0.5f,0.2f, Interpolation.swingIn), Actions.fadeOut(0.3f),
                            Actions.run(() -> {
                                spawnCoinFx(pos, amount);
                            })),
                    Actions.run(() -> {
                        spawnCoinsAt(pos);
                    })));
        }

        public void dismiss() {
            showTask.cancel();
            setClickable(false);
            coinIcon.clearActions();
            // The fade runs on the icon, but the run step removes the whole table.
            coinIcon.addAction(Actions.sequence(
                    Actions.fadeOut(0.2f),
                    Actions.run(this::remove)
            ));
        }

        private static void spawnCoinFx(Vector2 position, float amount) {
            GameApp.getInstance().getEffectsManager().showCoinAmountLabel(position.cpy(), (long) amount);
        }

        public void setOwner(LteCharacter owner) {
            this.owner = owner;
        }
    }
}
