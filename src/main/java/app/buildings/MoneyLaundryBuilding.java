package app.buildings;

import app.controllers.InnerBuilding;
import app.game.GameScreen;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import com.dralevia.digdeep.utils.ParticleEffectController;

/**
 * Money laundry floor; two looping tracks run, and there is no sound object.
 */
public class MoneyLaundryBuilding extends BaseBuilding {

    private final String buildingKey = "money-laundry";
    private ParticleEffectController animation;

    private AnimationState.AnimationStateListener listener;

    public MoneyLaundryBuilding(InnerBuilding controller) {
        super(controller);
        this.animation = new ParticleEffectController("money-laundry");
        animation.start("game-money-laundary-boss", true, 0);
        animation.start("game-money-laundary-working", true, 1);
        setWidth(animation.size.d);
        setHeight(animation.size.e);

        // Overrides only call super, so no track end or event changes the animation.
        listener = new AnimationState.AnimationStateAdapter() {
            @Override
            public void a(AnimationState.TrackEntry entry, Event event) {
                super.a(entry, event);
            }

            @Override
            public void e(AnimationState.TrackEntry entry) {
                super.e(entry);
            }
        };

        animation.addListener(listener);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
        super.render(batch);
        animation.bounds.d = (getX());
        animation.bounds.e = (getY());

        animation.update(com.badlogic.gdx.Gdx.b.d());
        animation.draw(batch, 1.0f);

        // Computed like in the floors with sound, but not used.
        float soundX = GameScreen.getContext().getCameraController().getCamera().a.d;
        float soundY = animation.bounds.e + animation.size.e / 2f;

    }

}
