/*
 * Draws the city council building: a crane skeleton that cycles between drop and lift, a council
 * effect that can be hidden and slide back in, and the inner buildings while inside. The
 * constructor loads the crane, starts the drop with its sound, and sets up a listener that
 * alternates drop and lift. It also starts three looping tracks on the council effect, sizes the
 * view, and registers it as clickable outside and in base-building mode. Each render draws the
 * crane, then the council effect raised by the slide offset, then the inner buildings when INSIDE.
 * Flags make repeated coin and crane calls do nothing.
 */
package building.view;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.controllers.BaseBuildingController;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.building.BaseBuilding;
import app.context.GameApp;
import telronor.TelroNor;

public class CityCouncilView extends BuildingView<BaseBuildingController> implements Interactable {

    private enum Location {
        OUTSIDE,
        INSIDE
    }

    private Location location;
    /**
     * Vertical lift added to the council effect; restoreBuilding sets it to 100, and renderCrane
     * brings it back down to 0.
     */
    private float slideOffset = 0;

    /**
     * When false, renderCrane skips the council effect entirely; only restoreBuilding sets it back
     * to true.
     */
    private boolean councilVisible = true;

    private boolean coinActive = false;

    /**
     * True while the crane's time scale is 0, which freezes the crane animation.
     */
    private boolean craneLowered = false;

    protected final AkGameObject craneSound = new AkGameObject("crane");

    private final com.esotericsoftware.spine.Skeleton craneSkeleton;
    private final com.esotericsoftware.spine.AnimationState craneState;
    private final com.esotericsoftware.spine.AnimationState.AnimationStateAdapter craneListener;
    private ParticleEffectController councilAnimation;
    private float craneX;
    private float craneY;
    private int buildingWidth;
    private int buildingHeight;

    public CityCouncilView(BaseBuildingController controller) {
        super(controller);

        GameApp.getInstance().getAudioManager().registerAKGameObject(craneSound);

        com.esotericsoftware.spine.SkeletonData source = GameApp.getInstance().getResources()
                .getSkeletonData("crane");
        craneSkeleton = new com.esotericsoftware.spine.Skeleton(source);
        com.esotericsoftware.spine.AnimationStateData data = new com.esotericsoftware.spine.AnimationStateData(source);
        craneState = new com.esotericsoftware.spine.AnimationState(data);
        // The crane starts with one drop and its sound is posted now; from here on the listener
        // drives the cycle.
        craneState.setAnimation(0, "drop", false);
        GameApp.getInstance().getAudioManager().postEvent(craneSound, 3912128882L);
        craneListener = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete (com.esotericsoftware.spine.AnimationState.TrackEntry track) {
                super.complete(track);

                // Each drop is followed by a lift, and each lift by a new drop that posts the drop
                // sound again, so the sound repeats on every drop.
                if (track.getAnimation().getName().equals("drop")) {
                    craneState.setAnimation(0, "lift", false );
                } else if (track.getAnimation().getName().equals("lift")) {
                    craneState.setAnimation(0, "drop", false );
                    GameApp.getInstance().getAudioManager().postEvent(craneSound, 3912128882L);
                }
            }
        };
        craneState.addListener(craneListener);

        councilAnimation = new ParticleEffectController("city-council");
        // Tracks 0 and 1 loop for good; track 2 holds the coin state that activateCoin and
        // deactivateCoin change.
        councilAnimation.setAnimation("neon-lights", true, 0);
        councilAnimation.setAnimation("vents", true, 1);
        councilAnimation.setAnimation("coin-inactive", true, 2);

        // Both fields hold the skeleton data's size; only craneY is read, to cap the view height.
        craneX = source.getWidth();
        craneY = source.getHeight();
        buildingWidth = 866;
        buildingHeight = 706;
        // The width is 866 + 250 = 1116, reaching past the crane drawn from x + 766. The height is
        // the smaller of 706 and the crane height, so a 900-tall crane gives 706.
        this.setWidth(buildingWidth + 250);
        this.setHeight(Math.min(buildingHeight, craneY));

