/*
 * Fills the layer with a plain white texture drawn through a gradient shader, which takes a top
 * colour, a bottom colour and a slowly swinging value h. Both colours come from tweens that can
 * fade over three seconds to new colours or back to the base colours. Drawing happens only while
 * the shader is compiled, but the tweens advance either way.
 */
package com.dralevia.digdeep.renderers.background;

import tween.ColorTween;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class ShaderGradientLayer extends BackgroundLayer {


    private final TextureRegion whiteRegion;
    private final Color topBaseColor;
    private final Color bottomBaseColor;

    private Color placeholderColor = new Color();
    private ColorTween topColorTween;
    private ColorTween bottomColorTween;

    // Gradient
    private final ShaderProgram gradientShader;
    /**
     * Starts at 0.5, above the swing range, so the first frame turns it downwards. At 0.02 per
     * second it reaches 0.25 after 12.5 seconds, then moves between 0.25 and 0.35, taking 5
     * seconds per sweep.
     */
    private float phase = 0.5f;
    private int phaseDirection = 1;

    public ShaderGradientLayer(float x, float y, float width, float height, float parallax, Color topBaseColor, Color bottomBaseColor) {
        super(x, y, width, height, parallax);
        this.topBaseColor = topBaseColor;
        this.bottomBaseColor = bottomBaseColor;

        whiteRegion = new TextureRegion(new Texture(Gdx.files.internal("images/game-white-rect.png")));

        this.topColorTween = new ColorTween();
        this.topColorTween.setStart(this.topBaseColor);
        this.topColorTween.setEnd(this.topBaseColor);

        this.bottomColorTween = new ColorTween();
        this.bottomColorTween.setStart(this.bottomBaseColor);
        this.bottomColorTween.setEnd(this.bottomBaseColor);

        String vertexShader = Gdx.files.internal("shaders/gradient/gradient.vert").readString();
        String fragmentShader = Gdx.files.internal("shaders/gradient/gradient.frag").readString();
        gradientShader = new ShaderProgram(vertexShader, fragmentShader);

    }

    /**
     * Both fades start from copies of the base colours, not from the colours currently shown.
     */
    public void fadeTo(Color topColor, Color bottomColor) {
        Color TopStart = new Color(topBaseColor);
        topColorTween.reset();
        topColorTween.setStart(TopStart);
        topColorTween.setDuration(3f);
        topColorTween.setEnd(topColor);

        Color bottomStart = new Color(bottomBaseColor);
        bottomColorTween.reset();
        bottomColorTween.setStart(bottomStart);
        bottomColorTween.setDuration(3f);
        bottomColorTween.setEnd(bottomColor);
    }

    public void fadeToBase() {
        // Starts from copies of the current tween values, so the return to base continues from
        // whatever colour is showing.
        Color TopStart = new Color(topColorTween.getValue());
        topColorTween.reset();
        topColorTween.setStart(TopStart);
        topColorTween.setDuration(3f);
        topColorTween.setEnd(topBaseColor);

        Color bottomStart = new Color(bottomColorTween.getValue());
        bottomColorTween.reset();
        bottomColorTween.setStart(bottomStart);
        bottomColorTween.setDuration(3f);
        bottomColorTween.setEnd(bottomBaseColor);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        // calculate color
        topColorTween.update(Gdx.graphics.getDeltaTime());
        bottomColorTween.update(Gdx.graphics.getDeltaTime());

        if(this.gradientShader.isCompiled()) {

            phase += (0.02f * Gdx.graphics.getDeltaTime()) * phaseDirection;

            if (phase >= 0.35f){
                phaseDirection = -1;
            } else if(phase <= 0.25f){
                phaseDirection = 1;
            }

            // The gradient shader is set only for this draw; setShader(null) returns the batch to
            // its default shader for the layers after it.
            batch.setShader(gradientShader);
            gradientShader.setUniformf("topColor", topColorTween.getValue());
            gradientShader.setUniformf("bottomColor", bottomColorTween.getValue());
            gradientShader.setUniformf("h", phase);
            // Covers the same area as GradientLayer: 100 past each side and 100 below the layer.
            batch.draw(whiteRegion, x - 100f, y - 100f, 0, 0, width + 200, height + 100f, 1, 1, 0);
            batch.setShader(null);
        }
    }
}
