/*
 * Draws the base building's Spine animation centred on the view and keeps its sound emitter at the
 * same point each frame. The controller swaps the animation through setUpgradeLevel and
 * playDefenceBoost. The constructor registers the view as clickable in the outside location mode
 * and registers the sound object, so taps reach onTap, which hands them to the controller. Track 1
 * holds the idle clip chosen by setUpgradeLevel, and playDefenceBoost later overwrites that same
 * track with a defence clip followed by a looping defence idle.
 */
package kansas;

import building.view.BuildingView;
import building.view.Interactable;
import building.view.RenderUtils;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.lte.kansas.controllers.LTEBaseBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;

import com.badlogic.gdx.math.Rectangle;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.context.GameApp;

public class BaseBuildingView extends BuildingView<LTEBaseBuildingController> implements Interactable {

    private final ParticleEffectController animation;
    private final AkGameObject sound;

    public BaseBuildingView(LTEBaseBuildingController controller) {
        super(controller);

        this.animation = new ParticleEffectController("lte-base-building");

        setWidth(740);
        setHeight(900);

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_OUTSIDE);

        sound = new AkGameObject("kansas base building");
        GameApp.getInstance().getAudioManager().registerAKGameObject(sound);

    }

    @Override
    public void render(Batch batch) {
        // super.render runs first, so the animation is drawn over whatever the base class draws.
        super.render(batch);
        // The animation's anchor is the horizontal middle of the view, 5 units below its bottom
        // edge; after drawing, the sound is moved to the same point so the audio pans with the
        // building.
        animation.position.x = getX() + getWidth2() / 2f ;
        animation.position.y = getY() - 5;
        animation.update(Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1);
        GameApp.getInstance().getAudioManager().setPosition(sound, animation.position.x, animation.position.y, 0);
    }

    /**
     * Levels 1, 2 and 3 map to the plain idle and the two boost idles, each looping on track 1;
     * any other level leaves the current clip playing.
     */
    public void setUpgradeLevel(int level) {
        if(level == 1) {
            animation.setAnimation("lte-base-building-main-idle", true, 1);
        } else if(level == 2) {
            animation.setAnimation("lte-base-building-main-boost-1-idle", true, 1);
        } else if(level == 3) {
            animation.setAnimation("lte-base-building-main-boost-2-idle", true, 1);
        }
    }

    public void playDefenceBoost(int level) {
        // The burst particle appears at once, 170 units above the bottom, while the clip change
        // waits 0.5 seconds on the libGDX Timer. Levels 2 and 3 then play their one-shot defence
        // clip and loop its idle after it; any other level gets only the particle.
        GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-building-boost", UiEffectsManager.RenderLayer.LTE_FRONT, getX() + getWidth2() / 2f, getY() + 170);

        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                if (level == 2) {
                    animation.setAnimation("lte-base-building-main-boost-1-defence", false, 1);
                    animation.queueAnimation("lte-base-building-main-boost-1-defence-idle", true, 1);
                    GameApp.getInstance().getAudioManager().postEvent(sound, 3449613722L);
                } else if (level == 3) {
                    animation.setAnimation("lte-base-building-main-boost-2-defence", false, 1);
                    animation.queueAnimation("lte-base-building-main-boost-2-defence-idle", true, 1);
                    GameApp.getInstance().getAudioManager().postEvent(sound, 3449613722L);
                }
            }
        }, 0.5f);
    }

    @Override
    public void onTap(float x, float y) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds() {
        return new Rectangle(this.getX(), this.getY(), getWidth2(), getHeight2());
    }

    @Override
    public int getRenderLayer() {
        return RenderUtils.defaultRenderLayer(this);
    }
}
