/*
 * Implements EventLogDao against the event_log table through Room. Each write acquires its shared
 * prepared statement, binds the argument, runs it inside a transaction and releases the statement
 * in finally; reads go through a pooled RoomSQLiteQuery and a Cursor that are closed and released
 * in finally. All methods assert they are not inside a suspending transaction first, and every
 * write is committed or rolled back as a single statement.
 */
package app.events.store;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class EventLogDaoImpl implements EventLogDao {
    /**
     * The database that owns every statement built here and runs every transaction.
     */
    private final RoomDatabase __db;

    private final SharedSQLiteStatement __deleteAllStatement;

    private final SharedSQLiteStatement __deleteByIdStatement;

    private final SharedSQLiteStatement __updateStatement;

    private final SharedSQLiteStatement __insertStatement;

    public EventLogDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // SharedSQLiteStatement compiles its SQL once and hands the same statement out again on
        // each acquire, so the query text is not reparsed per call.
        this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM event_log";
            }
        };
        this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM event_log WHERE _id = ?";
            }
        };
        this.__updateStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE event_log SET event_string = ? WHERE _id = ?";
            }
        };
        this.__insertStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Passing NULL for the first column makes SQLite assign the next _id, so callers
                // supply only the event text.
                return "INSERT INTO event_log VALUES (NULL, ?)";
            }
        };
    }

    @Override
    public void insert(String str) {
        // Room throws here if called from inside a suspending transaction, where this blocking
        // call is not allowed.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__insertStatement.acquire();
        // A null event is bound as SQL NULL, which the event_string TEXT column accepts.
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        // The statement runs inside its own transaction so the insert is committed only when
        // setTransactionSuccessful is reached.
        this.__db.beginTransaction();
        try {
            statement.executeInsert();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__insertStatement.release(statement);
        }
    }

    @Override
    public void deleteById(String str) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__deleteByIdStatement.acquire();
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__deleteByIdStatement.release(statement);
        }
    }

    @Override
    public EventRecord[] getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM event_log", 0);
        this.__db.assertNotSuspendingTransaction();
        // The false flag asks DBUtil not to copy the cursor into memory, so the open cursor must
        // be closed below.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int eventStringIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event_string");
            // The array is sized from the row count up front, so it is empty when the table has no
            // rows.
            EventRecord[] records = new EventRecord[cursor.getCount()];
            // i advances only while moveToNext finds another row, so it never runs past the array
            // size taken from the same cursor.
            for (int i = 0; cursor.moveToNext(); i++) {
                EventRecord eventRecord = new EventRecord();
                eventRecord.id = cursor.getInt(idIndex);
                eventRecord.eventString = cursor.getString(eventStringIndex);
                records[i] = eventRecord;
            }
            return records;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteAll() {
        // Deletes every row in one statement and one transaction; on an empty table it simply
        // changes nothing.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__deleteAllStatement.acquire();
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__deleteAllStatement.release(statement);
        }
    }
}
