/*
 * Draws the game world each frame into an offscreen scene buffer. It then puts that buffer on
 * screen through a post-process shader, an optional two-pass blurred bloom, and a rain particle
 * pass that samples the scene texture. update is the per-frame entry point: it copies the overlay
 * actor's alpha into saturation and then runs renderFrame. create must run before update, because
 * it builds the background and foreground that renderScene draws. One AppStage batch is shared by
 * scene drawing, every post pass, the effects manager and the layered renderer, so each pass sets
 * its own projection, shader and blending.
 */
package app.mine;

import actions.Actions;
import app.game.GameScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.managers.LayeredRenderer;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.PanController;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.renderers.background.BackgroundLayers;
import com.dralevia.digdeep.utils.GridMesh;
import com.talosvfx.talos.runtime.render.SpriteBatchParticleRenderer;
import core.AppHolder;
import g2d.TextureRegion;
import glutils.FrameBuffer;
import glutils.ShaderProgram;
import graphics.ColorConstants;
import graphics.Pixmap;
import graphics.Texture;
import math.Point2D;
import render.AppStage;
import spine.SkeletonRenderer;
import viewport.ScreenViewport;
import viewport.Viewport;
import viewport.WorldViewport;

public class WorldRenderer {
    /**
     * Its negative is used as the left x origin of the tunnel foreground.
     */
    public static int BASE_WIDTH = 2560;

    private BackgroundLayers background;
    private MineTunnelBackground foreground;

    private ColorConstants clearColor = ColorConstants.valueOf("303030");
    private boolean bloomEnabled = true;

    /**
     * Bloom is blurred at this small fixed resolution rather than at window size.
     */
    private int fboWidth = 256, fboHeight = 128;

    /**
     * Scratch vector reused for blur directions and gravity point positions, so no vector is
     * allocated each frame.
     */
    private Point2D tmpVector = new Point2D();
    /**
     * Reused to build the indexed uniform names for gravity points without creating new builders.
     */
    private StringBuilder keyBuilder = new StringBuilder();

    /**
     * Objects are drawn in the order they were added.
     */
    private Array<ControllerRenderer> objects = new Array<>();
    private float contrast = 1;
    private float saturation;

    /**
     * This actor is used only to hold an alpha value that can be animated; update copies that
     * alpha into saturation.
     */
    private Actor overlayStage = new Actor();

    private AppStage batch = new AppStage(30000);
    private SpriteBatchParticleRenderer particleRenderer = new SpriteBatchParticleRenderer(batch);

    public SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
    /**
     * Shares the world batch and is exposed through getGround.
     */
    private BuildingRenderer ground = new BuildingRenderer(batch);

    private Viewport camera;
    private FrameBuffer bloomBufferA;
    private FrameBuffer bloomBufferB;
    private FrameBuffer sceneBuffer;
    private GridMesh quadMesh;

    private final ScreenViewport screenCamera;
    private final ScreenViewport bloomCamera;

    private final ShaderProgram postShader;
    private final ShaderProgram blurShader;
    private final ShaderProgram bloomShader;
    private final ShaderProgram rainShader;

    private float horizonY;

    public WorldRenderer() {
        // world height is fixed at 1440, the width follows the screen's aspect ratio
        float worldWidth = 1440f * AppHolder.graphics.getWidth() / AppHolder.graphics.getHeight();
        // A 1920 by 1080 window gives a world width of 2560, which equals BASE_WIDTH.
        camera = new WorldViewport(worldWidth, 1440);
        camera.update(AppHolder.graphics.getWidth(), AppHolder.graphics.getHeight(), true);


        bloomBufferA = new FrameBuffer(Pixmap.Format.RGBA8888, fboWidth, fboHeight, false);
        bloomBufferB = new FrameBuffer(Pixmap.Format.RGBA8888, fboWidth, fboHeight, false);
        // The scene buffer matches the window size; renderFrame recreates it when the window size
        // changes.
        sceneBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, AppHolder.graphics.getWidth(), AppHolder.graphics.getHeight(), false);

        quadMesh = new GridMesh();
        // Grid of 20 by 10 used to draw the scene texture in the post pass; renderFrame rebuilds
        // it on resize.
        quadMesh.build(camera.getScreenWidth(), camera.getScreenHeight(), 20, 10);

