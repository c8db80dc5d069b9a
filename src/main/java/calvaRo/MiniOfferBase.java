/*
 * Shared lifecycle for mini-offers. Construction builds the subclass's view and dialog, wires a
 * tap on the view to fire a click event and open the dialog, and registers the view as clickable.
 * onAppear fires an appear event and shows the view, and claimReward fires a reward event and then
 * hands over to the subclass's grantReward. Each event carries the reward name, amount and payment
 * method.
 */
package calvaRo;

import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.AbstractMiniOfferEvent;
import com.dralevia.digdeep.events.analytics.MiniOfferAppearEvent;
import com.dralevia.digdeep.events.analytics.MiniOfferClickEvent;
import com.dralevia.digdeep.events.analytics.MiniOfferRewardEvent;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferAbstractDialog;

import app.game.GameScreen;

import listeners.TapListener;

import miniOfferViews.MiniOfferView;

public abstract class MiniOfferBase {

    protected MiniOfferView view;
    protected MiniOfferAbstractDialog dialog;

    public MiniOfferBase() {
        // These subclass hooks run inside the base constructor, before the subclass's field
        // initializers and constructor body, so they must not depend on fields set there. The view
        // comes first, and both must be assigned before addListener and the registration below.
        createView();
        createDialog();

        // register listeners
        view.addListener(new TapListener() {
            @Override
            public void onTap(com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
                super.onTap(event, x, y);
                MiniOfferClickEvent analyticsEvent = EventManager.getInstance().obtainEvent(MiniOfferClickEvent.class);
                analyticsEvent.setReward(getRewardName());
                analyticsEvent.setAmount(getAmount());
                analyticsEvent.setMethod(getMethod());
                EventManager.getInstance().fireEvent(analyticsEvent);

                dialog.show();
            }
        });

        GameScreen.getContext().getUIElementRegistry().registerClickableUIElement(view);
    }

    public void claimReward() {
        MiniOfferRewardEvent analyticsEvent = EventManager.getInstance().obtainEvent(MiniOfferRewardEvent.class);
        analyticsEvent.setReward(getRewardName());
        analyticsEvent.setAmount(getAmount());
        analyticsEvent.setMethod(getMethod());
        // The reward event fires before grantReward, so it is recorded even if granting throws.
        EventManager.getInstance().fireEvent(analyticsEvent);

        grantReward();
    }

    public void onAppear() {
        // fire analytics event
        MiniOfferAppearEvent analyticsEvent = EventManager.getInstance().obtainEvent(MiniOfferAppearEvent.class);
        analyticsEvent.setReward(getRewardName());
        analyticsEvent.setAmount(getAmount());
        analyticsEvent.setMethod(getMethod());
        EventManager.getInstance().fireEvent(analyticsEvent);

        // set onscreen
        view.show();
    }

    public abstract AbstractMiniOfferEvent.Method getMethod();

    public abstract String getCooldownKey();

    public abstract int getPriority();

    public abstract int getCooldownSeconds();

    public abstract int getVisibleSeconds();

    public abstract String getTrackingName();

    public abstract int getAmount();

    public abstract String getRewardName();

    public abstract String getTimerKey();

    /**
     * Zero by default, which makes isFreeOffer true; hard-currency offers override it with a
     * config price.
     */
    public int getGemPrice() {
        return 0;
    }

    public MiniOfferView getView() {
        return view;
    }

    public abstract void createDialog();

    public abstract void createView();

    public abstract void grantReward();

    public boolean isFreeOffer() {
        return getGemPrice() == 0;
    }

    /**
     * Hook with no default behaviour, for subclasses to override.
     */
    public void onDismissed() {
        // noop
    }

}
