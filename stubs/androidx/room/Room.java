// Stand-in for Room's runtime (room-runtime is served only as an AAR): builds databases whose
// generated "_Impl" classes are in the source tree.
package androidx.room;

import android.content.Context;

public final class Room {

    private Room() {
    }

    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        return new RoomDatabase.Builder<>(context, klass, name);
    }

    /** The generated subclass: for {@code a.b.Outer.Db} that is {@code a.b.Outer_Db_Impl}. */
    static <T> T getGeneratedImplementation(Class<T> klass, String suffix) {
        String implName = klass.getName().replace('$', '_') + suffix;
        try {
            return Class.forName(implName, true, klass.getClassLoader()).asSubclass(klass)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + implName + " for " + klass.getName(), e);
        }
    }
}
