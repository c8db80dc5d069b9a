package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.ObjectIntMap;

import offers.MiniOfferView;

/**
 * Holds mini offer views added in order and reports its height as the sum of their heights.
 */
public class NotificationStack extends VerticalGroup {

    private int nextIndex;

    private ObjectIntMap<MiniOfferView> items = new ObjectIntMap<>();

    public NotificationStack() {
        // Transform is turned off so children are drawn without this group's transform.
        setTransform(false);
        setWidth(286);
    }

    public void addItem(MiniOfferView notificationWidget) {
        addActor(notificationWidget);
        // Items are inserted at a steadily increasing index. It is never lowered on removal, so
        // the index can exceed the current size.
        items.w(notificationWidget, nextIndex);
        nextIndex++;
        // New items start one width to the right and then slide in to x = 0 over 0.25 s.
        notificationWidget.setX(notificationWidget.getWidth());
        notificationWidget.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(0, 0, 0.25f, com.badlogic.gdx.math.Interpolation.swing));
    }

    public void removeItem(MiniOfferView notificationWidget) {
        // The item slides out to the right over 0.2 s. Only then is it removed, from both the
        // actor tree and the list.
        notificationWidget.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(notificationWidget.getWidth(), 0, 0.2f, com.badlogic.gdx.math.Interpolation.swing), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
            @Override
            public void run() {
                removeActor(notificationWidget);
                items.A(notificationWidget, 0);
            }
        })));
    }

    @Override
    public float getHeight() {
        float height = 0;

        for(MiniOfferView view:items.q()) {
            height += view.getHeight();
        }

        return height;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
