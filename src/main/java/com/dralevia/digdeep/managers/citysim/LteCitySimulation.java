/*
 * Runs a separate crowd of LteCharacter pedestrians. init resets the flags, spawns six characters
 * and starts a repeating spawn task. cheerAll, hideAll and moveAll each stop that task and make
 * every character cheer, end hiding or start walking. Actors go to the renderer's top or front
 * layer. dispose terminates and releases every actor and sets the list to null, and process and
 * reportFinish return early while the list is null.
 */
package com.dralevia.digdeep.managers.citysim;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;

import app.context.GameApp;
import app.lte.LteCharacter;

public class LteCitySimulation implements IObserver, FinishListener {
    private Array<CitySimActor<LteCitySimulation>> lteActors;
    private Timer.Task pedestrianSpawningTask;
    /**
     * inited gates the spawn task; allCheering and allHiding block new spawns once set.
     */
    private boolean inited = false;
    private boolean allCheering = false;
    private boolean allHiding = false;

    public LteCitySimulation () {
        EventManager.getInstance().registerObserver(this);
    }

    private void pedestrianLoop () {
        // The task is kept so stopPedestrianLoop can cancel it. Its interval, a random integer
        // from 3 to 8 seconds, is picked once, and the first spawn happens with no delay.
        Timer.schedule(pedestrianSpawningTask = new Timer.Task() {
            @Override
            public void run () {
                if (!inited) {
                    return;
                }
                if (!allCheering && !allHiding) {
                    spawnPedestrian(true);
                }
            }
        }, 0, MathUtils.random(3, 8), -1);
    }

    /**
     * true puts the actor in the renderer's top layer, false in its front layer.
     */
    private <T extends CitySimActor<LteCitySimulation>> T spawnActor (Class<? extends T> clazz, boolean firstDepth) {
        Pool pool = Pools.get(clazz);
        CitySimActor actor = (CitySimActor)pool.obtain();
        actor.attach(this, pool);
        actor.onSpawn();
        if (firstDepth) GameApp.getInstance().getLayeredRenderer().addTopItem(actor);
        else GameApp.getInstance().getLayeredRenderer().addFrontItem(actor);
        lteActors.add(actor);
        return (T)actor;
    }

    private void stopPedestrianLoop () {
        // Does nothing if the loop was never started.
        if (pedestrianSpawningTask == null) {
            return;
        }
        pedestrianSpawningTask.cancel();
    }

    public void cheerAll () {
        stopPedestrianLoop();
        // Needs init to have run first, since the list is created there.
        for (CitySimActor<LteCitySimulation> actor : lteActors) {
            if (actor instanceof LteCharacter) {
                ((LteCharacter)actor).playCheer();
            }
        }
        allCheering = true;
    }

    public void dispose () {
        // The spawn loop is stopped before the actors are torn down, so the timer cannot add
        // actors during teardown.
        stopPedestrianLoop();
        if (lteActors == null) {
            return;
        }
        for (CitySimActor<LteCitySimulation> actor : lteActors) {
            actor.terminate();
            actor.release();
        }
        lteActors.clear();
        lteActors = null;
        inited = false;
    }

    public void hideAll () {
        stopPedestrianLoop();
        for (CitySimActor<LteCitySimulation> actor : lteActors) {
            if (actor instanceof LteCharacter) {
                ((LteCharacter)actor).endHide();
            }
        }
        allHiding = true;
    }

    public void init () {
        // The list is created again here, so init also works after dispose has set it to null.
        if (lteActors == null) {
            lteActors = new Array<>();
        }
        lteActors.clear();
        inited = true;
        allCheering = false;
        allHiding = false;
        for (int i = 0; i < 6; i++) {
            spawnPedestrian(true);
        }

        pedestrianLoop();
    }

    public void moveAll (float delay) {
        stopPedestrianLoop();
        for (CitySimActor<LteCitySimulation> actor : lteActors) {
            if (actor instanceof LteCharacter) {
                ((LteCharacter)actor).startWalk(delay);
            }
        }
    }

    public void process (float delta) {
        if (lteActors == null) {
            return;
        }
        for (CitySimActor<LteCitySimulation> actor : lteActors) {
            // Unlike CitySimulation, actors advance by the delta argument.
            actor.updateProgress(delta);
        }
    }

    @Override
    public void reportFinish (CitySimActor actor) {
        // Reports that arrive after dispose are ignored.
        if (lteActors == null) {
            return;
        }
        lteActors.removeValue((CitySimActor<LteCitySimulation>)actor, true);
        GameApp.getInstance().getLayeredRenderer().removeRenderable((CitySimActor<LteCitySimulation>)actor);
        actor.onFinished();
    }

    /**
     * Places the new character at offset x; the private overload leaves the actor's own position.
     */
    public LteCharacter spawnPedestrian (boolean depth, float x) {
        LteCharacter lteCharacter = spawnActor(LteCharacter.class, depth);
        lteCharacter.setOffsetX(x);
        return lteCharacter;
    }

    private LteCharacter spawnPedestrian (boolean depth) {
        return spawnActor(LteCharacter.class, depth);
    }
}
