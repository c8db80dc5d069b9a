/*
 * Implements EventDao with hand-written SQL over a RoomDatabase. Each write method acquires a
 * reusable SharedSQLiteStatement, binds its argument, runs it inside a transaction and releases
 * the statement in a finally block. getAll instead reads a one-off query's cursor into an array.
 * Every method first asserts that the caller is not inside a suspending transaction.
 */
package app.events;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class EventDaoImpl implements EventDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfInsert;

  public EventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Each statement is compiled from createQuery and may be reused across calls, so every acquire
    // below is paired with a release in a finally block.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM event_log";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM event_log WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE event_log SET event_string = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfInsert = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Passing NULL for the first column lets SQLite assign the next _id, because _id is the
        // integer primary key.
        final String _query = "INSERT INTO event_log VALUES (NULL, ?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final String event) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsert.acquire();
    int _argIndex = 1;
    // A null event is stored as SQL NULL rather than rejected, since event_string allows nulls.
    if (event == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, event);
    }
    // If executeInsert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back, while the finally block still returns the statement for reuse.
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfInsert.release(_stmt);
    }
  }

  @Override
  public EventRecord[] getAll() {
    final String _sql = "SELECT * FROM event_log";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfEventString = CursorUtil.getColumnIndexOrThrow(_cursor, "event_string");
      // The array is sized from the row count up front and filled in cursor order, so an empty
      // table gives a zero-length array, not null.
      final EventRecord[] _result = new EventRecord[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final EventRecord _item;
        _item = new EventRecord();
        _item.eventId = _cursor.getInt(_cursorIndexOfEventId);
        _item.eventString = _cursor.getString(_cursorIndexOfEventString);
        _result[_index] = _item;
        _index++;
      }
      return _result;
    } finally {
      // The cursor and query object are freed even when getColumnIndexOrThrow throws because
      // event_log lacks _id or event_string.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is bound as text; SQLite applies the column's integer affinity, so "7" matches the
    // row with _id 7. A null id compares as NULL and matches no row.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so an id that matches nothing deletes nothing and
      // raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // deleteAll takes no arguments, so nothing is bound before the transaction starts.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
