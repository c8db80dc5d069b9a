/*
 * Holds one particle-effect controller per background creature, keyed by background id, and draws
 * the enabled ones offset by the layer position. The controllers are created only when a game
 * start event arrives, so show, hide and startDancing find entries only after that event; before
 * it, get returns null. State-change events switch a creature between shown and hidden, and show
 * plays a one-off start animation before a looping one.
 */
package com.dralevia.digdeep.renderers.background;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.BgData;
import com.dralevia.digdeep.events.BackgroundCreatureStateChangedEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameStartEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.utils.ParticleEffectController;

import java.util.Iterator;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;

import app.context.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * This represents the background creatures in our background
 */
public class BackgroundCreatures extends BackgroundLayer implements IObserver {

    private ObjectMap<Integer, ParticleEffectController> backgrounds = new ObjectMap<>();

    public BackgroundCreatures(float x, float y, float width, float height, float parallax) {
        super(x, y, width, height, parallax);
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Disables every creature without removing it, so a later show can enable the same controller
     * again.
     */
    public void clearBgCreatures(){
        Iterator<ParticleEffectController> bgs = backgrounds.values().iterator();
        while(bgs.hasNext()){
            ParticleEffectController currentController = bgs.next();
            currentController.setEnabled(false);
        }
    }

    @EventHandler
    public void onBackgroundCreatureStateChangedEvent(BackgroundCreatureStateChangedEvent event) {
        if (event.visible) {
            show(event.bgIndex, event.start, event.animIndex);
        } else {
            hide(event.bgIndex);
        }
    }

    @EventHandler
    public void onGameStartEvent(GameStartEvent event) {
        ObjectMap<Integer, BgData> backgroundMap = GameApp.getInstance().getGameData().getBgMap();
        Iterator<Integer> bgindexs = backgroundMap.keys().iterator();

        // Creates a controller for every background in the game data. Only ids found in the
        // player's saved state start enabled, playing the looping animation at that index, and a
        // null stored value counts as index 0.
        while (bgindexs.hasNext()) {
            Integer bgId = bgindexs.next();
            BgData bgData = backgroundMap.get(bgId);
            ParticleEffectController currentController = new ParticleEffectController(bgData.getName());
            currentController.setEnabled(false);

            // setup
            if (GameApp.getInstance().getPlayerData().getBgState().containsKey(bgId)) {
                Integer anim = GameApp.getInstance().getPlayerData().getBgState().get(bgId);
                if(anim == null) anim = 0;
                // A negative state leaves the controller disabled, but it is still stored in backgrounds.
                if(anim >= 0) { // don't draw background creatures initially that have a negative state (i.e. hidden)
                    String animTorun = bgData.getAnimName(anim);
                    currentController.setAnimation(animTorun, true);
                    currentController.setEnabled(true);
                }
            }
            // The stored position is relative to the layer; render adds the layer's x and y only
            // while drawing.
            currentController.position.set(bgData.getPosition());
            backgrounds.put(bgId, currentController);
        }
    }


    @Override
    public void render(Batch batch) {
        super.render(batch);

        Iterator<ParticleEffectController> bgs = backgrounds.values().iterator();
        while(bgs.hasNext()){
            ParticleEffectController currentController = bgs.next();
            if(currentController.isEnabled()) {
                Vector2 particlePos = currentController.position;
                float storex = particlePos.x;
                float storey = particlePos.y;

                // Shifts the position into world space for this frame: a creature at 50,20 on a
                // layer at x -400 and y 100 draws at -350,120. The original values are then put
                // back, so the offset does not build up across frames.
                particlePos.x = this.x + storex;
                particlePos.y = this.y + storey;

                currentController.update(Gdx.graphics.getDeltaTime());
                currentController.draw(batch, 1f);

                particlePos.x = storex;
                particlePos.y = storey;
            }
        }

        // restore default alpha blending
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }


    /**
     * Plays startAnim once, then a libGDX timer switches to the looping animation at
     * animIndexToRepeat after startAnim's duration; the timer is not cancelled by hide.
     */
    public void show(int bgIndex, String startAnim, int animIndexToRepeat) {
        ObjectMap<Integer, BgData> backgroundMap = GameApp.getInstance().getGameData().getBgMap();

        BgData bgdata = backgroundMap.get(bgIndex);
        String toRepeat = bgdata.getAnimName(animIndexToRepeat);

        ParticleEffectController currentController = backgrounds.get(bgIndex);
        currentController.setEnabled(true);
        currentController.setAnimation(startAnim, false);

        // The duration is read from the controller's skeleton data for startAnim, so the switch
        // lands when the one-shot animation ends.
        float duration = currentController.getSkeleton().getData().findAnimation(startAnim).getDuration();

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                currentController.setAnimation(toRepeat, true);
            }

        }, duration);
    }

    public void startDancing() {
        // Finds the creature by the name "tentacle" and plays its dancing animation with the same
        // false flag that show uses for its one-shot start.
        BgData bgdata = GameApp.getInstance().getGameData().backgroundMapByName.get("tentacle");
        ParticleEffectController currentController = backgrounds.get(bgdata.getId());
        currentController.setAnimation("game-tentacle-body-dancing", false);
    }

    public void hide(int bgIndex) {
        ParticleEffectController currentController = backgrounds.get(bgIndex);
        currentController.setEnabled(false);
    }
}
