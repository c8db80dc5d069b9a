/*
 * Describes content that becomes available at a given level and is identified by an id and a Type.
 * Some Types carry a lookup that resolves an id through the app's game data, such as masters,
 * recipes, research or building lines; the other kinds have no lookup.
 */
package com.dralevia.digdeep.data;

import app.context.GameApp;

public interface IUnlockable {

    enum Type {
        MASTER(id -> GameApp.getInstance().getGameData().getMasterByID(id)),
        OFFICE_FLOOR(id -> GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingData(id)),
        RECIPE(id -> GameApp.getInstance().getGameData().getRecipeById(id)),
        RESEARCH(id -> GameApp.getInstance().getGameData().getBuildingsData().getResearchById(id)),
        STATION_LINE(id -> GameApp.getInstance().getGameData().getBuildingsData().getStationData(id)),
        DOCKS_LINE(id -> GameApp.getInstance().getGameData().getBuildingsData().getDockData(id)),
        DOCKS_BUILDING,
        ADVANCED,
        BASIC,
        MAKERY,
        BUNKER_BUILDING,
        OFFICE_BUILDING,
        STATION_BUILDING;


        /**
         * Null for the kinds built without a lookup, which is what the no-argument constructor
         * sets.
         */
        private final DataProvider<?> provider;

        <T> Type(DataProvider<T> provider) {
            this.provider = provider;
        }

        <T> Type() {
            this.provider = null;
        }

        //T Unused for now but allows stricter matching if necessary.
        final <T> T getDataById(Class<T> dataClass, String id) {

            // With no provider the result is null; with one, the found object is cast to the
            // caller's type without a check, so a type mismatch only fails where the result is
            // used.
            if (provider != null) {
                return (T) provider.getData(id);
            }
            return null;
        }


        public interface DataProvider<T> {
            T getData(String id);
        }
    }

    <T> T getData(Class<T> data);

    String id();

    Type type();

    int unlockLevel();
}