        screenCamera = new ScreenViewport();
        screenCamera.update(AppHolder.graphics.getWidth(), AppHolder.graphics.getHeight());
        screenCamera.apply(true);

        bloomCamera = new ScreenViewport();
        bloomCamera.update(fboWidth, fboHeight);
        bloomCamera.apply(true);

        String vert = AppHolder.files.internal("shaders/postprocess.vert.glsl").readString();
        String frag = AppHolder.files.internal("shaders/postprocess.frag.glsl").readString();

        postShader = new ShaderProgram(vert, frag);
        // A compile failure is only printed and construction continues; renderFrame still uses
        // postShader.
        if (!postShader.isCompiled()) {
            System.out.println(postShader.getLog());
        }

        vert = AppHolder.files.internal("shaders/blur.vert.glsl").readString();
        frag = AppHolder.files.internal("shaders/blur.frag.glsl").readString();

        // The blur and bloom programs are not checked for compile errors.
        blurShader = new ShaderProgram(vert, frag);

        vert = AppHolder.files.internal("shaders/blur.vert.glsl").readString();
        frag = AppHolder.files.internal("shaders/bloom.frag.glsl").readString();

        bloomShader = new ShaderProgram(vert, frag);

        vert = AppHolder.files.internal("shaders/rain/rain.vert.glsl").readString();
        frag = AppHolder.files.internal("shaders/rain/rain.frag.glsl").readString();

        rainShader = new ShaderProgram(vert, frag);
        // This is a static flag, so it applies to every ShaderProgram from here on, not only to
        // rainShader.
        ShaderProgram.pedantic = false;
        if (!rainShader.isCompiled()) {
            System.out.println(rainShader.getLog());
        }

        // With the fixed world height of 1440 this gives -240, which is passed to the background,
        // foreground and every added object.
        horizonY = -camera.getWorldHeight() / 6f;

        // The pan controller, layered renderer and effects manager all share this camera or batch.
        GameScreen.getContext().setPanController(new PanController(camera));
        GameScreen.getContext().setLayeredRenderer(new LayeredRenderer(batch));

