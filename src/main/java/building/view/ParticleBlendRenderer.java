/*
 * Talos particle renderer that draws every visible emitter of an effect instance into the batch
 * given at construction. For each emitter it picks a blend function from the emitter's flags.
 * Blend-add uses ONE with ONE_MINUS_SRC_ALPHA, additive uses SRC_ALPHA with ONE, and the rest use
 * SRC_ALPHA with ONE_MINUS_SRC_ALPHA. Particles are tinted by their colour times the emitter tint,
 * with alpha from particle transparency times the instance alpha. The batch keeps the last
 * emitter's blend function after render returns.
 */
package building.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.talosvfx.talos.runtime.IEmitter;
import com.talosvfx.talos.runtime.Particle;
import com.talosvfx.talos.runtime.ParticleDrawable;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.talosvfx.talos.runtime.render.ParticleRenderer;
import com.talosvfx.talos.runtime.utils.DefaultShaders;

public class ParticleBlendRenderer implements ParticleRenderer {
    private ShaderProgram shader;
    /**
     * Scratch colour shared by all particle draws so none allocates; it is overwritten before each
     * use.
     */
    Color tint = new Color(Color.WHITE);

    private Batch batch;

    public ParticleBlendRenderer(Batch batch) {
        this.batch = batch;
        createShader();
    }

    private void drawParticle(Batch spriteBatch, Particle particle, float opacity) {
        tint.set(particle.color);
        tint.mul(particle.getEmitter().getTint());

        // The computed alpha replaces the tint's multiplied alpha: a particle at transparency 0.5
        // in an instance at alpha 0.8 draws at 0.4.
        float alpha = particle.transparency * opacity;
        tint.a = alpha;

        spriteBatch.setColor(tint);
        ParticleDrawable drawable = particle.drawable;

        if (drawable != null) {
            drawable.setCurrentParticle(particle);
            particle.drawable.draw(spriteBatch, particle, tint);
        }
    }

    @Override
    public void render(ParticleEffectInstance particleEffectInstance) {

        for (int j = 0; j < particleEffectInstance.getEmitters().size; j ++) {
            IEmitter emitter = particleEffectInstance.getEmitters().get(j);
            if(!emitter.isVisible()) {
                continue;
            }

            // switch the blend function only when the emitter needs a different one
            int sourceFunction = batch.getBlendSrcFunc();
            int destFunction = batch.getBlendDstFunc();
            // Blend-add is tested before additive, so an emitter with both flags gets ONE,
            // ONE_MINUS_SRC_ALPHA.
            if (emitter.isBlendAdd()) {
                if(sourceFunction != GL20.GL_ONE || destFunction != GL20.GL_ONE_MINUS_SRC_ALPHA) {
                    batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
                }
            } else if (emitter.isAdditive()) {
                if(sourceFunction != GL20.GL_SRC_ALPHA || destFunction != GL20.GL_ONE) {
                    batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                }
            } else {
                if(sourceFunction != GL20.GL_SRC_ALPHA || destFunction != GL20.GL_ONE_MINUS_SRC_ALPHA) {
                    batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                }
            }

            Array<Particle> particles = emitter.getActiveParticles();
            // Captured before the particles draw, so the shader can be restored if a drawable
            // changes it.
            ShaderProgram oldShader = batch.getShader();

            // Iterates up to the active count rather than the array's size.
            int count = emitter.getActiveParticleCount();
            for (int i = 0; i <count; i++ ) {
                Particle p = particles.get(i);
                drawParticle(batch, p, particleEffectInstance.alpha);
            }
            if (batch.getShader() != oldShader) {
                batch.setShader(oldShader);
            }
        }

    }

    private void createShader() {
        shader = new ShaderProgram(DefaultShaders.DEFAULT_VERTEX_SHADER, DefaultShaders.BLEND_ADD_FRAGMENT_SHADER);
    }
}
