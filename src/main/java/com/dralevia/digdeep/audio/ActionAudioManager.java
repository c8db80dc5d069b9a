/*
 * Translates game events into global audio engine events. Once the constructor registers the
 * object with EventManager, each @EventHandler method is called for its event type and posts one
 * or more catalogue event IDs through the app's audio manager on the global game object. Dialog
 * and menu openings set the focus state to focused, and closings set it back to unfocused only
 * once nothing else holds focus. Game start, location changes, building entry and the back-to-city
 * and OpenLte events select the location and mine state.
 */
package com.dralevia.digdeep.audio;

import app.context.GameApp;

import com.dralevia.digdeep.events.DialogCloseEvent;
import com.dralevia.digdeep.events.DialogOpenEvent;
import com.dralevia.digdeep.events.EnterBuildingEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameStartEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.LocationChangeEvent;
import com.dralevia.digdeep.events.MenuPageHideEvent;
import com.dralevia.digdeep.events.MenuPageShowEvent;
import com.dralevia.digdeep.events.lte.analytics.BackToCityEvent;
import com.dralevia.digdeep.events.lte.analytics.OpenLteEvent;
import com.dralevia.digdeep.managers.NavigationManager;

public class ActionAudioManager implements IObserver {

    /**
     * Registration happens here, so an instance receives events as soon as it is built;
     * WwiseController builds one as the last step of its own constructor.
     */
    public ActionAudioManager() {
        EventManager.getInstance().registerObserver(this);
    }

    @EventHandler
    public void onDialogCloseEvent(DialogCloseEvent event) {
        // Unfocused is posted only when no dialog and no menu is open and movement is not
        // disabled, so closing one dialog while another dialog or a menu is still up leaves the
        // focused state in place.
        if (!GameApp.getInstance().getDialogManager().isDialogOpen() && !GameApp.getInstance().getDialogManager().isMenuOpen()
                && !GameApp.getInstance().getNavigationManager().isMoveDisabled()) {

            GameApp.getInstance().getAudioManager().postGlobalEvent(WwiseCatalogue.EVENTS.FOCUS_STATE_UNFOCUSED);
        }
    }

    @EventHandler
    public void onDialogHideEvent(MenuPageHideEvent event) {
        // Same three-part check as on dialog close, applied when a menu page hides.
        if (!GameApp.getInstance().getDialogManager().isDialogOpen() && !GameApp.getInstance().getDialogManager().isMenuOpen()
                && !GameApp.getInstance().getNavigationManager().isMoveDisabled()) {

            GameApp.getInstance().getAudioManager().postGlobalEvent(WwiseCatalogue.EVENTS.FOCUS_STATE_UNFOCUSED);
        }
    }

    @EventHandler
    public void onGameStartEvent(GameStartEvent event) {
        // Start state is the metropolis location, then mine state out, then the night city
        // ambience, posted in that order.
        GameApp.getInstance().getAudioManager().postGlobalEvent(WwiseCatalogue.EVENTS.LOCATION_SET_METROPOLIS);
        GameApp.getInstance().getAudioManager().postGlobalEvent(WwiseCatalogue.EVENTS.MINE_STATE_OUT);
        GameApp.getInstance().getAudioManager().postGlobalEvent(WwiseCatalogue.EVENTS.PLAY_NIGHT_CITY_AMBIENCE);
    }

    @EventHandler
    public void onLocationChangeEvent(LocationChangeEvent event) {
        // Only OUTSIDE and LTE_OUTSIDE post mine state out; any other location mode posts nothing
        // here, and mine state in comes only from entering a building.
        if (event.getLocation().equals(NavigationManager.LocationMode.OUTSIDE) || event.getLocation().equals(NavigationManager.LocationMode.LTE_OUTSIDE)) {
            GameApp.getInstance().getAudioManager().postGlobalEvent(WwiseCatalogue.EVENTS.MINE_STATE_OUT);
        }
    }

    @EventHandler
    public void onBackToCityEvent(BackToCityEvent event) {
        GameApp.getInstance().getAudioManager().postGlobalEvent(WwiseCatalogue.EVENTS.LOCATION_SET_METROPOLIS);
    }

    @EventHandler
    public void onDialogOpenEvent(DialogOpenEvent event) {
        // Focused is posted on every dialog open without any check, so repeated opens post it
        // repeatedly.
        GameApp.getInstance().getAudioManager().postGlobalEvent(WwiseCatalogue.EVENTS.FOCUS_STATE_FOCUSED);
    }

    @EventHandler
    public void onEnterBuildingEvent(EnterBuildingEvent event) {
        GameApp.getInstance().getAudioManager().postGlobalEvent(WwiseCatalogue.EVENTS.MINE_STATE_IN);
    }

    @EventHandler
    public void onMenuPageOpen(MenuPageShowEvent event) {
        GameApp.getInstance().getAudioManager().postGlobalEvent(WwiseCatalogue.EVENTS.FOCUS_STATE_FOCUSED);
    }

    @EventHandler
    public void onOpenLteEvent(OpenLteEvent event) {
        GameApp.getInstance().getAudioManager().postGlobalEvent(WwiseCatalogue.EVENTS.LOCATION_SET_KANSAS);
    }
}
