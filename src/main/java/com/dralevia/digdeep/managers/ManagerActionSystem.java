/*
 * Applies and withdraws the bonus a master card gives while it is assigned, driven by add, remove
 * and upgrade events delivered through EventManager. startAction reads the master's static data
 * and saved level, takes that level's extra action multiplier and hands it to the target chosen by
 * the master's extra action kind: a boosted mine, a named inner building, the warehouse seller
 * widget, or every inner building. endAction undoes the same target, resetting a mine to
 * multiplier 1 or removing the master's entry by its ID. The mine to boost is shared state that
 * must be set through setOtherCollectionMineID before an OTHER_COLLECTING master starts.
 */
package com.dralevia.digdeep.managers;

import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.AddMasterEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.RemoveMasterEvent;
import com.dralevia.digdeep.events.firebase.MasterUpgradeEvent;

import app.game.GameScreen;

import buildings.InnerBuilding;

public class ManagerActionSystem implements IObserver {

    /**
     * Mine boosted by an OTHER_COLLECTING master. Null means no mine, and startAction then applies
     * nothing for that kind.
     */
    private String otherCollectionMineID = null;

    public ManagerActionSystem () {
        // Registering here means the handlers below receive events as soon as an instance exists.
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Undoes what startAction applied for this master, choosing the target by the same extra
     * action kind. A master whose kind is NONE changes nothing.
     */
    private void endAction (String masterID) {
        MasterData masterByID = GameScreen.getContext().getGameData().getMasterByID(masterID);
        int level = GameScreen.getContext().getSaveData().getMaster(masterByID.getId()).getLevel();

        MasterData.MasterLevelData masterLevelData = masterByID.getLevels().get(level);
        if (masterByID.getExtraAction() != MasterData.ExtraAction.NONE) {
            if (masterByID.getExtraAction() == MasterData.ExtraAction.OTHER_COLLECTING) {
                if (otherCollectionMineID != null) {
                    if (GameScreen.getContext().getMineController().getMine(otherCollectionMineID) != null) {
                        // A multiplier of 1 cancels the boost.
                        GameScreen.getContext().getMineController().getMine(otherCollectionMineID).setExternalSpeedMultiplier(1);
                    }
                    // The mine ID is cleared even when the mine no longer exists. A later start
                    // therefore needs a new setOtherCollectionMineID call, except in the upgrade
                    // path, which restores it.
                    otherCollectionMineID = null;

                }
            } else if (masterByID.getExtraAction() == MasterData.ExtraAction.BAR_BUILDING) {
                if (GameScreen.getContext().getInnerBuildingsContainer().getTelroNorByID("bar_building") != null) {
                    if (GameScreen.getContext().getInnerBuildingsContainer().getTelroNorByID("bar_building") != null) {
                        // Removal is keyed by master ID, so only this master's entry leaves the
                        // bar building.
                        GameScreen.getContext().getInnerBuildingsContainer().getTelroNorByID("bar_building").removeMasterAction(masterID);
                    }
                }
            } else if (masterByID.getExtraAction() == MasterData.ExtraAction.SMOOSH_BUILDING) {
                if (GameScreen.getContext().getInnerBuildingsContainer().getTelroNorByID("liquor_factory_building") != null) {
                    if (GameScreen.getContext().getInnerBuildingsContainer().getTelroNorByID("liquor_factory_building") != null) {
                        GameScreen.getContext().getInnerBuildingsContainer().getTelroNorByID("liquor_factory_building").removeMasterAction(masterID);
                    }
                }
            } else if (masterByID.getExtraAction() == MasterData.ExtraAction.MINERAL_SELL) {
                GameScreen.getContext().getGameUI().getWarehouseDialog().getWarehouseItemSellerWidget().removeMineralSellMaster(masterID);
            } else if (masterByID.getExtraAction() == MasterData.ExtraAction.ALL_SELL) {
                GameScreen.getContext().getGameUI().getWarehouseDialog().getWarehouseItemSellerWidget().removeAllSellMaster(masterID);
            } else if (masterByID.getExtraAction() == MasterData.ExtraAction.INNER_BUILDING) {
                // Mirrors the loop in startAction, removing this master from every inner building
                // it was added to.
                for (InnerBuilding building : GameScreen.getContext().getInnerBuildingsContainer().getInnerBuildingsList()) {
                    building.removeMasterAction(masterID);
                }
            }
        }
    }

    /**
     * Checks mines, then inner buildings, then trucks, then labs, and returns true on the first
     * match. When the lab manager is null, labs are skipped rather than failing.
     */
    public boolean isManagerAssignedAnywhere (String masterID) {
        //Check first if any mine has it assigned
        if (GameScreen.getContext().getMiningBuildingManager().getMineType(masterID) != MiningBuildingManager.MineType.NONE) {
            return true;
        }


        //Inner building has it assigned
        if (GameScreen.getContext().getTelroNorManager().isMasterAssignedToBuilding(masterID)) {
            return true;
        }

        //Truck has it assigned
        if (GameScreen.getContext().getTruckManager().isMasterAssignedToBuilding(masterID)) {
            return true;
        }

        if (GameScreen.getContext().getLabManager() != null) {
            //If assigned to lab
            if (GameScreen.getContext().getLabManager().isAssignedToAnyLab(masterID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Upgrading re-applies the bonus so that the new level's multiplier replaces the old one.
     * Masters not assigned anywhere are left untouched.
     */
    @EventHandler
    public void onMasterCardUpgrade(MasterUpgradeEvent event) {
        if (isManagerAssignedAnywhere(event.getMasterId())) {

            // endAction nulls the shared mine ID, so it is saved first and put back before
            // startAction. For example, a mine boosted at 1.5 is reset to 1 and then set to the
            // new level's value, say 2.0.
            String boostedMineID = otherCollectionMineID;
            endAction(event.getMasterId());
            otherCollectionMineID = boostedMineID;
            startAction(event.getMasterId());
        }

    }

    /**
     * The saved level indexes the master's level list, and that level's extra action multiplier is
     * the value every target below receives.
     */
    public void startAction (String masterID) {
        MasterData masterByID = GameScreen.getContext().getGameData().getMasterByID(masterID);
        int level = GameScreen.getContext().getSaveData().getMaster(masterByID.getId()).getLevel();

        MasterData.MasterLevelData masterLevelData = masterByID.getLevels().get(level);

        if (masterByID.getExtraAction() != MasterData.ExtraAction.NONE) {
            if (masterByID.getExtraAction() == MasterData.ExtraAction.OTHER_COLLECTING) {
                // If no mine ID was set beforehand, or the mine cannot be found, the boost is
                // silently skipped.
                if (otherCollectionMineID != null) {
                    if (GameScreen.getContext().getMineController().getMine(otherCollectionMineID) != null) {
                        GameScreen.getContext().getMineController().getMine(otherCollectionMineID).setExternalSpeedMultiplier(masterLevelData.getExtraActionMul());
                    }

                }
            } else if (masterByID.getExtraAction() == MasterData.ExtraAction.BAR_BUILDING) {
                // The building is looked up by a fixed ID. If it is absent, the master's action is
                // skipped rather than queued.
                if (GameScreen.getContext().getInnerBuildingsContainer().getTelroNorByID("bar_building") != null) {
                    GameScreen.getContext().getInnerBuildingsContainer().getTelroNorByID("bar_building").addMasterAction(masterID, masterLevelData.getExtraActionMul());
                }
            } else if (masterByID.getExtraAction() == MasterData.ExtraAction.SMOOSH_BUILDING) {
                if (GameScreen.getContext().getInnerBuildingsContainer().getTelroNorByID("liquor_factory_building") != null) {
                    GameScreen.getContext().getInnerBuildingsContainer().getTelroNorByID("liquor_factory_building").addMasterAction(masterID, masterLevelData.getExtraActionMul());
                }
            } else if (masterByID.getExtraAction() == MasterData.ExtraAction.MINERAL_SELL) {
                // The seller widget keeps per-master entries, so endAction can later remove
                // exactly this master's multiplier.
                GameScreen.getContext().getGameUI().getWarehouseDialog().getWarehouseItemSellerWidget().addMineralSellMaster(masterID, masterLevelData.getExtraActionMul());
            } else if (masterByID.getExtraAction() == MasterData.ExtraAction.ALL_SELL) {
                GameScreen.getContext().getGameUI().getWarehouseDialog().getWarehouseItemSellerWidget().addAllSellMaster(masterID, masterLevelData.getExtraActionMul());
            } else if (masterByID.getExtraAction() == MasterData.ExtraAction.INNER_BUILDING) {
                for (InnerBuilding building : GameScreen.getContext().getInnerBuildingsContainer().getInnerBuildingsList()) {
                    // Every inner building receives the same multiplier under this master's ID.
                    building.addMasterAction(masterID, masterLevelData.getExtraActionMul());
                }
            }
        }
    }

    @EventHandler
    public void onAddMasterEvent (AddMasterEvent event) {
        // A newly added master starts its action immediately, with no assignment check.
        startAction(event.getMasterID());
    }

    @EventHandler
    public void onRemoveMasterEvent(RemoveMasterEvent event) {
        // Removal always runs endAction, even if the master's action never started.
        endAction(event.getMasterID());
    }

    /**
     * This must be called before startAction for an OTHER_COLLECTING master, because startAction
     * reads this field.
     */
    public void setOtherCollectionMineID(String otherCollectionMineID) {
        this.otherCollectionMineID = otherCollectionMineID;
    }
}
