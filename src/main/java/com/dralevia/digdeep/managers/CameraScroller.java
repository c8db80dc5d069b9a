/*
 * Drives the game's orthographic camera through scene2d actors on the UI stage, so camera moves
 * are ordinary actions that advance when that stage acts. The content actor holds the base camera
 * position and carries the zoom. xTrack and yTrack hold shake offsets that are added on top.
 * updateListenerPosition applies any fling velocity, sums these values, writes them into the
 * camera and moves the audio world listener to match. The moving flag keeps animated moves from
 * overlapping, the horizontal and vertical locks stop the location-based follow, and inputLocked
 * and moveDisabled stop drags and flings.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dralevia.digdeep.audio.WwiseController;
import com.dralevia.digdeep.utils.WobbleInterpolation;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.viewport.Viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

import app.context.GameApp;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.Gdx;

public class CameraScroller {

    private final Camera target;
    private final Viewport context;

    /**
     * Per-axis offsets used only by bounceBack, which resets both to zero at the start of each
     * shake.
     */
    Actor xTrack = new Actor();
    Actor yTrack = new Actor();

    private boolean horizontalLocked;
    private boolean verticalLocked;
    /**
     * Set while a moveTo or slideTo animation runs. Both refuse a new move while it is true,
     * unless a movie script is in progress.
     */
    private boolean moving;
    // Camera input (drags, swipes, flings) is refused while either flag is set.
    private boolean inputLocked;
    private boolean moveDisabled;
    /**
     * Fling speed in world units per second, applied by updateListenerPosition until it is
     * replaced or zeroed.
     */
    private final Vector2 velocity = new Vector2();

    Actor content;

    /**
     * Reused by getBounds, so each call overwrites the vector the previous call returned.
     */
    private Vector2 bounds = new Vector2();

    public CameraScroller(final Viewport context) {
        this.context = context;
        this.target = context.getCamera();

        content = new Actor() {
            @Override
            public void setX(float x) {
                super.setX(x);
            }
        };
    }

    /**
     * Nothing follows until the tutorial step reaches FINISHED. The location mode picks the axis:
     * underground and building modes, including LTE_UNDERGROUND, move only y; the outside modes
     * move only x; any other mode moves neither. Example: in UNDERGROUND, (500, -200) sets only
     * content y, to -200.
     */
    public void updateForLocation(float x, float y) {
        if(GameApp.getInstance().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) {
            return;
        }

        if(horizontalLocked || verticalLocked) return; //Automatic update block

        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND
                || GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING
        || GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING
        || GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING
        || GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING
        || GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING
        || GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND){
            scrollY(y);
        }

        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE
                || GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE){
            scrollX(x);
        }
    }

    public void scrollX(float x) {
        // Out-of-range values are ignored, not clamped. With a viewport width of 1000, any x below
        // -300 leaves the camera where it is, and so does any x past the navigation manager's
        // right line.
        if(x < -target.viewportWidth * 0.3f) return;
        if(x > GameApp.getInstance().getNavigationManager().getRightLinePosition()) return;
        content.setX(x);
    }

    /**
     * Zeroes both offsets and drops their running actions first, so repeated shakes restart
     * instead of stacking. Each axis gets its own random value for its WobbleInterpolation, so the
     * x and y motion differ.
     */
    public void bounceBack(float direction, float amount, float duration) {
        xTrack.setX(0f);
        yTrack.setY(0f);
        xTrack.clearActions();
        yTrack.clearActions();
        WobbleInterpolation xWobbleInterpolation = new WobbleInterpolation(direction, MathUtils.random());
        WobbleInterpolation yWobbleInterpolation = new WobbleInterpolation(direction, MathUtils.random());
        xTrack.addAction(Actions.moveBy(amount, 0f, duration, xWobbleInterpolation));
        yTrack.addAction(Actions.moveBy(0f, amount, duration, yWobbleInterpolation));
    }

    /**
     * Must be called every frame for moves and shakes to show, because the actions only change
     * actor fields. Velocity is scaled by the frame time: at (200, 0) and a 0.016 s frame, content
     * moves 3.2 units right. The target camera must be an OrthographicCamera for the zoom cast to
     * succeed.
     */
    public void updateListenerPosition() {
        if(!velocity.isZero()) {
            float delta = Gdx.graphics.getDeltaTime();
            content.moveBy(velocity.x * delta, velocity.y * delta);
        }
        float x = content.getX() + xTrack.getX();
        float y = content.getY() + yTrack.getY();
        float angle = content.getColor().a;
        context.getCamera().position.x = x;
        context.getCamera().position.y = y;
        ((OrthographicCamera) target).zoom = angle;

        GameApp.getInstance().getAudioManager().setPosition(WwiseController.WORLD_LISTENER, x, y, angle);
    }

    /**
     * x receives the left edge and y the right edge of the visible area, both horizontal
     * coordinates. At camera x 500 and viewport width 800, the result is (100, 900).
     */
    public Vector2 getBounds() {
        bounds.x = target.position.x - target.viewportWidth / 2f;
        bounds.y = target.position.x + target.viewportWidth / 2f;
        return bounds;
    }

    /**
     * Must run before any move, shake or zoom can progress, since these actors hold the actions
     * and the UI stage's act drives them.
     */
    public void addToStage() {
        Group stage = GameApp.getInstance().getGameScreen().getUiStage().getRoot();
        stage.addActor(content);
        stage.addActor(xTrack);
        stage.addActor(yTrack);
    }

    /**
     * Drops every content action, including zoom tweens and any pending completion runnable, which
     * then never runs. It does the unlock, click re-enable and flag reset that moveTo's end step
     * would have done, but leaves shake offsets and the vertical lock unchanged.
     */
    public void stop() {
        content.clearActions();
        unlockHorizontal();
        GameApp.getInstance().getInteractionManager().enableClick();
        moving = false;
    }

    /**
     * paddingX is the target zoom (content alpha), and paddingY is the duration of both the zoom
     * and the move. Example: moveTo(100, 50, 1.5f, 0.8f, r) zooms to 1.5 and moves to (100, 50)
     * over 0.8 s, waits 0.1 s, then unlocks and runs r. Clicks stay off until then. finished is
     * always called, so it must not be null.
     */
    public void moveTo(float x, float y, float paddingX, float paddingY, final Runnable finished) {
        if(moving && GameApp.getInstance().getGameScreen().getOngoingMovieScript() == null) {
            return;
        }

        moving = true;
        lockHorizontal();
        GameApp.getInstance().getInteractionManager().disableClick();
        content.addAction(Actions.sequence(Actions.parallel(Actions.alpha(paddingX, paddingY, Interpolation.smooth), Actions.moveTo(x, y, paddingY, Interpolation.smooth)), Actions.delay(0.1f),Actions.run(new Runnable() {
            @Override
            public void run() {
                unlockHorizontal();
                GameApp.getInstance().getInteractionManager().enableClick();
                moving = false;
                finished.run();
            }
        })));
    }

    public void setPosition2(float x, float y) {
        scrollX(x);
        scrollY(y);
    }

    public void scrollY(float y) {
        content.setY(y);
    }

    public void bounceDefault() {
        bounceBack(7, 30, 0.4f);
    }

    public void moveBy(float x, float y) {
        content.addAction(Actions.moveBy(x, y));
    }

    public boolean lockHorizontal() {
        horizontalLocked = true;
        return true;
    }

    public boolean lockVertical() {
        verticalLocked = true;
        return true;
    }

    public boolean unlockHorizontal() {
        horizontalLocked = false;
        return false;
    }

    public boolean unlockVertical() {
        verticalLocked = false;
        return false;
    }

    public OrthographicCamera getCamera() {
        return (OrthographicCamera) target;
    }

    public Viewport getViewport() {
        return context;
    }

    public boolean isHorizontalLocked() {
        return horizontalLocked;
    }

    public boolean isMoving() {
        return moving;
    }


    public void moveToSilent(float x, float y, float paddingX, float paddingY) {
        moveTo(x, y ,paddingX, paddingY, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void slideQuick(float x, float y, Runnable finishedRunnable) {
        slideTo(x, y, finishedRunnable, 0.2f);
    }

    public void slideXSilent(float newX) {
        slideXTo(newX, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void slideXOverSilent(float value, float over) {
        slideXOver(value, over, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void slideXOver(float value, float over, Runnable runnable) {
        slideTo(value, content.getY(), runnable, over);
    }

    public void slideXTo(float x, Runnable runnable) {
        slideQuick(x, content.getY(), runnable);
    }


    public void slideXBySilent(float x) {
        slideXBy(x, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * The target is based on content's x at call time: at x 100, slideXBy(50, r) slides to 150
     * over 0.2 s.
     */
    public void slideXBy(float x, Runnable runnable) {
        slideXTo(content.getX() + x, runnable);
    }

    public void slideYSilent(float y) {
        slideYQuick(y, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void slideYOverSilent(float y, float over) {
        slideTo(content.getX(), y, new Runnable() {
            @Override
            public void run() {

            }
        }, over);
    }

    public void slideYQuick(float y, Runnable finishedRunnable) {
        slideQuick(content.getX(), y, finishedRunnable);
    }

    /**
     * Unlike moveTo, this neither locks following nor disables clicks. The runnable runs before
     * moving is cleared, so a slide or moveTo started from inside it is refused unless a movie
     * script is running.
     */
    public void slideTo(float x, float y, Runnable runnable, float over) {
        if(moving && GameApp.getInstance().getGameScreen().getOngoingMovieScript() == null) {
            return;
        }
        moving = true;
        content.addAction(Actions.parallel(Actions.sequence(Actions.moveTo(x, y, over, Interpolation.sine), Actions.delay(0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                moving = false;
            }
        }))));
    }

    public void moveTo(float x, float y, float zoom, float duration) {
        moveToSilent(x, y, zoom, duration);
    }

    public void moveAndZoom(float x, float y, float zoom, float duration, Runnable finished) {
        moveTo(x, y, zoom, duration, finished);
    }

    public void scrollTo(float x, float y, float zoom, float duration, Runnable finished) {
        moveTo(x, y, zoom, duration, finished);
    }

    public void moveTo(float x, Runnable finished) {
        slideXTo(x, finished);
    }

    public void moveTo(float x, float y, Runnable finished) {
        slideQuick(x, y, finished);
    }

    public void moveCamera(float x, float duration, Runnable finished) {
        slideXOver(x, duration, finished);
    }

    public void moveCameraToX(float x, Runnable finished) {
        slideXTo(x, finished);
    }

    public void panTo(float x, float duration) {
        slideXOverSilent(x, duration);
    }

    public void panTo(float x, float duration, Runnable finished) {
        slideXOver(x, duration, finished);
    }

    public void panToX(float x, float duration, Runnable finished) {
        slideXOver(x, duration, finished);
    }

    public void panThen(float x, Runnable finished) {
        slideXTo(x, finished);
    }

    /**
     * Tweens one axis of the camera on its own, so an x move and a y move can run together and
     * neither is dropped while the other is running.
     */
    private void tweenAxis(final boolean horizontal, final float to, float duration, final Runnable finished) {
        // Never checks or sets moving, so it is never refused, and isPanning stays false while it
        // runs.
        TemporalAction tween = new TemporalAction(duration, Interpolation.smooth) {
            private float from;

            @Override
            protected void begin() {
                // The start is captured when the tween first acts, not when it is queued, so it
                // begins from wherever content is at that moment.
                from = horizontal ? content.getX() : content.getY();
            }

            @Override
            protected void update(float percent) {
                // Blends linearly on the smoothed percent: from 0 to 100 at percent 0.5 gives 50.
                float value = from + (to - from) * percent;
                if(horizontal) {
                    content.setX(value);
                } else {
                    content.setY(value);
                }
            }
        };
        if(finished == null) {
            content.addAction(tween);
        } else {
            content.addAction(Actions.sequence(tween, Actions.run(finished)));
        }
    }

    public void moveToX(float x, float duration) {
        tweenAxis(true, x, duration, null);
    }

    public void moveToX(float x, Runnable finished) {
        tweenAxis(true, x, 0.2f, finished);
    }

    public void moveToY(float y) {
        tweenAxis(false, y, 0.2f, null);
    }

    public void moveToY(float y, float duration) {
        tweenAxis(false, y, duration, null);
    }

    public void moveToY(float y, Runnable finished) {
        tweenAxis(false, y, 0.2f, finished);
    }

    /**
     * Cancels every content action, so pending completion runnables are dropped, and a moveTo's
     * horizontal lock and disabled clicks stay until stop is called.
     */
    public void snapTo(float x, float y) {
        content.clearActions();
        moving = false;
        content.setPosition(x, y);
    }

    // The zoom is carried in the content's alpha (see updateListenerPosition).
    public void zoomTo(float zoom) {
        zoomTo(zoom, 0.2f);
    }

    public void zoomTo(float zoom, float duration) {
        content.addAction(Actions.alpha(zoom, duration, Interpolation.smooth));
    }

    /** A drag puts the camera at the given world position, within the current location's rules. */
    public void drag(float x, float y) {
        if(inputLocked || moveDisabled) return;
        updateForLocation(x, y);
    }

    /** True while an animated move runs or a fling still carries the camera. */
    public boolean isPanning() {
        return moving || !velocity.isZero();
    }

    /**
     * Ignored while input is locked or moves are disabled. Otherwise the velocity stays, because
     * updateListenerPosition applies it without decay.
     */
    public void setVelocity(float x, float y) {
        if(inputLocked || moveDisabled) return;
        velocity.set(x, y);
    }

    public void shake(float amount) {
        bounceBack(7, amount, 0.4f);
    }

    /** Keeps the camera from following while a tap on a building is being handled. */
    public void beginTapFocus() {
        lockHorizontal();
    }

    public void endTapFocus() {
        unlockHorizontal();
    }

    /** Drops any running move so that the move of the coming transition is not refused. */
    public void prepareTransition() {
        stop();
        velocity.setZero();
    }

    /**
     * Zeroes velocity so that a running fling stops with the lock. lock, lockCameraScroll and
     * disableControls all lead here, and their counterparts lead to unlockCamera.
     */
    public void lockCamera() {
        inputLocked = true;
        velocity.setZero();
    }

    public void unlockCamera() {
        inputLocked = false;
    }

    public void lock() {
        lockCamera();
    }

    public void unlock() {
        unlockCamera();
    }

    public void lockCameraScroll() {
        lockCamera();
    }

    public void unlockCameraScroll() {
        unlockCamera();
    }

    public void disableControls() {
        lockCamera();
    }

    public void enableControls() {
        unlockCamera();
    }

    public boolean isLocked() {
        return inputLocked;
    }

    /**
     * Kept apart from inputLocked: each flag is set and cleared only through its own methods.
     */
    public void setMoveDisabled(boolean moveDisabled) {
        this.moveDisabled = moveDisabled;
        if(moveDisabled) velocity.setZero();
    }

    public boolean isInputBlocked() {
        return moveDisabled;
    }

}
