/*
 * Builds the concrete quest object for a QuestData entry by its type string. The types are checked
 * one after another and the first match is returned. The lte_ prefixed types come from a separate
 * package. An unmatched type yields null.
 */
package com.dralevia.digdeep.quests;

import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.lte.kansas.quests.DummyQuest;
import com.dralevia.digdeep.lte.kansas.quests.LTEBuildMineQuest;
import com.dralevia.digdeep.lte.kansas.quests.LTEGainResourceQuest;
import com.dralevia.digdeep.lte.kansas.quests.LTEHaveCoinsQuest;
import com.dralevia.digdeep.lte.kansas.quests.LTEHaveMiningBuildingQuest;
import com.dralevia.digdeep.lte.kansas.quests.LTERobotPartQuest;

public class QuestFactory {

    /**
     * Matching uses String.equals, so keys must match exactly, case included; a null type throws
     * NullPointerException at the first comparison.
     */
    public static AbstractQuest createQuest(QuestData data) {
        if(data.getType().equals("open_chest")) {
            return new OpenChestQuest(data);
        }
        if(data.getType().equals("gain_resources")) {
            return new GainResourceQuest(data);
        }
        // This key uses hyphens where the others use underscores, so data must spell it exactly
        // this way.
        if(data.getType().equals("make-mining-station")) {
            return new MakeMiningStationQuest(data);
        }
        if(data.getType().equals("clear_mine_area")) {
            return new ClearMineAreaQuest(data);
        }
        if(data.getType().equals("office")) {
            return new OfficeQuest(data);
        }
        if(data.getType().equals("have_coins")) {
            return new HaveCoinsQuest(data);
        }
        if(data.getType().equals("have_mining_building")) {
            return new HaveMiningBuildingQuest(data);
        }
        if(data.getType().equals("mining_station_amount_level")) {
            return new HaveMiningBuildingAmountLevelQuest(data);
        }
        if(data.getType().equals("assign_master")) {
            return new AssignMasterQuest(data);
        }
        if(data.getType().equals("sell_material")) {
            return new SellResurceQuest(data);
        }
        if(data.getType().equals("inner_building_level")) {
            return new HaveTelroNorLevelQuest(data);
        }
        if(data.getType().equals("unlock_research")) {
            return new UnlockResearchQuest(data);
        }
        if (data.getType().equals("contract")) {
            return new ContractQuest(data);
        }
        if(data.getType().equals("import")) {
            return new ImporttQuest(data);
        }
        if(data.getType().equals("bunker_floor")) {
            return new BunkerFloorQuest(data);
        }
        if(data.getType().equals("bunker_item")) {
            return new BunkerItemQuest(data);
        }

        // LTE START
        if (data.getType().equals("lte_gain_resources")) {
            return new LTEGainResourceQuest(data);
        }
        if (data.getType().equals("lte_dummy_quest")) {
            return new DummyQuest(data);
        }
        if (data.getType().equals("lte_build_mine_area")) {
            return new LTEBuildMineQuest(data);
        }
        if (data.getType().equals("lte_have_mining_building")) {
            return new LTEHaveMiningBuildingQuest(data);
        }
        if (data.getType().equals("lte_have_coins")) {
            return new LTEHaveCoinsQuest(data);
        }
        if (data.getType().equals("lte_robot_part")) {
            return new LTERobotPartQuest(data);
        }
        // LTE END

        return null;
    }
}
