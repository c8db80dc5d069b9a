package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.enums.Rarity;

/**
 * Built from one JSON detail node; parsing also loads every research from data/researches.json.
 */
class ExpeditionBuildingData {

    int unlockLevel;
    ObjectMap<String, ResearchData> researches = new ObjectMap<>();
    Array<LabData> labs = new Array<>();

    public ExpeditionBuildingData(JsonValue detailValue, boolean external) {
        unlockLevel = detailValue.getInt("unlockLevel");

        // Each lab entry must supply every field read here, and they go into labs in file order.
        for (JsonValue lab : detailValue.get("labs")) {
            LabData labData = new LabData();
            labData.id = lab.getString("id");
            labData.title = lab.getString("title");
            labData.unlockLevel = lab.getInt("unlockLevel");
            labData.unlockPrice = lab.getInt("unlockPrice");
            labData.duration = lab.getInt("duration");
            labData.expeditionPrice = lab.getInt("expeditionPrice");
            labData.rendering = lab.getString("rendering");
            // A probability entry whose name matches no rarity is stored under common, replacing
            // any earlier common value.
            for (JsonValue probs : lab.get("probabilities")) {
                // the entry's name selects the rarity, falling back to common
                Rarity rarity = Rarity.COMMON;
                // The loop does not stop at the first match, so if names repeat, the last matching
                // rarity wins.
                for (Rarity value : Rarity.values()) {
                    if (probs.name.equals(value.getName())) {
                        rarity = value;
                    }
                }

                labData.probabilitiesMap.x(rarity, probs.asFloat());
            }

            labs.add(labData);
        }

        JsonValue jsonData;
        // external picks which file source the research file is read from; the path stays the same
        // either way.
        if (external) {
            jsonData = new JsonReader().p(i.e.d("data/researches.json").p());
        } else {
            jsonData = new JsonReader().p(i.e.b("data/researches.json").p());
        }

        for (JsonValue jsonObject : jsonData) {
            ResearchData researchData = new ResearchData(jsonObject);
            // Research IDs are map keys, so a later research with a repeated ID replaces the
            // earlier one.
            researches.put(researchData.getId(), researchData);
        }
    }

    class LabData {
        public String rendering;
        String id;
        String title;
        int unlockLevel;
        public int unlockPrice;
        public int expeditionPrice;
        int duration;
        ObjectMap<Rarity, Float> probabilitiesMap = new ObjectMap<>();

        public LabData() {}
    }
}
