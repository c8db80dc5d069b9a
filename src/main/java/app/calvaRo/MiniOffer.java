/*
 * Base for the mini offers. The constructor builds a subclass's button and dialog, wires a click
 * that logs analytics and opens the dialog, and registers the button for interaction. showOffer
 * logs an appear event when the offer's mode matches the current game mode, then shows the button.
 * grantReward logs a reward event and then runs the subclass's applyReward. Subclasses supply the
 * keys, levels, timings, amount and reward type that these events and outside code read.
 */
package app.calvaRo;

import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.AbstractMiniOfferEvent;
import com.dralevia.digdeep.events.analytics.MiniOfferAppearEvent;
import com.dralevia.digdeep.events.analytics.MiniOfferClickEvent;
import com.dralevia.digdeep.events.analytics.MiniOfferRewardEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferAbstractDialog;

import app.context.GameApp;
import app.ralsaVan.BaseOffer;

public abstract class MiniOffer {

    /**
     * Assigned by createButton. It must be non-null once that returns, because the constructor
     * adds a listener to it straight away.
     */
    protected BaseOffer offerButton;
    /**
     * Assigned by createDialog. The click handler shows it, and the subclass reward code reads its
     * size and position.
     */
    protected MiniOfferAbstractDialog offerDialog;

    /**
     * These hooks run before any subclass field initialisers or constructor body, so they must not
     * rely on subclass state.
     */
    public MiniOffer() {

        createButton();
        createDialog();

        offerButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                {
                    // Every click logs the reward type name, the amount and the analytics method,
                    // the same three fields the appear and reward events carry.
                    MiniOfferClickEvent miniOfferClickEvent = EventManager.getInstance().obtainEvent(MiniOfferClickEvent.class);
                    miniOfferClickEvent.setReward(getRewardType().name());
                    miniOfferClickEvent.setAmount(getAmount());
                    miniOfferClickEvent.setMethod(getAnalyticsMethod());
                    EventManager.getInstance().fireEvent(miniOfferClickEvent);
                }

                // A click only opens the dialog; the reward is granted separately through
                // grantReward.
                offerDialog.show();
            }
        });

        // Registration comes after the listener is attached, so the registered button already
        // handles clicks.
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(offerButton);

    }


    public void grantReward() {

        {
            // The reward event fires before applyReward, so it is logged even if applying the
            // reward fails.
            MiniOfferRewardEvent miniOfferRewardEvent = EventManager.getInstance().obtainEvent(MiniOfferRewardEvent.class);
            miniOfferRewardEvent.setReward(getRewardType().name());
            miniOfferRewardEvent.setAmount(getAmount());
            miniOfferRewardEvent.setMethod(getAnalyticsMethod());
            EventManager.getInstance().fireEvent(miniOfferRewardEvent);
        }

        applyReward();
    }

    public void showOffer() {
        // The appear event is logged only when the offer's mode matches the current navigation
        // mode, but the button is shown in either case.
        if (getMode() == GameApp.getInstance().getNavigationManager().getGameMode()) {
            MiniOfferAppearEvent miniOfferAppearEvent = EventManager.getInstance().obtainEvent(MiniOfferAppearEvent.class);
            miniOfferAppearEvent.setReward(getRewardType().name());
            miniOfferAppearEvent.setAmount(getAmount());
            miniOfferAppearEvent.setMethod(getAnalyticsMethod());
            EventManager.getInstance().fireEvent(miniOfferAppearEvent);
        }

        offerButton.show();
    }

    public abstract String getCooldownKey();

    /**
     * Both delays default to 0, and none of the subclasses here overrides them.
     */
    public int getDelay(){
        return 0;
    }

    public int getBonusDelay(){
        return 0;
    }

    public abstract GameMode getMode();

    public abstract int getMinLevel();

    public abstract int getUnlockLevel();

    public abstract int getCooldownSeconds();

    public abstract int getDurationSeconds();

    public abstract AbstractMiniOfferEvent.Method getAnalyticsMethod();

    public abstract String getRewardId();

    public abstract int getAmount();

    public abstract VideoAdViewEvent.Reward getRewardType();

    public abstract String getTimerKey();

    public BaseOffer getButton() {
        return offerButton;
    }

    public void hideButton() {
        offerButton.hide();
    }

    public abstract void createDialog();

    public abstract void createButton();

    public boolean hasDelay() {
        return getDelay() == 0;
    }

    public abstract void applyReward();

}
