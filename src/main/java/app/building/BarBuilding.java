/*
 * Draws an animated bar and drives its ambient sound. The constructor creates a sound object,
 * starts six animation tracks, sizes the view to the animation and attaches a Spine listener. On
 * each render the building syncs the animation and sound position, advances and draws the
 * animation, and then runs two timers that replay the one-shot telephone and cocktail tracks. The
 * listener closes the loop: a track's start posts a sound event, and its completion picks the next
 * random interval. The timers and the listener therefore share telephoneInterval and
 * cocktailInterval.
 */
package app.building;

import com.dralevia.digdeep.utils.ParticleEffectController;

import com.esotericsoftware.spine.Event;

import app.context.GameApp;

import com.dralevia.digdeep.audio.AkGameObject;

import telronor.TelroNor;

public class BarBuilding extends BaseBuilding {
    private final String buildingKey = "bar";
    private final AkGameObject ambience;
    private ParticleEffectController animation;
    private com.esotericsoftware.spine.AnimationState.AnimationStateListener listener;
    /**
     * Seconds since updateTimers last restarted the telephone track; it is reset there, not when
     * the animation finishes.
     */
    private float telephoneTimer;
    private float cocktailTimer;
    /**
     * These values apply to the first cycle only; complete() later replaces them with a whole
     * number of seconds, 20 to 50 for the telephone and 5 to 15 for the cocktail.
     */
    private float telephoneInterval = 20f;
    private float cocktailInterval = 5f;

    public BarBuilding(TelroNor building) {
        super(building);

        ambience = new AkGameObject("bar building");
        GameApp.getInstance().getAudioManager().registerAKGameObject(ambience);

        animation = new ParticleEffectController(buildingKey);
        animation.setAnimation("bar-vaent", true, 0);
        // Tracks 1 and 5 are not looped, so they play once here and then wait for updateTimers to
        // set them again.
        animation.setAnimation("bar-telephone-ring",false,1);
        animation.setAnimation("bar-drunk-dude", true, 2);
        animation.setAnimation("bar-girl-idle", true, 3);
        animation.setAnimation("bar-gramofon-playing", true, 4);
        animation.setAnimation("bar-bartender-shaking-cocktail", false, 5);
        GameApp.getInstance().getAudioManager().postEvent(ambience, 2314145042L);

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        // Initial sound position only; syncPosition, called on every render, overwrites it.
        GameApp.getInstance().getAudioManager().setPosition(ambience, 10000, 10000, 0);

        listener = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void start(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.start(entry);
                // Matches the name of the animation that started, so every timer-driven restart of
                // the track posts its sound.
                if(entry.getAnimation().getName().equals("bar-telephone-ring")){
                    GameApp.getInstance().getAudioManager().postEvent(ambience, 516744390L);
                }else if(entry.getAnimation().getName().equals("bar-bartender-shaking-cocktail")){
                    GameApp.getInstance().getAudioManager().postEvent(ambience, 2314145042L);
                }
            }

            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.complete(entry);
                if(entry.getAnimation().getName().equals("bar-telephone-ring")){
                    // MathUtils.random(int, int) includes both ends and the result is widened to
                    // float; for example, 37 makes the next ring fire once telephoneTimer reaches
                    // 37.0.
                    telephoneInterval = com.badlogic.gdx.math.MathUtils.random(20,50);
                }else if(entry.getAnimation().getName().equals("bar-bartender-shaking-cocktail")){
                    cocktailInterval = com.badlogic.gdx.math.MathUtils.random(5,15);
                }
            }

            @Override
            public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
            }
        };
        animation.addListener(listener);
    }

    private void updateTimers(float delta) {
        telephoneTimer += delta;
        cocktailTimer += delta;

        // Each timer counts from its own reset, so the interval is measured from the last restart,
        // not from when the animation ended. At about 0.016 s per frame, an interval of 5 trips
        // after roughly 313 frames.
        if (telephoneTimer >= telephoneInterval) {
            telephoneTimer = 0;
            animation.setAnimation("bar-telephone-ring",false,1);
        }

        if (cocktailTimer >= cocktailInterval) {
            cocktailTimer = 0;
            animation.setAnimation("bar-bartender-shaking-cocktail", false, 5);
        }
    }

    private void updateAudioPosition() {
        // Only the height comes from the building (the animation's vertical middle); the
        // horizontal position follows the camera.
        float playerX = GameApp.getInstance().getCameraController().getCamera().position.x;
        float playerY = animation.position.y + animation.size.y / 2f;
        GameApp.getInstance().getAudioManager().setPosition(ambience, playerX, playerY, 0);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
        super.render(batch);
        syncPosition();

        // The animation is advanced before the timers run, so a track that updateTimers sets in
        // this frame first gets a delta on the next frame's update.
        animation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1f);

        updateTimers(com.badlogic.gdx.Gdx.graphics.getDeltaTime());

    }

    @Override
    public void syncPosition() {
        // Called from render each frame, so the animation and the sound follow the building's
        // current position.
        animation.position.x = getX();
        animation.position.y = getY();
        updateAudioPosition();
    }
}
