/*
 * Holds the office building's definition, read from a JSON node, plus its nested labs and a
 * research table loaded from a separate researches file. The constructor registers the building,
 * then fills one LabData per "labs" entry; each lab registers itself when it is created. It then
 * builds a ResearchData for each entry of the research file, numbering them by position. The lab
 * count is the number of slots the building reports.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.ISlottable;
import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.data.UnlockableUtils;
import com.dralevia.digdeep.utils.Rarity;

import com.badlogic.gdx.Gdx;

import app.context.GameApp;

public class OfficeBuildingData implements IUnlockable, ISlottable {

    String buildingID;
    int ordinal;
    int unlockLevel;

    Array<LabData> labs = new Array<>();
    ObjectMap<String, ResearchData> researches = new ObjectMap<>();

    public OfficeBuildingData (JsonValue jsonData, boolean isTest) {
        // Registration happens before any field is parsed; id() returns a fixed string, so the
        // building's id does not depend on the JSON.
        GameApp.getInstance().getGameData().registerUnlockable(this);


        ordinal = jsonData.getInt("ordinal");
        unlockLevel = jsonData.getInt("unlockLevel");


        for (JsonValue subBuilding : jsonData.get("labs")) {
            LabData labData = new LabData();
            labData.id = subBuilding.getString("id");
            labData.ordinal = subBuilding.getInt("ordinal");
            labData.title = subBuilding.getString("title");
            labData.unlockLevel = subBuilding.getInt("unlockLevel");
            labData.unlockPrice = subBuilding.getInt("unlockPrice");
            labData.duration = subBuilding.getInt("duration");
            labData.paperMakingPrice = subBuilding.getInt("paperMakingPrice");
            labData.rendering = subBuilding.getString("rendering");

            // Each child of "probabilities" is named after a rarity. A name that matches no Rarity
            // is stored under COMMON, replacing any earlier COMMON value. For example, "rare":
            // 0.25 puts 0.25 under the Rarity whose name is "rare".
            for (JsonValue probability : subBuilding.get("probabilities")) {
                Rarity rarity = Rarity.COMMON;
                for (Rarity r : Rarity.values()) {
                    if(probability.name.equals(r.getName())) {
                        rarity = r;
                    }
                }
                labData.probabilitiesMap.put(rarity, probability.asFloat());
            }

            labs.add(labData);
        }
        JsonReader json = new JsonReader();

        // In test mode the research file is read from local storage; otherwise it is read from
        // internal assets.
        JsonValue researchesArray = isTest ? json.parse(Gdx.files.local("data/researches.json").readString()) : json.parse(Gdx.files.internal("data/researches.json").readString());
        int index = 0;
        for (JsonValue jsonValue : researchesArray) {
            ResearchData researchData = new ResearchData(jsonValue);
            // The index is the entry's position in the file, counted before the put. A repeated id
            // replaces the earlier entry but still advances the index.
            researchData.setIndex(index);
            researches.put(researchData.getId(), researchData);
            index++;
        }

    }

    @Override
    public Object getData(Class context) {
        return UnlockableUtils.getData(this, context);
    }

    @Override
    public String id() {
        return "office_building";
    }

    @Override
    public IUnlockable.Type type() {
        return IUnlockable.Type.OFFICE_BUILDING;
    }

    @Override
    public int unlockLevel() {
        return unlockLevel;
    }

    @Override
    public int getSlotIndexCount() {
        return labs.size;
    }

    /**
     * Inner class, so each lab keeps a reference to its building. Creating one registers it at
     * once, before the constructor loop assigns its fields.
     */
    public class LabData implements IUnlockable {
        String id;
        int ordinal;
        String title;
        int unlockLevel;
        public int unlockPrice;
        int duration;
        public int paperMakingPrice;
        public String rendering;

        public LabData () {
            GameApp.getInstance().getGameData().registerUnlockable(this);
        }

        /**
         * Maps each rarity to the float read from the lab's probabilities object; rarities absent
         * from the JSON have no entry.
         */
        ObjectMap<Rarity, Float> probabilitiesMap = new ObjectMap<>();

        @Override
        public Object getData(Class context) {
            return UnlockableUtils.getData(this, context);
        }

        @Override
        public String id() {
            return id;
        }

        @Override
        public IUnlockable.Type type() {
            return IUnlockable.Type.OFFICE_FLOOR;
        }

        @Override
        public int unlockLevel() {
            return unlockLevel;
        }
    }
}
