/*
 * Turns a string ID into either a building controller or a business building by exact,
 * case-sensitive matching. Fixed IDs are matched first; other building IDs are looked up in the
 * game data's mine area list each time a controller is requested. An ID that matches nothing gives
 * null.
 */
package com.dralevia.digdeep.controllers;

import com.dralevia.digdeep.data.gamedata.MineConfigData;

import app.game.GameScreen;

import java.util.Iterator;

import business.InnerBuilding;
import business.LiquorFactoryBuilding;
import business.BarBuilding;
import business.CinemaBuilding;
import business.CasinoBuilding;
import business.StockMarketBuilding;
import business.MoneyLaunderingBuilding;

public class BuildingControllerFactory {
    /**
     * A null id throws NullPointerException, since equals is called on it; a mine area whose ID
     * equals a fixed one gets the fixed controller.
     */
    public static BuildingController createBuildingController(String id) {
        if (id.equals("base_building")) {
            return new BaseBuildingController();
        } else if (id.equals("smelting_building")) {
            return new SmeltingBuildingController();
        } else if (id.equals("crafting_building")) {
            return new CraftingBuildingController();
        } else if (id.equals("chest_building")) {
            return new ChestBuildingController();
        } else if (id.equals("office_building")) {
            return new OfficeBuildingController();
        } else if (id.equals("station_building")) {
            return new StationBuildingController();
        } else if (isMineArea(id)) {
            return new MineAreaController(id);
        }

        // Callers must check for null when the ID is unknown.
        return null;
    }

    public static InnerBuilding createBusinessController(String id) {
        if (id.equals("liquor_factory")) {
            return new LiquorFactoryBuilding();
        } else if (id.equals("bar")) {
            return new BarBuilding();
        } else if (id.equals("cinema")) {
            return new CinemaBuilding();
        } else if (id.equals("casino")) {
            return new CasinoBuilding();
        }  else if (id.equals("stock_market")) {
            return new StockMarketBuilding();
        } else if (id.equals("money_laundry")) {
            return new MoneyLaunderingBuilding();
        }


        return null;
    }

    /**
     * Scans the mine area list in order and stops at the first matching ID; an empty list gives
     * false.
     */
    private static boolean isMineArea(String id) {
        Iterator<MineConfigData> iterator = GameScreen.getContext().getGameData().getMineAreasList().iterator();
        while (iterator.hasNext()) {
            MineConfigData area = iterator.next();

            if (area.getId().equals(id)) {
                return true;
            }
        }

        return false;
    }
}
