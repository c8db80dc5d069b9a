/*
 * Keeps a row of background buildings and draws them each frame relative to the layer's current x
 * and y. The row is rebuilt from a per-user seed when the level changes, when a tutorial movie
 * starts, or when that movie reaches certain steps. Registering as an observer in the constructor
 * is what routes those events to the handler methods. Each rebuild clears the list and replaces it
 * completely.
 */
package com.dralevia.digdeep.renderers.background;

import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameMovieStepEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.TestEvent;
import com.dralevia.digdeep.events.firebase.GameMovieStartEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;

import com.badlogic.gdx.utils.Array;

import java.util.Random;

import app.background.BackgroundBuilding;
import app.background.BackgroundBuildingFactory;
import app.context.GameApp;
import app.movie.TutorialMovieScript;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * This represents the buildings in the background
 */
public class BackgroundBuildings extends BackgroundLayer implements IObserver {

    private Array<BackgroundBuilding> buildingsList = new Array<>();
    private float chromaticAberrationValue = 1f;
    private int direction;
    /**
     * Hash of the player's user id; generate adds the building's index to it, so a given user
     * always feeds the factory the same Random seed for each position in the row.
     */
    private final int seed;


    public BackgroundBuildings(float x, float y, float width, float height, float parallax) {
        super(x, y, width, height, parallax);
        seed = GameApp.getInstance().getPlayerData().getUserId().hashCode();
        EventManager.getInstance().registerObserver(this);
        generate(GameApp.getInstance().getPlayerData().getLevel());
    }

    private void generate(int level) {
        buildingsList.clear();

        float ytotal = 0;
        // Places buildings left to right from offset 0 until the running offset reaches the layer
        // width, leaving a gap of 35 percent of each building's width; a 100-wide building at 0
        // puts the next one at 135.
        while (ytotal < width) {
            BackgroundBuilding building = BackgroundBuildingFactory.create(level, new Random(seed+buildingsList.size),ytotal, y, 75, true);
            ytotal += building.getWidth() * 1.35f;
            buildingsList.add(building);
        }
    }

    @EventHandler
    public void onLevelUp(LevelChangeEvent event) {
        generate(event.getLevel());
    }


    @EventHandler
    public void onMovieStartEvent(GameMovieStartEvent event) {
        if (event.getMovieScript() instanceof TutorialMovieScript) {
            generate(GameApp.getInstance().getPlayerData().getLevel());
        }
    }

    @EventHandler
    public void onMovieStepEvent(GameMovieStepEvent event) {
        if (event.getMovieScript() instanceof TutorialMovieScript) {
            if (event.getStep() == 10 || event.getStep() == -1000) {
                generate(GameApp.getInstance().getPlayerData().getLevel());
            }
        }
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        // Ping-pongs the value between 1 and 2 at one unit per second; direction starts at 0, but
        // the value starts at 1, so the first frame sets direction to 1.
        if(chromaticAberrationValue >= 2) direction = -1;
        if(chromaticAberrationValue <= 1) direction = 1;
        chromaticAberrationValue += Gdx.graphics.getDeltaTime() * direction;
        // base buildings
        for (BackgroundBuilding building : buildingsList) {
            building.draw(batch, this.x, this.y);
        }
    }

    @EventHandler
    public void onLevelUp(TestEvent event) {
        generate(event.getLvl());
    }
}
