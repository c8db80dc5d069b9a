/*
 * Draws a sun sprite at twice its texture size on top of a background layer and slides it down for
 * a sunset or up for a sunrise. startSunset and startSunrise only set the phase. render moves the
 * sun by the frame time and sets the phase back to normal when the sun reaches the end of its
 * slide.
 */
package kansas;

import com.dralevia.digdeep.renderers.background.BackgroundLayer;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.context.GameApp;

public class SunBackground extends BackgroundLayer {

    private final TextureRegion sunRegion;

    /**
     * 0 puts the sun at its rest height, and a sunset leaves it at minus sunHeight.
     */
    private float sunOffsetY;
    /**
     * Null until a start method is called; both null and normal leave the sun still.
     */
    private SunPhase phase;

    private float sunWidth;
    private float sunHeight;

    public SunBackground (float y, float aX, float aY, float aWidth, float aHeight) {
        super(y, aX, aY, aWidth, aHeight);

        sunRegion = GameApp.getInstance().getResources().getTextureRegion("game-background-kansas-sun");

        sunWidth = sunRegion.getRegionWidth() * 2;
        sunHeight = sunRegion.getRegionHeight() * 2;
    }

    @Override
    public void render (Batch aBatch) {
        super.render(aBatch);

        aBatch.draw(sunRegion, this.x + 1500, this.y + sunOffsetY, 0, 0, sunWidth, sunHeight, 1f, 1f, 0f);

        // Sunset lowers the sun 75 units per second until it is fully below its rest height: with
        // a 100-pixel region, sunHeight is 200 and the slide takes about 2.7 seconds. Sunrise
        // climbs at 100 units per second and stops at 0.
        if (phase == SunPhase.sunset) {
            sunOffsetY -= Gdx.graphics.getDeltaTime() * 75;

            if (sunOffsetY < -sunHeight) {
                sunOffsetY = -sunRegion.getRegionHeight() * 2;
                phase = SunPhase.normal;
            }
        } else if (phase == SunPhase.sunrise) {
            sunOffsetY += Gdx.graphics.getDeltaTime() * 100;

            if (sunOffsetY > 0) {
                sunOffsetY = 0;
                phase = SunPhase.normal;
            }
        }
    }

    public void startSunrise () {
        phase = SunPhase.sunrise;
    }

    public void startSunset () {
        phase = SunPhase.sunset;
    }

    private enum SunPhase {
        sunset,
        sunrise,
        normal
    }
}
