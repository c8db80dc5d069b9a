/*
 * Backs the UserPreferences interface with the Room events database. The constructor opens
 * events.db with a version 5 to 6 migration. Most methods pass straight through to EventDao;
 * getJsonState instead parses every stored row as JSON.
 */
package app.events;

import android.content.Context;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.events2.UserPreferences;

import com.dralevia.digdeep.db.EventsDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRepository implements UserPreferences {

    /**
     * Rebuilds event_log by copying its rows into a table with an autoincrement _id, dropping the
     * old table and renaming the copy, so existing _id values are kept.
     */
    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS tmp_events_table (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, event_string TEXT)");
            database.execSQL("INSERT INTO tmp_events_table (_id, event_string)" +
                    " SELECT _id, event_string FROM event_log");
            database.execSQL("DROP TABLE event_log");
            database.execSQL("ALTER TABLE tmp_events_table RENAME TO event_log");

        }
    };

    private final EventDao dao;

    public EventRepository(Context context) {
        EventsDatabase db = Room.databaseBuilder(context,
                EventsDatabase.class, "events.db")
                .addMigrations(MIGRATION_5_6)
                .build();
        dao = db.getEventDao();
    }

    @Override
    public JSONObject getJsonState() {
        JSONObject returnState = new JSONObject();

        EventRecord[] records = dao.getAll();

        // Each key joins the row's "event" field to its id. For example, {"event":"level_up"} in
        // row 4 becomes key level_up_4. Rows that are not JSON objects or lack "event" are printed
        // and skipped.
        for(EventRecord record : records) {

            try {
                JSONObject json = new JSONObject(record.eventString);
                returnState.put(json.getString("event") + "_" + record.eventId, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return returnState;
    }

    @Override
    public void setUserToken(String token) {
        // The token is stored as one more event_log row.
        dao.insert(token);
    }

    @Override
    public void removeEvent(String key) {
        dao.deleteById(key);
    }

    @Override
    public void clear() {
        dao.deleteAll();
    }
}
