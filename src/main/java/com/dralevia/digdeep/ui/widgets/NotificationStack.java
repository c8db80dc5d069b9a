/*
 * Holds MiniOfferView notifications as child actors and also tracks them in a separate list, whose
 * contents alone decide the reported height. addItem attaches a view, records it, moves it to an x
 * offset equal to its own width and starts an action. removeItem starts an action that detaches
 * the view and drops it from the list once that action finishes.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.x_2;
import com.badlogic.gdx.utils.b0_2;

import offers.MiniOfferView;

public class NotificationStack extends x_2 {

    private int nextIndex;

    private b0_2<MiniOfferView> items = new b0_2<>();

    public NotificationStack() {
        setTransform(false);
        setWidth(286);
    }

    public void addItem(MiniOfferView notificationWidget) {
        addActor(notificationWidget);
        items.w(notificationWidget, nextIndex);
        nextIndex++;
        notificationWidget.setX(notificationWidget.getWidth());
        notificationWidget.addAction(w2.a_2.o(0, 0, 0.25f, t2.f_2.M));
    }

    public void removeItem(MiniOfferView notificationWidget) {
        notificationWidget.addAction(w2.a_2.B(w2.a_2.m(notificationWidget.getWidth(), 0, 0.2f, t2.f_2.M), w2.a_2.w(new Runnable() {
            @Override
            public void run() {
                removeActor(notificationWidget);
                // The entry leaves the list only inside this runnable, so a view that is still
                // being removed keeps counting toward getHeight.
                items.A(notificationWidget, 0);
            }
        })));
    }

    @Override
    public float getHeight() {
        // Sums the heights of the tracked views; for example, three views 80 high report 240,
        // whatever height the group itself holds.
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
