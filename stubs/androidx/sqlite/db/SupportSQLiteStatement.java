// Stand-in for androidx.sqlite (served only as an AAR): a compiled statement.
package androidx.sqlite.db;

public interface SupportSQLiteStatement {

    void bindNull(int index);

    void bindString(int index, String value);

    /** The row id of the inserted row, or -1. */
    long executeInsert();

    /** The number of rows changed. */
    int executeUpdateDelete();
}
