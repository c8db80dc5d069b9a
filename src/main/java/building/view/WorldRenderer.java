/*
 * Draws the game world each frame into a full-screen frame buffer, then composites it to the
 * screen with post-processing. render2 fixes the order: read saturation from the fade actor,
 * update the viewport, run renderWorld into fullBuffer, then renderPostProcess, which reads that
 * buffer's texture. renderWorld picks backgrounds, effect layers and building views from the
 * navigation manager's game and location modes; the outside and LTE building lists are filled
 * through the add and remove methods. renderPostProcess draws the scene through a grid mesh with
 * the post shader, optionally adds a two-pass 256x128 blurred bloom, and overlays rain.
 * initRenderers must run before the first frame, because renderWorld uses the layers it creates.
 */
package building.view;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.context.GameApp;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.managers.CameraScroller;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.managers.LayeredRenderer;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.renderers.background.BackgroundManager;
import com.dralevia.digdeep.utils.GridMeshBuilder;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;
import kansas.BackgroundGroup;
import kansas.GroundBackground;
import kansas.MineAreaActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

public class WorldRenderer {
    /**
     * World units used as the left offset of the midground and second building layer; a 1920x1080
     * screen also yields a 2560-wide world in the constructor.
     */
    public static int VIEW_WIDTH = 2560;

    /**
     * Copied from fadeGroup's alpha each frame and passed to the post and bloom shaders.
     */
    private float saturation;

    private BackgroundManager backgroundRenderer;

    private MineShaftBackground midgroundRenderer;
    private BackgroundGroup buildingLayer;
    private GroundBackground secondBuildingLayer;

    /**
     * Clear colours for GAME and LTE modes; in any other game mode renderWorld clears with
     * whatever clear colour was last set.
     */
    private Color gameColor = Color.valueOf("303030");
    private Color lteColor = Color.valueOf("ffffff");
    private boolean bloomEnabled = true;

    /**
     * Size of the two small buffers used for blur; the bloom pass stretches the result back over
     * the full screen.
     */
    private int fboWidth = 256;
    private int fboHeight = 128;


    /**
     * Scratch vector shared by blurPass and the gravity point loop; renderPostProcess also passes
     * it to blurPass as the direction argument.
     */
    private Vector2 tmpVector = new Vector2();
    /**
     * Reused to build indexed uniform names without allocating a new builder each frame.
     */
    private StringBuilder labelBuilder = new StringBuilder();

    /**
     * Buildings drawn in outside modes; lteObjects are drawn only in LTE_OUTSIDE.
     */
    private Array<BuildingView<? extends BaseController>> outsideObjects = new Array<>();
    private Array<BuildingView> lteObjects = new Array<>();
    private Viewport viewport;
    private float contrast = 1;

    private FrameBuffer sceneBuffer; //smallFrameBuffer
    private FrameBuffer blurBuffer; //smallFrameBuffer
    private FrameBuffer fullBuffer; //bigFrameBuffer

    /**
     * Draws nothing itself; its alpha, tweened by fadeOverlay, is read as the saturation.
     */
    private com.badlogic.gdx.scenes.scene2d.Actor fadeGroup = new com.badlogic.gdx.scenes.scene2d.Actor();

    /**
     * A single batch of up to 30000 sprites shared by every pass, the rain and scene renderers,
     * the layered renderer and the effects manager, so each pass sets its own shader, blending and
     * projection.
     */
    private PolygonSpriteBatch batch = new PolygonSpriteBatch(30000);
    private ParticleBlendRenderer rainRenderer = new ParticleBlendRenderer(batch);

    public SkeletonRenderer particles = new SkeletonRenderer();
    private GridMeshBuilder lightMesh;

    private final ScreenViewport bloomBuffer;

    private final ScreenViewport smallBuffer;

    private final ShaderProgram postShader;
    private final ShaderProgram blurShader;
    private final ShaderProgram bloomShader;
    private final ShaderProgram rainShader;

    private float groundY;
    private SceneRenderer lightningRenderer = new SceneRenderer(batch);

