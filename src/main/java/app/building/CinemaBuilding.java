package app.building;

import com.dralevia.digdeep.utils.ParticleEffectController;

import v0.i_2;

import app.context.GameApp;

import com.dralevia.digdeep.audio.AkGameObject;

import telronor.TelroNor;

/**
 * Cinema floor with a single track 0 that alternates between idle and customer animations through
 * the listener.
 */
public class CinemaBuilding extends BaseBuilding {
    private final String buildingKey = "cinema";
    private final AkGameObject ambience;
    private ParticleEffectController animation;
    private v0.b_2.d_2 listener;

    public CinemaBuilding(TelroNor building) {
        super(building);
        ambience = new AkGameObject("cinema building");
        GameApp.getInstance().getAudioManager().registerAKGameObject(ambience);
        animation = new ParticleEffectController(buildingKey);
        // Only this first idle is started with setAnimation and false. Later idle and customer
        // entries are queued with addAnimation.
        animation.setAnimation("cinema-idle", false,0);

        setWidth(animation.size.b);
        setHeight(animation.size.c);

        listener = new v0.b_2.c_2() {
            @Override
            public void d(v0.b_2.g_2 entry) {
                super.d(entry);
                // Each name queues its partner on track 0, so the two keep alternating for as long
                // as d fires.
                if(entry.a().b().equals("cinema-idle")){
                    animation.addAnimation("cinema-customer",true,0);
                }else if(entry.a().b().equals("cinema-customer")){
                    animation.addAnimation("cinema-idle", true, 0);
                }
            }

            @Override
            public void a(v0.b_2.g_2 entry) {
                super.a(entry);
            }

            @Override
            public void c(v0.b_2.g_2 entry, i_2 event) {
                super.c(entry, event);
            }
        };
        animation.addListener(listener);
    }

    @Override
    public void render(x.b_2 batch) {
        super.render(batch);

        // There is no syncPosition override, so the position is set only here in render.
        animation.position.b = getX();
        animation.position.c = getY();

        animation.update(o.i_2.b.d());
        animation.draw(batch, 1f);

        updateCustomers(o.i_2.b.d());
    }

    private void updateCustomers(float delta) {
    }
}
