/*
 * Draws the liquor factory with five Spine tracks and plays sounds at keyed moments in them. The
 * constructor starts the looping tracks, sizes the view and posts the ambient sound event. A
 * listener maps four named Spine events to sound events and, on completion, alternates track 1
 * between the bellow and its idle. On each render the building syncs the animation and sound
 * position, then advances and draws the animation.
 */
package app.building;

import com.dralevia.digdeep.utils.ParticleEffectController;

import com.esotericsoftware.spine.Event;

import app.context.GameApp;

import com.dralevia.digdeep.audio.AkGameObject;

import telronor.TelroNor;

public class LiquorFactoryBuilding extends BaseBuilding {

    private final String buildingKey = "liquor-factory";
    private AkGameObject ambience;
    private ParticleEffectController animation;
    private com.esotericsoftware.spine.AnimationState.AnimationStateListener listener;

    public LiquorFactoryBuilding(TelroNor building) {
        super(building);
        ambience = new AkGameObject("liquor factory");
        GameApp.getInstance().getAudioManager().registerAKGameObject(ambience);

        animation = new ParticleEffectController(buildingKey);
        animation.setAnimation("liquor-factory-alcohol", true, 0);
        // Track 1 starts on the working bellow; the listener later swaps it with
        // liquor-factory-bellow-idle.
        animation.setAnimation("liquor-factory-bellow", true, 1);
        animation.setAnimation("liquor-factory-boiler-idle", true, 2);
        animation.setAnimation("liquor-factory-character-rolling", true, 3);
        animation.setAnimation("liquor-factory-rat", true, 4);

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        // Posted once, after the sound object is registered; the sound position is first set on
        // the first render, through syncPosition.
        GameApp.getInstance().getAudioManager().postEvent(ambience, 3057365064L);

        listener = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                // Events are matched on their data names, which are keyed inside the animations,
                // so each sound lines up with its moment within a loop rather than with the loop's
                // start. Names not listed here are ignored.
                if(event.getData().getName().equals("liquor-factory-drop-start")){
                    GameApp.getInstance().getAudioManager().postEvent(ambience, 2680999498L);
                }else if(event.getData().getName().equals("liquor-factory-mouse-pi-pi")){
                    GameApp.getInstance().getAudioManager().postEvent(ambience, 1302080063L);
                }else if(event.getData().getName().equals("liquor-factory-bellow-press-start")){
                    GameApp.getInstance().getAudioManager().postEvent(ambience, 3184947539L);
                }else if(event.getData().getName().equals("liquor-factory-barrel-roll")){
                    GameApp.getInstance().getAudioManager().postEvent(ambience, 4070024621L);
                }
            }

            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Each time complete reports the bellow or its idle, track 1 is set to the other, so the
                // two alternate.
                if(entry.getAnimation().getName().equals("liquor-factory-bellow")){
                    // The partner is set with loop true on the same track; because complete fires
                    // at the end of each loop, each plays one loop before swapping back.
                    animation.setAnimation("liquor-factory-bellow-idle",true,1);
                }else if(entry.getAnimation().getName().equals("liquor-factory-bellow-idle")){
                    animation.setAnimation("liquor-factory-bellow",true,1);
                }
            }
        };
        animation.addListener(listener);
    }

    private void updateAudioPosition() {
        // x follows the camera and y is the animation's vertical middle; for example, y 200 with
        // height 500 gives 450.
        float playerX = GameApp.getInstance().getCameraController().getCamera().position.x;
        float playerY = animation.position.y + animation.size.y / 2f;
        GameApp.getInstance().getAudioManager().setPosition(ambience, playerX, playerY, 0);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
        super.render(batch);
        // Position is synced before update and draw, so this frame draws the building at its
        // current place.
        syncPosition();

        animation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1f);
    }
    @Override
    public void syncPosition() {
        animation.position.x = getX();
        animation.position.y = getY();
        updateAudioPosition();
    }
}