    public WorldRenderer () {
        // The world width keeps the screen's aspect at a height of 1440: 1920x1080 gives
        // 1920*1440/1080 = 2560.
        float aspectRatio = Gdx.graphics.getWidth() * 1440f / Gdx.graphics.getHeight();
        viewport = new ExtendViewport(aspectRatio, 1440f);

        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

        sceneBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, fboWidth, fboHeight, false);
        blurBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, fboWidth, fboHeight, false);
        // A full-resolution buffer that renderWorld draws into; it keeps the window size it had
        // here.
        fullBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);

        lightMesh = new GridMeshBuilder();
        // A grid of 20 by 10 cells over the world size, used as the mesh the post shader draws the
        // scene through.
        lightMesh.buildGrid(viewport.getWorldWidth(), viewport.getWorldHeight(), 20, 10);

        bloomBuffer = new ScreenViewport();
        bloomBuffer.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        bloomBuffer.apply(true);

        smallBuffer = new ScreenViewport();
        smallBuffer.update(fboWidth, fboHeight);
        smallBuffer.apply(true);

        {
            String vertexShader = Gdx.files.internal("shaders/postprocess.vert.glsl").readString();
            String fragmentShader;
            fragmentShader = Gdx.files.internal("shaders/postprocess.frag.glsl").readString();
            postShader = new ShaderProgram(vertexShader, fragmentShader);

            // Compile errors are printed to standard output; only the post and rain shaders are
            // checked.
            if (!postShader.isCompiled()) {
                System.out.println(postShader.getLog());
            }
        }

        {
            String vertexShader = Gdx.files.internal("shaders/blur.vert.glsl").readString();
            String fragmentShader;
            fragmentShader = Gdx.files.internal("shaders/blur.frag.glsl").readString();
            blurShader = new ShaderProgram(vertexShader, fragmentShader);
        }

        {
            String vertexShader = Gdx.files.internal("shaders/blur.vert.glsl").readString();
            String fragmentShader;
            fragmentShader = Gdx.files.internal("shaders/bloom.frag.glsl").readString();
            bloomShader = new ShaderProgram(vertexShader, fragmentShader);
        }

        {
            String vertexShader = Gdx.files.internal("shaders/rain/rain.vert.glsl").readString();
            String fragmentShader;
            fragmentShader = Gdx.files.internal("shaders/rain/rain.frag.glsl").readString();
            rainShader = new ShaderProgram(vertexShader, fragmentShader);

            // Set after the four programs are built; with pedantic off, setting a uniform that a
            // shader lacks is ignored instead of throwing.
            ShaderProgram.pedantic = false;

            if (!rainShader.isCompiled()) {
                System.out.println(rainShader.getLog());
            }
        }

        // The ground sits a sixth of the screen height below the origin: a 1080-pixel screen gives
        // -180. Every added building takes this as its y offset.
        groundY = -viewport.getScreenHeight() / 6f;

        // The camera scroller, layered renderer and effects manager receive this viewport or
        // batch, so they draw into whichever pass is open.
        GameApp.getInstance().setCameraScroller(new CameraScroller(viewport));

        GameApp.getInstance().setLayeredRenderer(new LayeredRenderer(batch));

        GameApp.getInstance().getEffectsManager().setWorldBatch(batch);
    }

    /**
     * Renders texture into buffer at 256x128 with the blur shader, blurring along
     * direction. It returns buffer's colour texture, so the same buffer must not be both input and
     * output of one pass.
     */
    private Texture blurPass(FrameBuffer buffer, Texture texture, Vector2 direction) {
        // The projection maps 256x128 pixels onto the buffer, so the texture drawn below fills it
        // exactly.
        smallBuffer.update(fboWidth, fboHeight);
        batch.setProjectionMatrix(smallBuffer.getCamera().combined);

        buffer.begin();
        batch.begin();
        batch.setShader(blurShader);

        // res and mul give the shader the buffer size and the blur axis.
        blurShader.setUniformf("res", fboWidth, fboHeight);
        tmpVector.set(direction);
        blurShader.setUniformf("mul", tmpVector);

        Gdx.gl.glClearColor(0, 0, 0, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Drawn flipped vertically because frame buffer textures are stored upside down relative
        // to the batch.
        batch.draw(texture, 0, 0, fboWidth, fboHeight, 0, 0, texture.getWidth(), texture.getHeight(), false, true);
        batch.end();
        buffer.end();

        return buffer.getColorBufferTexture();
    }

    private void renderWorld() {
        //clear bg
        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
            // GAME and LTE set their own clear colours; when called from render2 the clear runs
            // inside fullBuffer.
            Gdx.gl.glClearColor(gameColor.r, gameColor.g, gameColor.b, 1);
        } else if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
            Gdx.gl.glClearColor(lteColor.r, lteColor.g, lteColor.b, 1);
        }
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Shader, blending and projection are reset because the previous frame's post pass left
        // the batch with other settings.
        batch.setShader(null);
        batch.enableBlending();
        batch.setProjectionMatrix(viewport.getCamera().combined);
        batch.begin();

        // Both LTE location modes draw the two building layers and front items as a backdrop;
        // every other mode draws the regular background, the mine shaft midground and back items.
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE || GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            buildingLayer.render(batch);
            secondBuildingLayer.render(batch);
            GameApp.getInstance().getLayeredRenderer().renderFrontItems();
        } else {
            backgroundRenderer.render(batch);
            midgroundRenderer.render(batch);
            GameApp.getInstance().getLayeredRenderer().renderBackItems();
        }


        // Each branch draws back effects, then its content, then front effects, so effects sit on
        // both sides of the buildings.
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {
            GameApp.getInstance().getEffectsManager().renderLayer(UiEffectsManager.RenderLayer.LTE_BACK);
            for (BuildingView lteObject : lteObjects) {
                lteObject.render(batch);
            }
            GameApp.getInstance().getEffectsManager().renderLayer(UiEffectsManager.RenderLayer.LTE_FRONT);
            GameApp.getInstance().getLayeredRenderer().renderTopItems();
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            GameApp.getInstance().getEffectsManager().renderLayer(UiEffectsManager.RenderLayer.LTE_BACK);
            GameApp.getInstance().getLteMineAreaController().getRenderer().render(batch);
            GameApp.getInstance().getEffectsManager().renderLayer(UiEffectsManager.RenderLayer.LTE_FRONT);
            GameApp.getInstance().getLayeredRenderer().renderTopItems();
        } else {
            GameApp.getInstance().getEffectsManager().renderLayer(UiEffectsManager.RenderLayer.HIDDEN);
            GameApp.getInstance().getEffectsManager().renderLayer(UiEffectsManager.RenderLayer.BACK);

            if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
                for (BuildingView outsideObject : outsideObjects) {
                    // Horizontal culling against the camera controller's bounds, where x acts as
                    // the left limit and y as the right: with bounds 0 and 2560, a building at
                    // offset 2600 is skipped and its UI hidden.
                    if (outsideObject.getOffsetX() > GameApp.getInstance().getCameraController().getBounds().y || (outsideObject.getOffsetX() + outsideObject.getWidth2() < GameApp.getInstance().getCameraController().getBounds().x)) {
                        if(outsideObject.getController().getUi() != null) {
                            outsideObject.getController().getUi().setVisible(false);
                        }
                        continue;
                    }
                    // The UI is shown again once the building is back in range, so visibility
                    // tracks culling each frame.
                    if(outsideObject.getController().getUi() != null) {
                        outsideObject.getController().getUi().setVisible(true);
                    }
                    outsideObject.render(batch);
                }
            } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
                GameApp.getInstance().getMineController().getRenderer().render(batch);
            } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
                GameApp.getInstance().getBaseBuildingController().getRenderer().render(batch);
            } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
                GameApp.getInstance().getOfficeBuildingController().getRenderer().render(batch);
            } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
                GameApp.getInstance().getBunkerBuildingController().getRenderer().render(batch);
            } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
                GameApp.getInstance().getStationBuildingController().getRenderer().render(batch);
            } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
                GameApp.getInstance().getDocksController().getRenderer().render(batch);
            }  else {
                // Location modes not listed above draw every outside building except mine
                // buildings.
                for (BuildingView outsideObject : outsideObjects) {
                    if(outsideObject instanceof MineBuilding) {
                        continue;
                    }
                    outsideObject.render(batch);
                }
            }

            // Sorted items and the remaining effect layers go on top of whichever location content
            // was drawn.
            GameApp.getInstance().getLayeredRenderer().renderSortedItems();
            GameApp.getInstance().getEffectsManager().renderLayer(UiEffectsManager.RenderLayer.BEFORE_GROUND);
            GameApp.getInstance().getEffectsManager().renderLayer(UiEffectsManager.RenderLayer.FRONT);
        }

        // A running movie script draws last, over all world content, in every mode.
        if(GameApp.getInstance().getGameScreen().getOngoingMovieScript() != null) {
            GameApp.getInstance().getGameScreen().getOngoingMovieScript().render(batch);
        }

        // Ending the batch here flushes every draw before render2 ends fullBuffer; camera listener
        // positions are then updated.
        batch.end();

        //now update listener positions
        GameApp.getInstance().getCameraController().updateListenerPosition();
    }

    private void renderPostProcess() {
        // fullBuffer must already be filled and ended, as render2 ensures.
        Texture tex = fullBuffer.getColorBufferTexture();

        // Nearest filtering makes the mesh and blur passes sample whole pixels without
        // interpolation.
        tex.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);


        // The post pass draws to the screen at the full window size.
        bloomBuffer.apply(true);
        batch.setProjectionMatrix(bloomBuffer.getCamera().combined);
        batch.setShader(postShader);
        batch.begin();

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        postShader.setUniformf("res", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        postShader.setUniformf("lightning", GameApp.getInstance().getWeather().getLightningForce());
        postShader.setUniformf("u_contrast", contrast);
        postShader.setUniformf("u_saturation", saturation);


        Array<com.badlogic.gdx.scenes.scene2d.Actor> actors = GameApp.getInstance().getEffectsManager().getGravityPoints();
        // At most 10 gravity points are sent. Each is projected from world to screen, unprojected
        // through the bloom viewport, flipped in y and divided by the window size; an actor at the
        // screen centre gives 0.5, 0.5, with its alpha as the third value.
        for (int i = 0; i < Math.min(actors.size, 10); i++) {
            com.badlogic.gdx.scenes.scene2d.Actor actor = actors.get(i);
            tmpVector.set(actor.getX(), actor.getY());
            viewport.project(tmpVector);
            bloomBuffer.unproject(tmpVector);
            tmpVector.y = Gdx.graphics.getHeight() - tmpVector.y;


            labelBuilder.replace(0, labelBuilder.length(), "");
            labelBuilder.append("gravity_points");
            labelBuilder.append("[").append(i).append("]");

            postShader.setUniformf(labelBuilder.toString(), tmpVector.x / Gdx.graphics.getWidth(), tmpVector.y / Gdx.graphics.getHeight(), actor.getColor().a);
        }

        // Unused slots are zeroed because uniform values persist in a program between frames; with
        // 3 points, slots 3 to 9 get zeros.
        if(actors.size < 10) {
            for (int i = actors.size; i < 10; i++) {
                labelBuilder.replace(0, labelBuilder.length(), "");
                labelBuilder.append("gravity_points");
                labelBuilder.append("[").append(i).append("]");
                postShader.setUniformf(labelBuilder.toString(), 0.0f, 0.0f, 0f);
            }
        }

        // With blending off, the scene replaces the white clear instead of mixing with it.
        batch.disableBlending();
        // The scene texture is drawn through every vertex and index of the grid mesh built in the
        // constructor.
        batch.draw(tex, lightMesh.vertices, 0, lightMesh.vertices.length, lightMesh.indices, 0, lightMesh.indices.length);
        batch.end();

        // Read once per pass, so a setBloomEnabled call takes effect on the next frame.
        boolean bloomEnabled = this.bloomEnabled;
        if (bloomEnabled) {
            // A horizontal blur of the full scene goes into sceneBuffer, then a vertical blur of
            // that result into blurBuffer; the two buffers differ, so no pass reads what it
            // writes.
            Texture blurPassX = blurPass(sceneBuffer, tex, tmpVector.set(1, 0));
            Texture blurPassY = blurPass(blurBuffer, blurPassX, tmpVector.set(0, 1));

            //bring bloom to render
            batch.enableBlending();
            // The projection is still the 256x128 one left by blurPass, so the blurred image is
            // stretched over the whole screen.
            batch.setShader(bloomShader);
            batch.begin();
            bloomShader.setUniformf("lightning", GameApp.getInstance().getWeather().getLightningForce());
            bloomShader.setUniformf("bloomForce", GameApp.getInstance().getWeather().getStormVisibility());
            bloomShader.setUniformf("u_saturation", saturation);
            // Additive blending, source alpha over one, brightens the scene with the blur; the
            // usual blend function is restored once the batch ends.
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            batch.draw(blurPassY, 0, 0, fboWidth, fboHeight, 0, 0, blurPassY.getWidth(), blurPassY.getHeight(), false, true);
            batch.end();
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }

        { //rain
            // Rain is skipped entirely when its shader did not compile.
            if(rainShader.isCompiled()) {
                batch.setProjectionMatrix(bloomBuffer.getCamera().combined);
                batch.enableBlending();
                batch.setShader(rainShader);
                batch.begin();

                // The scene texture is bound to unit 2 and passed as u_framebuffer, so the rain
                // shader can sample what lies behind each drop.
                tex.bind(2);
                Gdx.gl.glActiveTexture(33984);
                rainShader.setUniformi("u_framebuffer", 2);

                // rain particle textures
                // drop texture
                TextureRegion dropTex = GameApp.getInstance().getResources().getTextureRegion("vfx-eff-spherical-normal");
                // The drop region's UV bounds inside its atlas are passed as u_uv.
                float u = dropTex.getU();
                float v = dropTex.getV();
                float u2 = dropTex.getU2();
                float v2 = dropTex.getV2();

                // set uv coords for the drop texture
                rainShader.setUniformf("u_uv", u, v, u2, v2);

                // Uses the back buffer size, which can differ from the logical window size on
                // high-density screens.
                rainShader.setUniformf("u_resolution", Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());

                // When there are no rain drops, the batch still begins and ends but draws nothing.
                if (GameApp.getInstance().getWeather().getRainDrops() != null) {
                    rainRenderer.render(GameApp.getInstance().getWeather().getRainDrops());
                }
                batch.end();

                // The batch is left with the default shader and blending off.
                batch.setShader(null);
                batch.disableBlending();
            }

        }

        // The batch tint is reset to opaque white for whoever uses the batch next.
        batch.setColor(1,1,1,1);
    }

    public float getGroundY() {
        return groundY;
    }

    public BackgroundGroup getBuildingLayer() {
        return buildingLayer;
    }

    public BackgroundManager getBackground() {
        return backgroundRenderer;
    }

    public Array<BuildingView> getLteObjects() {
        return lteObjects;
    }

    public SceneRenderer getLightningRenderer() {
        return lightningRenderer;
    }

    public Array<BuildingView<? extends BaseController>> getBuildingViews() {
        return outsideObjects;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public SkeletonRenderer getSkeletonRenderer() {
        return particles;
    }

    /**
     * Must run before the first render2, since renderWorld uses the four layers created here; the
     * midground and second building layer start one VIEW_WIDTH to the left.
     */
    public void initRenderers() {
        GameApp.getInstance().getCameraController().addToStage();

        backgroundRenderer = new BackgroundManager(groundY);
        midgroundRenderer = new MineShaftBackground(-VIEW_WIDTH, groundY);

        buildingLayer = new BackgroundGroup(groundY);
        secondBuildingLayer = new GroundBackground(-VIEW_WIDTH, groundY);

        // The starting alpha of 0.7 becomes the first saturation; the actor joins the UI stage so
        // its actions are run.
        fadeGroup.getColor().a = 0.7f;
        GameApp.getInstance().getGameScreen().getUiStage().addActor(fadeGroup);
    }

    public void clearLteObjects() {
        lteObjects.clear();
    }

    public void removeLteObject(BuildingView buildingView) {
        // With false, views are compared by equals, and only the first match is removed.
        lteObjects.removeValue(buildingView, false);
    }

    /**
     * A building the tornado has passed is no longer drawn. LTEManager.startNewDay adds the recipe
     * building back; the mine areas come back through their new controllers.
     */
    public void destroyBuilding(BuildingView buildingView) {
        removeLteObject(buildingView);
    }

    /**
     * Called when a mine area's tornado animation has finished: the building is gone from then on.
     */
    public void onBuildingAnimationComplete(MineAreaActor mineAreaActor) {
        destroyBuilding(mineAreaActor);
    }

    public void removeOutsideObject(BuildingView buildingView) {
        outsideObjects.removeValue(buildingView, false);
    }

    public void render2() {
        // Saturation is sampled before drawing, so the whole frame uses one value.
        saveSaturation();

        // The viewport follows the current window size each frame, while the frame buffers keep
        // their constructed sizes.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        fullBuffer.begin();

        renderWorld();

        fullBuffer.end();

        renderPostProcess();
    }

    public void fadeOverlay(float time, float fade) {
        fadeGroup.clearActions();
        // Earlier actions are cleared, so only this alpha tween drives the saturation read each
        // frame.
        fadeGroup.addAction(Actions.alpha(time, fade));
    }

    /**
     * Saturation follows fadeGroup's alpha as it stands at the start of each frame. initRenderers
     * sets that alpha to 0.7, and fadeOverlay schedules an action on the same group.
     */
    private void saveSaturation() {
        com.badlogic.gdx.scenes.scene2d.Actor actor = fadeGroup;
        saturation = actor.getColor().a;
    }

    public void addLteObject(BuildingView buildingView) {
        // Each added view is moved down to groundY; adding the same view twice lists it twice.
        lteObjects.add(buildingView);
        buildingView.setOffsetY(groundY);
    }

    public void addOutsideObject(BuildingView buildingView) {
        outsideObjects.add(buildingView);
        // Outside buildings share the same ground offset as LTE objects.
        buildingView.setOffsetY(groundY);
    }

    public void clearOutsideObjects() {
        outsideObjects.clear();
    }

    public void setBloomEnabled(boolean bloomEnabled) {
        this.bloomEnabled = bloomEnabled;
    }

    /**
     * Sent as u_contrast to the post shader on the next frame.
     */
    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
