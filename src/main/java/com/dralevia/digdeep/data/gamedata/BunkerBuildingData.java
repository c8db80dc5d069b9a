/*
 * Parses the bunker building from JSON: its unlock level and an ordered list of floors, each
 * filled with id, title, unlock level, rendering, icon region, animation and items. It answers the
 * unlockable contract with a fixed id and the BUNKER_BUILDING type, and delegates getData to
 * UnlockableUtils.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.data.UnlockableUtils;

public class BunkerBuildingData implements IUnlockable {
    private int unlockLevel;

    public BunkerBuildingData(JsonValue jsonValue) {
        unlockLevel = jsonValue.getInt("unlockLevel");
        for(JsonValue floor : jsonValue.get("floors")) {
            BunkerFloorData floorData = new BunkerFloorData();
            floorData.id = floor.getString("id");
            floorData.title = floor.getString("title");
            floorData.unlockLevel = floor.getInt("unlockLevel");
            floorData.rendering = floor.getString("rendering");
            // icon_region and animation are optional and fall back to "ui-energy-badge" and
            // "radioactive-disinfection"; every other floor key is required.
            floorData.iconRegion = floor.getString("icon_region", "ui-energy-badge");
            floorData.animation = floor.getString("animation", "radioactive-disinfection");

            // The floor parses each item itself, and floors are added to rooms in JSON order.
            for(JsonValue item : floor.get("items")) {

                floorData.addItem(item);
            }

            rooms.add(floorData);
        }
    }

    /**
     * Field initializers run before the constructor body, so rooms already exists when the
     * constructor adds floors, even though it is declared below it.
     */
    private Array<BunkerFloorData> rooms = new Array<>();


    @Override
    public String id() {
        return "bunker_building";
    }

    @Override
    public Type type() {
        return Type.BUNKER_BUILDING;
    }

    @Override
    public int unlockLevel() {
        return unlockLevel;
    }

    @Override
    public Object getData(Class c) {
        return UnlockableUtils.getData(this, c);
    }

    public Array<BunkerFloorData> getRooms () {
        return rooms;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }
}
