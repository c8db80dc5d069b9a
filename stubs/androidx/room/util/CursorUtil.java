// Stand-in for Room's runtime (room-runtime is served only as an AAR): cursor helpers of generated code.
package androidx.room.util;

import android.database.Cursor;

public final class CursorUtil {

    private CursorUtil() {
    }

    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        return cursor.getColumnIndexOrThrow(name);
    }
}
