// Stand-in for Room's runtime (room-runtime is served only as an AAR): a query of generated code.
// No generated query here takes arguments, so none can be bound.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteQuery;

public final class RoomSQLiteQuery implements SupportSQLiteQuery {

    private final String sql;

    private RoomSQLiteQuery(String sql) {
        this.sql = sql;
    }

    public static RoomSQLiteQuery acquire(String query, int argumentCount) {
        if (argumentCount != 0) {
            throw new UnsupportedOperationException("Query arguments are not supported: " + query);
        }
        return new RoomSQLiteQuery(query);
    }

    @Override
    public String getSql() {
        return sql;
    }

    public void release() {
    }
}