        // Starts OUTSIDE, so inner buildings are not drawn until enterBuilding.
        location = Location.OUTSIDE;

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.BASE_BUILDING);
    }

    private void renderInnerBuildings (com.badlogic.gdx.graphics.g2d.Batch batch) {
        for (BaseController ib : controller.getInnerBuildingsList()) {
            ib.getRenderer().render(batch);
        }
    }

    private void renderCrane (com.badlogic.gdx.graphics.g2d.Batch batch) {
        craneState.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        craneState.apply(craneSkeleton);
        // The crane sits 100 units in from the building's 866-wide right edge, at the view's base.
        craneSkeleton.setPosition(this.getX() + buildingWidth - 100, this.getY());
        craneSkeleton.updateWorldTransform();
        GameApp.getInstance().getGameScreen().getGameRenderer().getSkeletonRenderer().draw(batch, craneSkeleton);

        // slideOffset falls by 800 per unit of com.badlogic.gdx.Gdx.graphics.getDeltaTime() and is clamped at 0. The 100 set by
        // restoreBuilding runs out after 0.125 in total.
        if (slideOffset > 0) {
            slideOffset -= com.badlogic.gdx.Gdx.graphics.getDeltaTime() * 800;
        }

        if (slideOffset < 0) {
            slideOffset = 0;
        }

        if (councilVisible) {
            // The council effect is centred on the building at x + 433, 5 units below the view
            // plus the slide offset.
            councilAnimation.position.x = this.getX() + (buildingWidth / 2);
            councilAnimation.position.y = this.getY() - 5 + slideOffset;
            councilAnimation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
            councilAnimation.draw(batch, 1);
        }

        // The crane sound follows the skeleton's position, with z at 0.
        GameApp.getInstance().getAudioManager().setPosition(craneSound, craneSkeleton.getX(), craneSkeleton.getY(), 0);
    }

    /**
     * Stacks inner buildings downward, each offset dropping by that building's height plus 10:
     * heights 200 and 150 give offsets -210 and -370. The cast means every inner renderer must be
     * a BaseBuilding.
     */
    public void layoutInnerBuildings () {
        float currentY = 0;
        for (BaseController ib : controller.getInnerBuildingsList()) {
            currentY -= ib.getRenderer().getHeight2() + 10;
            ib.getRenderer().setOffsetY(currentY);
            ((BaseBuilding) ib.getRenderer()).syncPosition();
        }
    }

    public void hideCouncil() {
        councilVisible = false;
    }

    /**
     * Plays the transition once, then loops the active state on track 2; calls made while the coin
     * is already active do nothing.
     */
    public void activateCoin() {
        if (coinActive) {
            return;
        }

        coinActive = true;
        councilAnimation.setAnimation("coin-transition", false, 2);
        councilAnimation.queueAnimation("coin-active", true, 2);
    }

    public void deactivateCoin() {
        if (!coinActive) {
            return;
        }

        coinActive = false;
        // Switches straight to the inactive loop with no transition.
        councilAnimation.setAnimation("coin-inactive", true, 2);
    }

    /**
     * Resumes the crane at normal speed and posts the raise sound, but only if it is currently
     * lowered, so the sound never posts twice in a row.
     */
    public void raiseCrane() {
        if (craneLowered) {
            craneState.setTimeScale(1f);
            GameApp.getInstance().getAudioManager().postEvent(craneSound, 1019528486L);
            craneLowered = false;
        }
    }

    /**
     * Freezes the crane by setting its time scale to 0 and posts the lower sound, but only if it
     * is not already lowered.
     */
    public void lowerCrane() {
        if (!craneLowered) {
            craneState.setTimeScale(0f);
            GameApp.getInstance().getAudioManager().postEvent(craneSound, 1320332673L);
            craneLowered = true;
        }
    }

    @Override
    public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
        super.render(batch);

        renderCrane(batch);
        if (location == Location.INSIDE) {
            renderInnerBuildings(batch);
        }
    }

    public void addTelroNor (TelroNor telroNor) {
        // Once parented, the renderer's getX and getY add this view's offsets; all inner buildings
        // are then stacked again.
        telroNor.getRenderer().setParent(this);

        layoutInnerBuildings();
    }


    /**
     * Shows the council again starting 100 units high so it slides down over about 0.125 s. After
     * 0.07 s, a restore effect is played through the effects manager at the view's horizontal
     * centre, 50 units below its base, and the shake is reset.
     */
    public void restoreBuilding () {
        councilVisible = true;
        slideOffset = 100;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run () {
                GameApp.getInstance().getEffectsManager()
                        .playEffectDelayed("vfx-game-building-restore", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2f, getY() - 50, 5f);
                GameApp.getInstance().getEffectsManager().resetShake();
            }
        }, 0.07f);
    }

    @Override
    public void onTap (float relativeX, float relativeY) {
        this.controller.clicked();
    }

    @Override
    public com.badlogic.gdx.math.Rectangle getBounds () {
        // The hit area is the view rectangle regardless of mode.
        return new com.badlogic.gdx.math.Rectangle(getX(), getY(), this.getWidth2(), this.getHeight2());
    }

    @Override
    public int getRenderLayer () {
        return RenderUtils.defaultRenderLayer(this);
    }

    public void enterBuilding () {
        location = Location.INSIDE;
    }

    public void exitBuilding () {
        location = Location.OUTSIDE;
    }

    /**
     * Returns the fixed building width of 866, not the 1116 view width.
     */
    public float getBuildingWidth() {
        return buildingWidth;
    }
}
