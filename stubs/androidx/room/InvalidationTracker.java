// Stand-in for Room's runtime (room-runtime is served only as an AAR): the table-change tracker.
// Nothing registers observers in this project, so it tracks nothing.
package androidx.room;

import java.util.Map;
import java.util.Set;

public class InvalidationTracker {

    public InvalidationTracker(RoomDatabase database, Map<String, String> shadowTablesMap,
            Map<String, Set<String>> viewTables, String... tableNames) {
    }
}