        GameScreen.getContext().getEffectsManager().setBatch(batch);
    }

    /**
     * Draws the source into the target at fbo resolution using the direction uniform "mul",
     * flipped vertically. It returns the target's colour texture so that two passes can be
     * chained.
     */
    private Texture blurPass (FrameBuffer targetFB, Texture sourceTexture, Point2D direction) {
        bloomCamera.update(fboWidth, fboHeight);
        batch.setProjectionMatrix(bloomCamera.getCamera().combined);

        targetFB.begin();
        batch.begin();

        batch.setShader(blurShader);
        blurShader.setUniformf("res", fboWidth, fboHeight);
        tmpVector.set(direction);
        blurShader.setUniformf("mul", tmpVector);
        // 16384 is GL_COLOR_BUFFER_BIT; the target is cleared to opaque black before the source is
        // drawn.
        AppHolder.gl.glClearColor(0,0,0,1);
        AppHolder.gl.glClear(16384);

        batch.draw(sourceTexture, 0, 0, fboWidth, fboHeight, 0, 0, sourceTexture.getWidth(), sourceTexture.getHeight(), false, true);
        batch.end();
        targetFB.end();

        return targetFB.getColorBufferTexture();
    }

    /**
     * Order matters. The background and foreground are drawn first. The HIDDEN and BACK effect
     * layers, the objects for the current mode and the world overlay are drawn inside the scene
     * layer. The BEFORE_GROUND and FRONT effect layers are drawn after it.
     */
    private void renderScene() {
        AppHolder.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1);
        AppHolder.gl.glClear(16384);

        batch.setShader(null);
        batch.enableBlending();
        batch.setProjectionMatrix(camera.getCamera().combined);
        batch.begin();


        background.render(batch);
        foreground.render(batch);

        GameScreen.getContext().getSceneLayer().begin();

        GameScreen.getContext().getEffectsManager().renderLayer(UiEffectsManager.RenderLayer.HIDDEN);
        GameScreen.getContext().getEffectsManager().renderLayer(UiEffectsManager.RenderLayer.BACK);

        // OUTSIDE draws every object and UNDERGROUND draws only the current mine's renderer. Any
        // other mode draws every object except MineAreaActor instances.
        if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            for (ControllerRenderer object : objects) {
                object.render(batch);
            }
        } else if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameScreen.getContext().getCurrentMine().getRenderer().render(batch);
        } else {
            for (ControllerRenderer object : objects) {
                if (object instanceof MineAreaActor) {
                    continue;
                }
                object.render(batch);
            }
        }

        if (GameScreen.getContext().getGameUi().getWorldOverlay() != null) {
            GameScreen.getContext().getGameUi().getWorldOverlay().draw(batch);
        }

        GameScreen.getContext().getSceneLayer().end();

        GameScreen.getContext().getEffectsManager().renderLayer(UiEffectsManager.RenderLayer.BEFORE_GROUND);
        GameScreen.getContext().getEffectsManager().renderLayer(UiEffectsManager.RenderLayer.FRONT);

        batch.end();

        // The camera controller is updated after drawing, so its changes show up in the next
        // frame.
        GameScreen.getContext().getCameraController().update();



    }

    private void renderFrame() {
        camera.update(AppHolder.graphics.getWidth(), AppHolder.graphics.getHeight());
        // When the window size changes, the old buffer is disposed before a new one is made, and
        // the mesh and screen camera are resized to match.
        if (sceneBuffer.getWidth() != AppHolder.graphics.getWidth() || sceneBuffer.getHeight() != AppHolder.graphics.getHeight()) {
            sceneBuffer.dispose();
            sceneBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, AppHolder.graphics.getWidth(), AppHolder.graphics.getHeight(), false);
            quadMesh.build(camera.getScreenWidth(), camera.getScreenHeight(), 20, 10);
            screenCamera.update(AppHolder.graphics.getWidth(), AppHolder.graphics.getHeight());
        }

        sceneBuffer.begin();
        renderScene();
        sceneBuffer.end();

        Texture sceneTex = sceneBuffer.getColorBufferTexture();

        // Nearest filtering is set every frame on the texture that the post, blur and rain passes
        // all sample.
        sceneTex.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);


        screenCamera.apply(true);
        batch.setProjectionMatrix(screenCamera.getCamera().combined);
        batch.setShader(postShader);
        batch.begin();
        AppHolder.gl.glClearColor(0,0,0,1);
        AppHolder.gl.glClear(16384);

        postShader.setUniformf("res", AppHolder.graphics.getWidth(), AppHolder.graphics.getHeight());
        postShader.setUniformf("lightning", GameScreen.getContext().getWeather().getLightningForce());
        postShader.setUniformf("u_contrast", contrast);
        postShader.setUniformf("u_saturation", saturation);
        Array<Actor> gravityPoints = GameScreen.getContext().getEffectsManager().getGravityPoints();
        // At most 10 points are sent. Each is converted to screen space and divided by the window
        // size, with the point's alpha as the third value. A point at screen 960,540 in a 1920 by
        // 1080 window becomes 0.5, 0.5.
        for (int i = 0; i < Math.min(gravityPoints.size, 10); i++) {
            Actor point = gravityPoints.get(i);
            tmpVector.set(point.getX(), point.getY());
            camera.toScreenCoordinates(tmpVector, camera.getCamera().combined);
            keyBuilder.replace(0, keyBuilder.length(), "");
            keyBuilder.append("gravity_points[");
            keyBuilder.append(i);
            keyBuilder.append("]");
            postShader.setUniformf(keyBuilder.toString(), tmpVector.x/AppHolder.graphics.getWidth(), tmpVector.y/AppHolder.graphics.getHeight(), point.getColor().a);
        }
        // unused gravity point slots are zeroed
        if (gravityPoints.size < 10) {
            for (int i = gravityPoints.size; i < 10; i++) {
                keyBuilder.replace(0, keyBuilder.length(), "");
                keyBuilder.append("gravity_points[");
                keyBuilder.append(i);
                keyBuilder.append("]");
                postShader.setUniformf(keyBuilder.toString(), 0, 0, 0);
            }
        }

        // Blending is off, so the post-processed scene fully replaces the cleared screen.
        batch.disableBlending();
        batch.draw(sceneTex, quadMesh.vertices, 0, quadMesh.vertices.length, quadMesh.indices, 0, quadMesh.indices.length);
        batch.end();


        if (bloomEnabled) {
            // The horizontal blur goes into buffer A, then the vertical blur reads A and writes to
            // B.
            Texture tex = blurPass(bloomBufferA, sceneTex, tmpVector.set(1, 0));
            tex = blurPass(bloomBufferB, tex, tmpVector.set(0, 1));

            batch.enableBlending();
            batch.setShader(bloomShader);
            batch.begin();
            bloomShader.setUniformf("lightning", GameScreen.getContext().getWeather().getLightningForce());
            bloomShader.setUniformf("bloomForce", GameScreen.getContext().getWeather().getStormVisibility());
            bloomShader.setUniformf("u_saturation", saturation);
            // GL_SRC_ALPHA with GL_ONE adds the bloom on top; the standard alpha blend is restored
            // after this pass. The draw keeps the bloomCamera projection left by blurPass.
            batch.setBlendFunction(770, 1);
            batch.draw(tex, 0, 0, fboWidth, fboHeight, 0, 0, tex.getWidth(), tex.getHeight(), false, true);
            batch.end();
            batch.setBlendFunction(770, 771);
        }

        if (rainShader.isCompiled()) {
            batch.setProjectionMatrix(screenCamera.getCamera().combined);
            batch.enableBlending();
            batch.setShader(rainShader);
            batch.begin();

            // The scene texture is bound to unit 2 so that the rain shader can sample it through
            // u_framebuffer.
            sceneTex.bind(2);
            AppHolder.gl.glActiveTexture(33984); // back to texture unit 0
            rainShader.setUniformi("u_framebuffer", 2);

            TextureRegion prevEffectParticle = GameScreen.getContext().getResources().findRegion("vfx-eff-spherical-normal");

            float u = prevEffectParticle.getU(), v = prevEffectParticle.getV(), u2 = prevEffectParticle.getU2(), v2 = prevEffectParticle.getV2();
            // Sends the UV bounds of the particle region, taken from the resources, to the rain
            // shader.
            rainShader.setUniformf("u_uv", u, v, u2, v2);
            rainShader.setUniformf("u_resolution", AppHolder.graphics.getBackBufferWidth(), AppHolder.graphics.getBackBufferHeight());

            // With no rain drops the batch still begins and ends, but nothing is drawn.
            if (GameScreen.getContext().getWeather().getRainDrops() != null) {
                particleRenderer.render(GameScreen.getContext().getWeather().getRainDrops());
            }
            batch.end();
        }

        // Colour, shader and blending are reset so that later users of the shared batch start from
        // defaults.
        batch.setColor(1,1,1,1);
        batch.setShader(null);
        batch.disableBlending();
    }

    public void addObject(ControllerRenderer renderer) {
        objects.add(renderer);
        // Each added renderer gets the horizon computed in the constructor.
        renderer.setHorizonY(horizonY);
    }

    public void create() {
        GameScreen.getContext().getCameraController().init();

        background = new BackgroundLayers(horizonY);
        foreground = new MineTunnelBackground(-BASE_WIDTH, horizonY);

        // This alpha becomes the starting saturation once update copies it.
        overlayStage.getColor().a = 0.7f;

        GameScreen.getContext().getGameUi().getStage().addActor(overlayStage);
    }

    public void update() {
        captureSaturation();
        renderFrame();
    }

    public void moveOverlayTo(float x, float y) {
        // Pending actions are cleared so that only the newest alpha action drives the saturation
        // read by the next update.
        overlayStage.clearActions();
        overlayStage.addAction(Actions.alpha(x, y));
    }

    private void captureSaturation() {
        // the overlay actor's alpha is used as the saturation value
        this.saturation = overlayStage.getColor().a;
    }

    public void clearObjects() {
        objects.clear();
    }

    public void setBloomEnabled(boolean bloomEnabled) {
        this.bloomEnabled = bloomEnabled;
    }

    public BackgroundLayers getBackground() {
        return background;
    }

    public float getHorizonY() {
        return horizonY;
    }

    public BuildingRenderer getGround() {
        return ground;
    }

    public void removeObject(ControllerRenderer object) {
        // Passing false compares by equals rather than by identity, and only the first match is
        // removed.
        objects.removeValue(object, false);
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
