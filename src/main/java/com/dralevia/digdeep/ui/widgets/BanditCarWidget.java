/*
 * A HUD marker whose background arrow points from the widget toward the bandit car and which, when
 * clicked, sends the view to the car. The constructor takes the car's position if a car already
 * exists; otherwise the arrow stays still until activate() or an arrive event sets active. Each
 * act() call rotates the arrow using targetPosition and the widget's own world position, which
 * comes from the screenPosition that updateScreenPosition() last captured. A click removes the
 * widget and navigates up, then pans the camera to the car's x, unless the camera is locked. A
 * leave event also removes the widget.
 */
package com.dralevia.digdeep.ui.widgets;

import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.BanditCarArriveEvent;
import com.dralevia.digdeep.events.BanditCarLeaveEvent;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.StageCoords;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.digdeep.managers.citysim.BanditCarActor;

public class BanditCarWidget extends BackgroundTable {

    /**
     * Replaced on each updateScreenPosition() call and zero until then, so the arrow aims from the
     * screen origin until the first update.
     */
    private Vector2 screenPosition = new Vector2();
    private final Vector2 targetPosition = new Vector2();
    /**
     * Reused each frame as scratch space for the direction vector, so act() allocates nothing.
     */
    private final Vector2 velocity = new Vector2();

    private boolean active = false;
    private final Image backgroundIcon;

    public BanditCarWidget() {
        setPrefSize(156, 188);

        backgroundIcon = new Image(FontFactory.getFont("ui-bandit-icon-background"));
        Image icon = new Image(FontFactory.getFont("ui-bandit-icon"));
        icon.setScaling(Scaling.fit);

        // 78 is half the 156 preferred width, so the arrow turns about its horizontal centre, 110
        // units up from the bottom.
        backgroundIcon.setOrigin(78, 110);

        addToBackground(backgroundIcon).grow();
        add(icon).size(96).padBottom(25);

        // The car may be absent, in which case the widget starts inactive and the arrow does not
        // turn.
        final BanditCarActor banditCar = GameApp.getInstance().getCitySim().getBanditCar();

        if (banditCar != null) {
            targetPosition.set(banditCar.getX(), banditCar.getY());
            active = true;
        }

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(this);
        
        this.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Clicks do nothing while the camera is locked.
                if (!GameApp.getInstance().getCameraController().isLocked()) {
                    sendBanditAway();
                    active = false;
                    remove();
                    // Cancelling stops the click from reaching other listeners after the widget
                    // has removed itself.
                    event.cancel();
                }
            }
        });

    }

    private void sendBanditAway() {
        // goUp returning false means no navigation took place, so the pan runs at once; otherwise
        // goUp is given the pan as its callback.
        if (!GameApp.getInstance().getNavigationManager().goUp(() -> onBanditSentAway())) {
            onBanditSentAway();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!active) return;
        // turn the background arrow towards the bandit car
        velocity.set(targetPosition).sub(getTargetPosition());
        // angleDeg is measured from the +x axis, so a car straight to the right gives 0 and a
        // rotation of 90.
        final float angle = velocity.nor().angleDeg();
        backgroundIcon.setRotation(angle + 90);
    }

    public void onBanditCarArrive(BanditCarArriveEvent event) {
        // Only the target moves here; the widget's own position still comes from
        // updateScreenPosition().
        targetPosition.set(event.getXPos(), event.getY());
        active = true;
    }

    public void onBanditCarLeave(BanditCarLeaveEvent event) {
        active = false;
        remove();
    }

    private void onBanditSentAway() {
        GameApp.getInstance().getCameraController().panTo(targetPosition.x, 0.2f);
    }

    public void activate() {
        active = true;
    }

    /**
     * Only as current as the last updateScreenPosition() call; a moved widget gives a stale
     * position until that is called again.
     */
    public Vector2 getTargetPosition() {
        return StageCoords.screenToWorld(screenPosition.x, screenPosition.y);
    }

    public void updateScreenPosition() {
        // localToScreenCoordinates writes into the vector it is given, so the copy keeps the
        // shared Vector2.Zero constant from being changed.
        screenPosition = localToScreenCoordinates(Vector2.Zero.cpy());
    }

}
