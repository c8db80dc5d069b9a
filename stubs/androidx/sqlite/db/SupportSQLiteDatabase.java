// Stand-in for androidx.sqlite (served only as an AAR): a database, as Room uses it.
package androidx.sqlite.db;

import android.database.Cursor;
import android.os.CancellationSignal;

public interface SupportSQLiteDatabase {

    void execSQL(String sql);

    Cursor query(String sql);

    Cursor query(SupportSQLiteQuery query, CancellationSignal cancellationSignal);

    SupportSQLiteStatement compileStatement(String sql);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
