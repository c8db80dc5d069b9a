/*
 * Builds expedition config from a parsed detail value: an unlock level, then one LabData per entry
 * under labs, each with prices, duration, rendering and a probability table keyed by rarity.
 * Research entries do not come from the detail value but from data/researches.json, read through
 * one of two loaders chosen by the external flag, and are stored by research id.
 */
package com.dralevia.digdeep.data.gamedata;

import b.a.a.i;

import com.badlogic.gdx.utils.a0;
import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.s;
import com.badlogic.gdx.utils.t;
import com.dralevia.digdeep.enums.Rarity;

class ExpeditionBuildingData {

    int unlockLevel;
    a0<String, ResearchData> researches = new a0<>();
    b_2<LabData> labs = new b_2<>();

    public ExpeditionBuildingData(t detailValue, boolean external) {
        unlockLevel = detailValue.F("unlockLevel");

        for (t lab : detailValue.y("labs")) {
            LabData labData = new LabData();
            labData.id = lab.K("id");
            labData.title = lab.K("title");
            labData.unlockLevel = lab.F("unlockLevel");
            labData.unlockPrice = lab.F("unlockPrice");
            labData.duration = lab.F("duration");
            labData.expeditionPrice = lab.F("expeditionPrice");
            labData.rendering = lab.K("rendering");
            for (t probs : lab.y("probabilities")) {
                // the entry's name selects the rarity, falling back to common
                Rarity rarity = Rarity.COMMON;
                // The loop does not stop at a match, so if two rarities shared a name, the later
                // one in Rarity.values() would be the one kept.
                for (Rarity value : Rarity.values()) {
                    if (probs.h.equals(value.getName())) {
                        rarity = value;
                    }
                }

                labData.probabilitiesMap.x(rarity, probs.k());
            }

            labs.a(labData);
        }

        t jsonData;
        // Both branches read and parse the same path with s; only the call on i.e differs, d when
        // external and b otherwise.
        if (external) {
            jsonData = new s().p(i.e.d("data/researches.json").p());
        } else {
            jsonData = new s().p(i.e.b("data/researches.json").p());
        }

        // Each research is keyed by its own getId(), not by its position in the file.
        for (t jsonObject : jsonData) {
            ResearchData researchData = new ResearchData(jsonObject);
            researches.x(researchData.getId(), researchData);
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
        a0<Rarity, Float> probabilitiesMap = new a0<>();

        public LabData() {}
    }
}
