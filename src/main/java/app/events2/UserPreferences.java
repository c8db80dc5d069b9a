/*
 * Declares storing a user token, reading JSON state, removing entries, and clearing.
 */
package app.events2;

public interface UserPreferences {
    void setUserToken(String key);

    org.json.JSONObject getJsonState();

    void removeEvent(String key);

    void clear();
}
