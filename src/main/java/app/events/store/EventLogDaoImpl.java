package app.events.store;

import android.database.Cursor;

import androidx.room.RoomDatabase;

public final class EventLogDaoImpl implements EventLogDao {
    private final RoomDatabase __db;

    private final a1.d_2 __deleteAllStatement;

    private final a1.d_2 __deleteByIdStatement;

    private final a1.d_2 __updateStatement;

    private final a1.d_2 __insertStatement;

    public EventLogDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__deleteAllStatement = new a1.d_2(__db) {
            @Override
            public String d() {
                return "DELETE FROM event_log";
            }
        };
        this.__deleteByIdStatement = new a1.d_2(__db) {
            @Override
            public String d() {
                return "DELETE FROM event_log WHERE _id = ?";
            }
        };
        this.__updateStatement = new a1.d_2(__db) {
            @Override
            public String d() {
                return "UPDATE event_log SET event_string = ? WHERE _id = ?";
            }
        };
        this.__insertStatement = new a1.d_2(__db) {
            @Override
            public String d() {
                // NULL for _id lets SQLite assign the next autoincrement value.
                return "INSERT INTO event_log VALUES (NULL, ?)";
            }
        };
    }

    @Override
    public void insert(String str) {
        this.__db.assertNotSuspendingTransaction();
        d1.f_2 statement = this.__insertStatement.a();
        // A null string binds SQL NULL rather than failing.
        if (str == null) {
            statement.r(1);
        } else {
            statement.i(1, str);
        }
        // Each write runs in its own transaction; endTransaction rolls back if
        // setTransactionSuccessful was not reached.
        this.__db.beginTransaction();
        try {
            statement.y0();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // The statement goes back for reuse only after the transaction ends, even when
            // execution threw.
            this.__insertStatement.f(statement);
        }
    }

    @Override
    public void deleteById(String str) {
        this.__db.assertNotSuspendingTransaction();
        d1.f_2 statement = this.__deleteByIdStatement.a();
        if (str == null) {
            statement.r(1);
        } else {
            statement.i(1, str);
        }
        this.__db.beginTransaction();
        try {
            statement.E();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__deleteByIdStatement.f(statement);
        }
    }

    @Override
    public EventRecord[] getAll() {
        // Zero bind arguments: the query takes no parameters.
        a1.c_2 query = a1.c_2.n("SELECT * FROM event_log", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = c1.c_2.b(this.__db, query, false, null);
        try {
            int idIndex = c1.b_2.c(cursor, "_id");
            int eventStringIndex = c1.b_2.c(cursor, "event_string");
            // Sized from the row count up front, so records fills exactly once per row.
            EventRecord[] records = new EventRecord[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                EventRecord eventRecord = new EventRecord();
                eventRecord.id = cursor.getInt(idIndex);
                eventRecord.eventString = cursor.getString(eventStringIndex);
                records[i] = eventRecord;
            }
            return records;
        } finally {
            // Closing the cursor and releasing the query happen even when reading a column throws.
            cursor.close();
            query.k0();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        d1.f_2 statement = this.__deleteAllStatement.a();
        this.__db.beginTransaction();
        try {
            statement.E();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__deleteAllStatement.f(statement);
        }
    }
}
