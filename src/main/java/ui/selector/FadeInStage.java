/*
 * A layout stage that hands placement to an inner FlowStage. It then animates each placed actor
 * except separators with a staggered fade and scale-in. Registered callbacks run for each actor
 * when its animation ends. When delay is zero or less, the callbacks run at once and nothing is
 * animated.
 */
package ui.selector;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class FadeInStage<K, V extends Table> extends SelectionStage<K, V> {

    public interface ActorCallback<V> {
        void accept(V actor);
    }

    private final FlowStage<K, V> flow;
    private final Array<ActorCallback<V>> callbacks;
    private float delay;

    public FadeInStage(float delay) {
        this.delay = delay;
        flow = new FlowStage<>();
        callbacks = new Array<>();
    }

    /**
     * Runs when an actor's animation ends. Transform is switched off again because it was only
     * enabled so the actor could scale.
     */
    private void finishActor(V actor) {
        for (ActorCallback<V> callback : callbacks) {
            callback.accept(actor);
        }

        actor.setTransform(false);
    }

    @Override
    public Array<K> layout(Array<K> keys, Table table, ScrollList<K, V> list) {
        Array<K> positioned = flow.layout(keys, table, list);
        int i = 0;
        for (K key : positioned) {
            // Keys are compared against the string "separator". Separators are neither animated
            // nor counted in the stagger index.
            if (key.equals("separator")) {
                continue;
            }
            V actor = list.getActor(key);
            // Without a delay, the callbacks fire right away and the actor's alpha, scale and
            // transform are left as they are.
            if (delay <= 0) {
                for (ActorCallback<V> callback : callbacks) {
                    callback.accept(actor);
                }
            } else {
                // Each actor starts invisible at 80% scale, with its origin at the center of its
                // preferred size, so it grows from the middle.
                actor.getColor().a = 0;
                actor.setTransform(true);
                actor.setScale(0.8f);
                actor.setOrigin(actor.getPrefWidth() / 2f, actor.getPrefHeight() / 2f);

                // Clearing actions first means a repeated layout restarts the animation instead of
                // stacking a second sequence.
                actor.clearActions();

                FadeInStage<K, V> stage = this;
                // The wait grows with i. With delay 0.1, the third animated actor (i = 2) waits
                // 0.2 s, then fades in and scales to full size over 0.1 s in parallel, then
                // finishActor runs.
                actor.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(i * delay),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(delay), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, delay, com.badlogic.gdx.math.Interpolation.swingOut)),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> stage.finishActor(actor))
                ));
                i += 1;
            }
        }

        return positioned;
    }

    public void addCallback(ActorCallback<V> callback) {
        callbacks.add(callback);
    }
}
