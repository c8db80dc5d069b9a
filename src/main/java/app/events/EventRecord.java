package app.events;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Column names are spelled out in the migration SQL and in EventDao queries, so renaming them
 * requires changing those too.
 */
@Entity(tableName = "event_log")
public class EventRecord {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int eventId;

    @ColumnInfo(name = "event_string")
    public String eventString;
}
