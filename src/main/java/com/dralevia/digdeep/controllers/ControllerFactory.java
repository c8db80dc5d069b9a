/*
 * Maps string ids to new controller or building instances. createController tests a fixed list of
 * building ids first, then the mine area ids from the game data, then the LTE mine area ids, and
 * returns null when nothing matches. createBuilding does the same for TelroNor building types.
 * Both call equals on the argument, so a null id throws NullPointerException. The two area checks
 * read GameApp on every call, so the game data and the LTE manager must be loaded before an area
 * id can be resolved.
 */
package com.dralevia.digdeep.controllers;

import app.event.data.MineAreaData;
import com.dralevia.digdeep.data.gamedata.MineConfigData;
import com.dralevia.digdeep.lte.kansas.controllers.LTEBaseBuildingController;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.digdeep.lte.kansas.controllers.LTERecipeBuildingController;
import com.dralevia.digdeep.lte.kansas.controllers.RobotBuildingController;
import app.context.GameApp;
import telronor.BarBuilding;
import telronor.CasinoBuilding;
import telronor.CinemaBuilding;
import telronor.TelroNor;
import telronor.LiquorFactoryBuilding;
import telronor.MoneyLaundryBuilding;
import telronor.StockMarketBuilding;

import java.util.Iterator;

public class ControllerFactory {

    /**
     * Order matters here: a fixed id wins over a mine area with the same id, and a regular mine
     * area wins over an LTE one. Callers must handle the null returned for an unknown id.
     */
    public static BaseController createController(String id) {
        if(id.equals("base_building")){
            return new BaseBuildingController();
        }
        else if(id.equals("smelting_building")){
            return new SmeltingBuildingController();
        }
        else if(id.equals("crafting_building")){
            return new CraftingBuildingController();
        }
        else if(id.equals("chest_building")){
            return new ChestBuildingController();
        }else if(id.equals("office_building")){
            return new OfficeBuildingController();
        }else if(id.equals("bunker_building")){
            return new BunkerBuildingController();
        }else if(id.equals("station_building")){
            return new StationBuildingController();
        }else if(id.equals("docks_building")){
            return new DocksBuildingController();
        }else if(id.equals("makery_building")){
            return new MakeryBuildingController();
        }else if(id.equals("lte_base_building")){
            return new LTEBaseBuildingController();
        }
        else if(id.equals("lte_recipe_building")){
            return new LTERecipeBuildingController();
        }
        else if(id.equals("lte_robot_building")){
            return new RobotBuildingController();
        }else if(isMineArea(id)){
            return new MineAreaController(id);
        }else if(isLteMineArea(id)){
            return new LTEMineAreaController(id);
        }
        else {
            return null;
        }

    }



    /**
     * Matching is exact and case-sensitive, so "Bar" or any unlisted type returns null.
     */
    public static TelroNor createBuilding(String type){
        if(type.equals("liquor_factory")){
            return new LiquorFactoryBuilding();
        }
        else if(type.equals("bar")){
            return new BarBuilding();
        }
        else if(type.equals("cinema")){
            return new CinemaBuilding();
        }
        else if(type.equals("casino")){
            return new CasinoBuilding();
        }
        else if(type.equals("stock_market")){
            return new StockMarketBuilding();
        }
        else if(type.equals("money_laundry")){
            return new MoneyLaundryBuilding();
        }
        return null;
    }

    private static boolean isLteMineArea(String id) {
        // Scans the area values one by one and compares each area's own getId, not the map key,
        // stopping at the first match.
        Iterator iterator = GameApp.getInstance().getLteManager().getLteMineAreasData().getAreasById().values().iterator();
        while (iterator.hasNext()) {
            if(((MineAreaData) iterator.next()).getId().equals(id)){
                return true;
            }
        }
        return false;
    }

    private static boolean isMineArea(String id) {
        // Linear scan over every configured mine area; the cast requires the list to hold only
        // MineConfigData.
        Iterator iterator = GameApp.getInstance().getGameData().getMineAreasList().iterator();

        while (iterator.hasNext()) {
            if(((MineConfigData) iterator.next()).getId().equals(id)){
                return true;
            }
        }
        return false;
    }
}
