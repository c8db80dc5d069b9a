/*
 * Stores analytics events in a Room database file named events.db and exposes them through
 * PlatformInfo. Writes and deletes pass straight to the DAO; getEvents reads every row and parses
 * each row's text into an AnalyticsPayload, which it gathers into one combined payload. The table
 * rebuild is registered when the database is built so the schema step runs before any DAO call.
 */
package app.events.store;

import android.content.Context;

import androidx.room.Room;

import com.dralevia.digdeep.db.EventsDatabase;

import json.AnalyticsPayload;

import org.json.JSONException;

import analytics.PlatformInfo;

public class EventLogStore implements PlatformInfo {

    /**
     * Rebuilds event_log with _id as INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL; rows are copied
     * before the old table is dropped and the new one takes its name, so no data is lost between
     * steps.
     */
    private static final b1.a_2 MIGRATION_5_6 = new b1.a_2(5, 6) {
        @Override
        public void a(d1.b_2 db) {
            db.C("CREATE TABLE IF NOT EXISTS tmp_events_table (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, event_string TEXT)");
            db.C("INSERT INTO tmp_events_table (_id, event_string) SELECT _id, event_string FROM event_log");
            db.C("DROP TABLE event_log");
            db.C("ALTER TABLE tmp_events_table RENAME TO event_log");
        }
    };

    private final EventLogDao dao;

    public EventLogStore(Context context) {
        // The builder is configured and built once per instance, and only the DAO is kept
        // afterwards.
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
                // Keys join the event name and row id, so an event "click" stored with id 3
                // becomes "click_3", keeping rows of the same event apart.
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
