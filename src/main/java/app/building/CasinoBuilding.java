/*
 * Draws the casino with four looping Spine tracks and plays its sounds. A listener chains the
 * animations. The croupier track alternates between idle and spin, and a keyed event inside the
 * croupier animation starts the wheel spinning on track 2 with a sound. render positions the
 * animation at the building and advances and draws it. It then places the ambient sound at the
 * camera's x and the animation's vertical middle.
 */
package app.building;

import com.dralevia.digdeep.utils.ParticleEffectController;

import com.esotericsoftware.spine.Event;

import app.context.GameApp;

import com.dralevia.digdeep.audio.AkGameObject;

import telronor.TelroNor;

public class CasinoBuilding extends BaseBuilding {
    private final String buildingKey = "casino";
    /**
     * Protected, so subclasses and classes in this package can post events on the same sound
     * object.
     */
    protected final AkGameObject ambience;
    private ParticleEffectController animation;
    private com.esotericsoftware.spine.AnimationState.AnimationStateListener listener;

    public CasinoBuilding(TelroNor building) {
        super(building);

        ambience = new AkGameObject("casino");
        GameApp.getInstance().getAudioManager().registerAKGameObject(ambience);

        animation = new ParticleEffectController(buildingKey);
        animation.setAnimation("casino-slot-idle", true, 0);
        animation.setAnimation("casino-jackpot-idle", true, 1);
        animation.setAnimation("lucky-wheel-idle", true, 2);
        // The croupier starts on idle; complete swaps it to spin, and the spin's keyed event
        // starts the wheel.
        animation.setAnimation("casino-croupier-idle", true, 3);

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        listener = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                // Matched on event.getData().getName(), unlike complete, which matches entry.getAnimation().getName(). Wheel-stop only
                // plays a sound.
                if(event.getData().getName().equals("casino-croupier-spin")){
                    GameApp.getInstance().getAudioManager().postEvent(ambience, 686439294L);
                    // Runs from an event keyed inside the croupier animation, so the wheel starts
                    // at that point in the spin rather than when the spin begins.
                    animation.setAnimation("lucky-wheel-spinning", true, 2);
                }else if(event.getData().getName().equals("casino-wheel-stop")){
                    GameApp.getInstance().getAudioManager().postEvent(ambience, 255348447L);
                }
            }
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Each time complete reports one of these, the track is set to its partner, so croupier
                // idle and spin alternate and the wheel returns to idle.
                if(entry.getAnimation().getName().equals("casino-croupier-idle")){
                    // The partner is set with loop true; since complete fires at the end of each
                    // loop, each side plays one loop before swapping.
                    animation.setAnimation("casino-croupier-spin", true, 3);
                }else if(entry.getAnimation().getName().equals("casino-croupier-spin")){
                    animation.setAnimation("casino-croupier-idle", true, 3);
                }else if(entry.getAnimation().getName().equals("lucky-wheel-spinning")){
                    animation.setAnimation("lucky-wheel-idle", true, 2);
                }
            }
        };
        animation.addListener(listener);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
        super.render(batch);

        // Position is copied inline here because this class does not override syncPosition.
        animation.position.x = getX();
        animation.position.y = getY();

        animation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1f);

        // x follows the camera rather than the building; y is the animation's middle. For example,
        // a building at y 400 with height 300 puts the sound at y 550.
        float playerX = GameApp.getInstance().getCameraController().getCamera().position.x;
        float playerY = animation.position.y + animation.size.y / 2f;
        GameApp.getInstance().getAudioManager().setPosition(ambience, playerX, playerY, 0);
    }
}
