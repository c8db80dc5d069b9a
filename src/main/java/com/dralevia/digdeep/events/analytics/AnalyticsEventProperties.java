/*
 * Wraps one JSONObject in a fluent builder for analytics properties. Each add method reads current
 * state from the GameApp singleton and Gdx.app, puts a fixed set of keys and returns this, so
 * events can chain them. A later put on the same key replaces the earlier value. The typed put
 * overloads turn org.json's checked JSONException into an unchecked IllegalArgumentException,
 * which lets those chains run without try blocks.
 */
package com.dralevia.digdeep.events.analytics;

import app.context.GameApp;

import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.data.userdata.RecipeBuildingUserData;

import com.badlogic.gdx.Gdx;

import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEventProperties {

    /**
     * Events keep one builder in a field and rebuild into it, so keys set by their setters stay
     * until overwritten or removed.
     */
    private final JSONObject properties = new JSONObject();

    public AnalyticsEventProperties addAppsflyerInfo() {
        return this
            .put("campaign", GameApp.getInstance().getSaveManager().getCampaign())
            .put("source", GameApp.getInstance().getSaveManager().getSource())
            .put("medium", GameApp.getInstance().getSaveManager().getMedium());
    }

    public AnalyticsEventProperties addCoreProperties() {
        return this
            .put("user_id", GameApp.getInstance().getPlayerData().getUserId())
            .put("install_client_version", GameApp.getInstance().getSaveManager().getInstallClientVersion())
            .put("client_version", GameApp.getInstance().getGameData().getClientVersion());
    }

    /**
     * locale holds the enum name of the saved language, not the system locale, and platform is the
     * libGDX application type.
     */
    public AnalyticsEventProperties addDeviceProperties() {
        return this
            .put("geo", GameApp.getInstance().getSaveManager().getGeo())
            .put("locale", GameApp.getInstance().getSaveManager().getSaveData().getLanguage().name())
            .put("platform", Gdx.app.getType());
    }

    /**
     * Coins and crystals are reported as 0 while the game start movie is running.
     */
    public AnalyticsEventProperties addEconomyProperties() {
        // Read once so that coins and crystals are decided by the same flag.
        boolean isStartMovie = GameApp.getInstance().getSaveManager().isGameStartMovieData();
        return this
            .put("is_payer", GameApp.getInstance().getSaveManager().isPayer())
            .put("coins", isStartMovie ? 0L : GameApp.getInstance().getPlayerData().getCoins())
            .put("crystal", isStartMovie ? 0 : GameApp.getInstance().getPlayerData().getCrystals());
    }

    public AnalyticsEventProperties addGameState() {
        // A null lookup is reported as 0 slots below.
        RecipeBuildingUserData smeltingBuildingDataRaw = GameApp.getInstance().getPlayerData().getRecipeBuildingData("smelting_building");
        RecipeBuildingUserData craftingBuildingDataRaw = GameApp.getInstance().getPlayerData().getRecipeBuildingData("crafting_building");
        MineAreaController mineController = GameApp.getInstance().getMineController();
        // Slot counts are the slot list size minus one, floored at 0, so 3 slots give 2 and 1 or 0
        // slots give 0. With no mine controller, the mine id is "none" and mine_count is 0.
        // Otherwise mine_count is the current segment minus one, floored, so segment 4 gives 3.
        return this
            .put("smelting_slot_cnt", smeltingBuildingDataRaw == null ? 0 : Math.max(0, smeltingBuildingDataRaw.getSlots().size - 1))
            .put("crafting_slot_cnt", craftingBuildingDataRaw == null ? 0 : Math.max(0, craftingBuildingDataRaw.getSlots().size  - 1))
            .put("current_mine_id", mineController == null ? "none" : mineController.getID())
            .put("mine_count", mineController == null ? 0 : Math.max(0, mineController.getCurrentSegment()  - 1));
    }

    /**
     * The level is reported as 1 while the game start movie is running.
     */
    public AnalyticsEventProperties addProgression() {
        // The flag is read again here because each add method can be called on its own.
        boolean isStartMovie = GameApp.getInstance().getSaveManager().isGameStartMovieData();
        return this
            .put("gameplay_time", GameApp.getInstance().getSaveManager().getIndependentGameplayTime())
            .put("level", isStartMovie ? 1 : GameApp.getInstance().getPlayerData().getLevel())
            .put("first_open", GameApp.getInstance().getSaveManager().getFirstOpenTimestamp());
    }

    /**
     * Returns the live JSONObject, not a copy, so changes made through it show up in later
     * payloads.
     */
    public JSONObject getParams() { return this.properties; }

    /**
     * Each overload forwards to JSONObject's matching put so the value keeps its Java type, and
     * any JSONException is rethrown as an IllegalArgumentException with it as the cause.
     */
    public AnalyticsEventProperties put(String key, boolean value) {
        try { this.properties.put(key, value); } catch (JSONException e) { throw new IllegalArgumentException(e); }
        return this;
    }

    public AnalyticsEventProperties put(String key, Collection<?> value) {
        try { this.properties.put(key, value); } catch (JSONException e) { throw new IllegalArgumentException(e); }
        return this;
    }

    /**
     * org.json rejects NaN and infinite doubles, so such values end here as an
     * IllegalArgumentException.
     */
    public AnalyticsEventProperties put(String key, double value) {
        try { this.properties.put(key, value); } catch (JSONException e) { throw new IllegalArgumentException(e); }
        return this;
    }

    public AnalyticsEventProperties put(String key, float value) {
        try { this.properties.put(key, value); } catch (JSONException e) { throw new IllegalArgumentException(e); }
        return this;
    }

    public AnalyticsEventProperties put(String key, int value) {
        try { this.properties.put(key, value); } catch (JSONException e) { throw new IllegalArgumentException(e); }
        return this;
    }

    public AnalyticsEventProperties put(String key, long value) {
        try { this.properties.put(key, value); } catch (JSONException e) { throw new IllegalArgumentException(e); }
        return this;
    }

    public AnalyticsEventProperties put(String key, Map<?, ?> value) {
        try { this.properties.put(key, value); } catch (JSONException e) { throw new IllegalArgumentException(e); }
        return this;
    }

    /**
     * Catch-all for strings, enums and other objects; with a null value, org.json removes the key
     * instead of storing it.
     */
    public AnalyticsEventProperties put(String key, Object value) {
        try { this.properties.put(key, value); } catch (JSONException e) { throw new IllegalArgumentException(e); }
        return this;
    }

    /**
     * Returns the removed value, or null when the key was absent.
     */
    public Object remove(String key){
        return this.properties.remove(key);
    }
}
