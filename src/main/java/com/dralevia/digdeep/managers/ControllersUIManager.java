/*
 * Keeps track of the in-game controller panels and attaches or detaches them from one shared
 * container as the player moves between locations and game modes. Panels are registered through
 * the add methods into per-area arrays, and the mine panels go into maps keyed by layer ID. Event
 * handlers, reached through the EventManager registration made in the constructor, decide which
 * groups to show or hide. Showing adds each panel to the container and hiding calls remove() on
 * it, so registration and visibility are separate. The container field starts null and must be set
 * with setContainer before any show method or reset runs.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameModeChangedEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.LocationChangeEvent;
import com.dralevia.digdeep.events.SegmentChangeEndEvent;
import com.dralevia.digdeep.events.SegmentChangeStartEvent;
import com.dralevia.digdeep.events.UIReadyEvent;
import com.dralevia.digdeep.ui.controllers.BunkerFloorView;
import com.dralevia.digdeep.ui.controllers.ControllerPanel;
import com.dralevia.digdeep.ui.controllers.DocksLineBuildingPanel;
import com.dralevia.digdeep.ui.controllers.TelroNorControllerUI;
import com.dralevia.digdeep.ui.controllers.MineProgressPanel;
import com.dralevia.digdeep.ui.controllers.MiningBuildingPanel;
import com.dralevia.digdeep.ui.controllers.OfficeLabPanel;
import com.dralevia.digdeep.ui.controllers.TransportContractWidget;

import app.context.GameApp;
import app.hangar.MineBuildingPanel;
import app.reward.ChildrenOnlyGroup;

import java.util.Iterator;

public class ControllersUIManager implements IObserver {



    /**
     * Single parent for every shown panel. Show methods add to it and reset clears all its
     * children, whichever group they came from.
     */
    private ChildrenOnlyGroup container;

    /**
     * Mining panels grouped by layer ID, so only the panels for the current mine area's layer are
     * shown or hidden. Lists are created the first time a layer ID is used.
     */
    private ObjectMap<String, Array<MiningBuildingPanel>> miningBuildingUIMap = new ObjectMap<>();
    /**
     * LTE counterpart of miningBuildingUIMap, looked up with the LTE mine area controller's layer
     * ID.
     */
    private ObjectMap<String, Array<MineBuildingPanel>> lteMiningBuildingUIMap = new ObjectMap<>();
    private Array<ControllerPanel> upgroundControllerUIs = new Array<>();
    private Array<ControllerPanel> lteUpgroundControllerUIs = new Array<>();
    /**
     * Panels shown and hidden together with upgroundControllerUIs, but held apart so they are
     * added to the container after them.
     */
    private Array<MineProgressPanel> mineAreaTopUIs = new Array<>();
    private Array<OfficeLabPanel> officeLabBuildingUIs = new Array<>();
    private Array<TelroNorControllerUI> telroNorUIs = new Array<>();
    private Array<TransportContractWidget> stationLineBuildingUIs = new Array<>();
    private Array<DocksLineBuildingPanel> docksLineBuildingUIs = new Array<>();
    private Array<BunkerFloorView> bunkerFloorBuildingUIs = new Array<>();

    /**
     * Registration happens at construction, so events can arrive before setContainer is called. A
     * handler that shows panels at that point would dereference a null container.
     */
    public ControllersUIManager() {
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Only detaches the panels. They stay in docksLineBuildingUIs so a later show can re-add them.
     */
    private void hideDocksBuildingsUI() {
        Iterator<DocksLineBuildingPanel> iterator = docksLineBuildingUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            panel.remove();
        }
    }

    private void hideInnerBuildingsUI() {
        Iterator<TelroNorControllerUI> iterator = telroNorUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            panel.remove();
        }
    }

    private void hideStationBuildingsUI() {
        Iterator<TransportContractWidget> iterator = stationLineBuildingUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            panel.remove();
        }
    }

    /**
     * Adds every registered bunker floor view to the container, whether or not it was already
     * showing.
     */
    private void showBunkerFloorUI() {
        Iterator<BunkerFloorView> iterator = bunkerFloorBuildingUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            container.addActor(panel);
        }
    }

    private void showDocksBuildingsUI() {
        Iterator<DocksLineBuildingPanel> iterator = docksLineBuildingUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            container.addActor(panel);
        }

    }

    private void showInnerBuildingsUI() {
        Iterator<TelroNorControllerUI> iterator = telroNorUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            container.addActor(panel);
        }
    }

    private void showOfficeLabsUI() {
        Iterator<OfficeLabPanel> iterator = officeLabBuildingUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            container.addActor(panel);
        }
    }

    private void showStationBuildingsUI() {
        Iterator<TransportContractWidget> iterator = stationLineBuildingUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            container.addActor(panel);
        }
    }

    /**
     * Lazily creates the per-layer list, then appends the panel. Adding the same panel twice
     * stores it twice, so it is added to the container twice on show.
     */
    public void addLTEMiningBuildingUI(String layerID, MineBuildingPanel minePanel) {
        if (!lteMiningBuildingUIMap.containsKey(layerID)) {
            Array<MineBuildingPanel> list = new Array<>();
            lteMiningBuildingUIMap.put(layerID, list);
        }
        Array<MineBuildingPanel> list = lteMiningBuildingUIMap.get(layerID);
        list.add(minePanel);

    }

    /**
     * Same lazy-list pattern as the LTE variant. For example, panels added for layers "a", "a",
     * "b" give a list of two under "a" and one under "b".
     */
    public void addMiningBuildingUI(String layerID, MiningBuildingPanel miningPanel) {
        if (!miningBuildingUIMap.containsKey(layerID)) {
            Array<MiningBuildingPanel> list = new Array<>();
            miningBuildingUIMap.put(layerID, list);
        }
        Array<MiningBuildingPanel> list = miningBuildingUIMap.get(layerID);
        list.add(miningPanel);
    }

    public void hideBunkerFloorUI() {
        Iterator<BunkerFloorView> iterator = bunkerFloorBuildingUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            panel.remove();
        }
    }

    /**
     * Skips everything when there is no LTE mine area controller. Otherwise only the current
     * layer's panels are detached; panels from other layers are left untouched.
     */
    public void hideLTEMiningBuildingsUI() {
        if (GameApp.getInstance().getLteMineAreaController() != null) {
            String layerID = GameApp.getInstance().getLteMineAreaController().getMineConfigData().getId();
            if (lteMiningBuildingUIMap.containsKey(layerID)) {
                Array<MineBuildingPanel> list = lteMiningBuildingUIMap.get(layerID);
                Iterator<MineBuildingPanel> iterator = list.iterator();
                while (iterator.hasNext()) {
                    MineBuildingPanel panel = iterator.next();
                    panel.remove();
                }
            }
        }
    }

    public void hideLTEUpGroundBuildingsUI() {
        Iterator<ControllerPanel> iterator = lteUpgroundControllerUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            panel.remove();
        }
    }

    /**
     * Reads the current mine area with no null check, so a current mine area must exist. Only
     * panels under its layer ID are removed, and an unknown ID does nothing.
     */
    public void hideMiningBuildingsUI() {
        String layerID = GameApp.getInstance().getCurrentMineArea().getMineConfigData().getId();
        if (miningBuildingUIMap.containsKey(layerID)) {
            Array<MiningBuildingPanel> list = miningBuildingUIMap.get(layerID);
            Iterator<MiningBuildingPanel> iterator = list.iterator();
            while (iterator.hasNext()) {
                MiningBuildingPanel panel = iterator.next();
                panel.remove();
            }
        }
    }

    public void hideOfficeLabsUI() {
        Iterator<OfficeLabPanel> iterator = officeLabBuildingUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            panel.remove();
        }
    }

    /**
     * Detaches both the controller panels and the mine progress panels, the same two groups
     * showUpgroundControllersUI attaches.
     */
    public void hideUpgroundControllerUI() {
        Iterator<ControllerPanel> iterator = upgroundControllerUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            panel.remove();
        }

        Iterator<MineProgressPanel> topUIs = mineAreaTopUIs.iterator();
        while (topUIs.hasNext()) {
            MineProgressPanel topUI = topUIs.next();
            topUI.remove();
        }
    }

    @EventHandler
    public void onGameModeChanged(GameModeChangedEvent event) {
        // Entering normal GAME mode hides only the LTE groups. Entering LTE hides every
        // normal-mode group, including the current layer's mining panels. Any other mode value
        // changes nothing.
        if (event.getGameMode() == GameMode.GAME) {
            hideLTEUpGroundBuildingsUI();
            hideLTEMiningBuildingsUI();
        } else if (event.getGameMode() == GameMode.LTE) {
            hideInnerBuildingsUI();
            hideOfficeLabsUI();
            hideBunkerFloorUI();
            hideStationBuildingsUI();
            hideDocksBuildingsUI();
            hideUpgroundControllerUI();
            hideMiningBuildingsUI();
        }
    }

    @EventHandler
    public void onLocationChangeEvent(LocationChangeEvent event) {
        // The OUTSIDE branch is the only normal-mode case that hides other groups before showing.
        // It clears every interior and underground group, then shows the upground panels. The
        // building branches only add their own group, so leaving one building for another without
        // passing OUTSIDE leaves both groups attached.
        if (event.getLocation() == NavigationManager.LocationMode.UNDERGROUND) {
            showMiningBuildingsUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.OUTSIDE) {
            hideMiningBuildingsUI();
            hideOfficeLabsUI();
            hideStationBuildingsUI();
            hideDocksBuildingsUI();
            hideInnerBuildingsUI();
            hideBunkerFloorUI();
            showUpgroundControllersUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            showOfficeLabsUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.BUNKER_BUILDING) {
            showBunkerFloorUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.BASE_BUILDING) {
            showInnerBuildingsUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.STATION_BUILDING) {
            showStationBuildingsUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            showDocksBuildingsUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.LTE_OUTSIDE) {
            // Going to the LTE surface shows its panels and detaches the current LTE layer's
            // mining panels, mirroring the OUTSIDE case for normal mode.
            showLTEUpGroundBuildingsUI();
            hideLTEMiningBuildingsUI();
        } else if (event.getLocation() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            showLTEMiningBuildingsUI();
        }
    }

    /**
     * Detaches every LTE mining panel across all layers, then empties the map. Later adds start
     * from fresh per-layer lists.
     */
    public void removeAllLTEMiningBuildingUI() {
        for (Array<MineBuildingPanel> list : lteMiningBuildingUIMap.values()) {
            for (MineBuildingPanel panel : list) {
                panel.remove();
            }
        }
        lteMiningBuildingUIMap.clear();
    }

    /**
     * Detaches and forgets all LTE surface panels. Unlike hideLTEUpGroundBuildingsUI, they cannot
     * be shown again until re-registered.
     */
    public void removeAllLTUpgroundBuildingUI() {
        for (ControllerPanel controllerPanel : lteUpgroundControllerUIs) {
            controllerPanel.remove();
        }
        lteUpgroundControllerUIs.clear();
    }

    /**
     * removeValue with false compares using equals() rather than identity and drops only the first
     * match. The panel is detached even if it was not in the list.
     */
    public void removeLTEUpgroundControllerUI(ControllerPanel panel) {
        lteUpgroundControllerUIs.removeValue(panel, false);
        panel.remove();
    }

    /**
     * Unregisters the panel so later showUpgroundControllersUI calls skip it, and detaches it from
     * wherever it is attached now.
     */
    public void removeUpgroundControllerUI(ControllerPanel panel) {
        upgroundControllerUIs.removeValue(panel, false);
        panel.remove();
    }

    /**
     * Empties the container and every panel array and map except lteMiningBuildingUIMap, which
     * only removeAllLTEMiningBuildingUI clears. Panels must be registered again before any show
     * call has something to add.
     */
    public void reset() {
        container.clearChildren();
        miningBuildingUIMap.clear();
        upgroundControllerUIs.clear();
        mineAreaTopUIs.clear();
        officeLabBuildingUIs.clear();
        bunkerFloorBuildingUIs.clear();
        stationLineBuildingUIs.clear();
        telroNorUIs.clear();
        docksLineBuildingUIs.clear();
        lteUpgroundControllerUIs.clear();
    }

    public void showLTEMiningBuildingsUI() {
        // Unlike hideLTEMiningBuildingsUI, this reads the LTE mine area controller without a null
        // check, so it expects one to exist when called.
        String layerID = GameApp.getInstance().getLteMineAreaController().getMineConfigData().getId();
        if (lteMiningBuildingUIMap.containsKey(layerID)) {
            Array<MineBuildingPanel> list = lteMiningBuildingUIMap.get(layerID);
            Iterator<MineBuildingPanel> iterator = list.iterator();
            while (iterator.hasNext()) {
                MineBuildingPanel panel = iterator.next();
                container.addActor(panel);
            }
        }
    }

    public void showLTEUpGroundBuildingsUI() {
        Iterator<ControllerPanel> iterator = lteUpgroundControllerUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            container.addActor(panel);
        }
    }

    public void showMiningBuildingsUI() {
        String layerID = GameApp.getInstance().getCurrentMineArea().getMineConfigData().getId();
        if (miningBuildingUIMap.containsKey(layerID)) {
            Array<MiningBuildingPanel> list = miningBuildingUIMap.get(layerID);
            Iterator<MiningBuildingPanel> iterator = list.iterator();
            while (iterator.hasNext()) {
                MiningBuildingPanel panel = iterator.next();
                container.addActor(panel);
            }
        }
    }

    /**
     * Controller panels are added first and progress panels second. The progress panels therefore
     * come later in the container's child order each time this runs.
     */
    public void showUpgroundControllersUI() {
        Iterator<ControllerPanel> iterator = upgroundControllerUIs.iterator();
        while (iterator.hasNext()) {
            ControllerPanel panel = iterator.next();
            container.addActor(panel);
        }
        Iterator<MineProgressPanel> topIterator = mineAreaTopUIs.iterator();
        while (topIterator.hasNext()) {
            MineProgressPanel topUI = topIterator.next();
            container.addActor(topUI);
        }
    }

    public void addBunkerFloorUI(BunkerFloorView bunkerView) {
        bunkerFloorBuildingUIs.add(bunkerView);
    }

    public void addDocksLineBuildingUI(DocksLineBuildingPanel dockPanel) {
        docksLineBuildingUIs.add(dockPanel);
    }

    public void addTelroNorUI(TelroNorControllerUI ui) {
        telroNorUIs.add(ui);
    }

    public void addLTEUpGroundBuildingUI(ControllerPanel panel) {
        lteUpgroundControllerUIs.add(panel);
    }

    public void addOfficeLabUI(OfficeLabPanel officePanel) {
        officeLabBuildingUIs.add(officePanel);
    }

    public void addStationLineBuildingUI(TransportContractWidget contractWidget) {
        stationLineBuildingUIs.add(contractWidget);
    }

    public void addUpgroundControllerTopUI(MineProgressPanel progressPanel) {
        mineAreaTopUIs.add(progressPanel);
    }

    public void addUpgroundControllerUI(ControllerPanel panel) {
        upgroundControllerUIs.add(panel);
    }

    public ChildrenOnlyGroup getContainer() {
        return container;
    }

    /**
     * Receives the segment-change end notification and takes no action on it.
     */
    @EventHandler
    public void onSegmentNavigatedEndEvent(SegmentChangeEndEvent event) {

    }

    /**
     * Receives the segment-change start notification and takes no action on it.
     */
    @EventHandler
    public void onSegmentNavigatedStartEvent(SegmentChangeStartEvent event) {

    }

    /**
     * Shows the surface panels once the UI reports it is ready. Any panels registered after this
     * event are not shown until another show call.
     */
    @EventHandler
    public void onUIReadyEvent(UIReadyEvent event) {
        showUpgroundControllersUI();
    }

    public void setContainer(ChildrenOnlyGroup container) {
        this.container = container;
    }

    /**
     * Attaches one panel without registering it in any list. Group-wide hide methods only reach it
     * if it was also added through a registration method.
     */
    public void showLTEMiningBuildingUI(ControllerPanel panel) {
        container.addActor(panel);
    }

    public void showLTEUpGroundBuildingUI(ControllerPanel panel) {
        container.addActor(panel);
    }

    /**
     * Shows a single mining panel regardless of its layer, bypassing the current-layer lookup used
     * by showMiningBuildingsUI.
     */
    public void showMiningBuildingUI(MiningBuildingPanel miningPanel) {
        container.addActor(miningPanel);
    }

    /**
     * Attaches any panel directly. Only panels also registered through addUpgroundControllerTopUI
     * are detached by hideUpgroundControllerUI.
     */
    public void showUpgroundControllerTopUI(ControllerPanel panel) {
        container.addActor(panel);
    }

    public void showUpgroundControllerUI(ControllerPanel panel) {
        container.addActor(panel);
    }
}
