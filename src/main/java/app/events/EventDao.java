/*
 * Declares Room queries on the event_log table to insert one event string, read every row, delete
 * one row by _id, or delete all rows.
 */
package app.events;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface EventDao {
    @Query("INSERT INTO event_log VALUES (NULL, :event)")
    void insert(String event);

    @Query("SELECT * FROM event_log")
    EventRecord[] getAll();

    @Query("DELETE FROM event_log WHERE _id = :id")
    void deleteById(String id);

    @Query("DELETE FROM event_log")
    void deleteAll();
}
