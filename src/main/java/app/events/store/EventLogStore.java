package app.events.store;

import android.content.Context;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dralevia.digdeep.db.EventsDatabase;

import json.AnalyticsPayload;

import org.json.JSONException;

import analytics.PlatformInfo;

public class EventLogStore implements PlatformInfo {

    /**
     * Copies rows into a fresh table then swaps names, because SQLite cannot redefine columns in
     * place; only _id and event_string survive.
     */
    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS tmp_events_table (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, event_string TEXT)");
            db.execSQL("INSERT INTO tmp_events_table (_id, event_string) SELECT _id, event_string FROM event_log");
            db.execSQL("DROP TABLE event_log");
            db.execSQL("ALTER TABLE tmp_events_table RENAME TO event_log");
        }
    };

    private final EventLogDao dao;

    public EventLogStore(Context context) {
        EventsDatabase db = Room.databaseBuilder(context, EventsDatabase.class, "events.db").addMigrations(MIGRATION_5_6).build();
        dao = db.eventDao();
    }


    @Override
    public AnalyticsPayload getEvents() {
        AnalyticsPayload allEvents = new AnalyticsPayload();
        EventRecord[] all = dao.getAll();
        for(EventRecord record : all) {
            try {
                AnalyticsPayload thisEvent = new AnalyticsPayload(record.eventString);
                String eventName = thisEvent.getString("event");
                allEvents.put(eventName + "_" + record.id, thisEvent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return allEvents;
    }

    @Override
    public void addEvent(String event) {
        dao.insert(event);
    }

    @Override
    public void removeEvent(String id) {
        dao.deleteById(id);
    }

    @Override
    public void clearEvents() {
        dao.deleteAll();
    }
}
