/*
 * Draws one texture region stretched over the layer's full rectangle after the base layer renders,
 * passing G a white color whose last field is the constructor's alpha. The batch's U() value is
 * copied first and handed back to G afterwards, so later layers see the earlier value.
 */
package com.dralevia.digdeep.renderers.background;

import app.game.GameScreen;

import com.dralevia.digdeep.utils.ValueCopier;

import e2.b_2;
import e2.r_2;

public class BackgroundGradient extends BackgroundLayer {

    private final r_2 gradientTexture;
    private d2.b_2 gradientColor;
    private d2.b_2 savedColor = new d2.b_2();

    public BackgroundGradient(float x, float y, float width, float height, float parallax, float alpha) {
        super(x, y, width, height, parallax);
        gradientColor = new d2.b_2(1,1,1,alpha);

        gradientTexture = GameScreen.getContext().getResourceManager().getRegion("game-background-gradient");
    }

    @Override
    public void render(b_2 batch) {
        super.render(batch);
        ValueCopier.copy(savedColor, batch.U());

        batch.G(gradientColor);

        batch.q(gradientTexture, x, y, 0, 0
                , width, height, 1, 1, 0);
        batch.G(savedColor);
    }
}
