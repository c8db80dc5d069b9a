// Stand-in for androidx.sqlite (served only as an AAR): a query to run.
package androidx.sqlite.db;

public interface SupportSQLiteQuery {

    String getSql();
}
