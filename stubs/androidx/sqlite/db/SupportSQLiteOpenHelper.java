// Stand-in for androidx.sqlite (served only as an AAR): opens a database and tells a callback to
// create, migrate and open it.
package androidx.sqlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;

public interface SupportSQLiteOpenHelper {

    SupportSQLiteDatabase getWritableDatabase();

    /**
     * Unlike androidx.sqlite's Callback, this one has no onCorruption hook, so nothing here is
     * told of a corrupt database file.
     */
    abstract class Callback {

        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public void onConfigure(SupportSQLiteDatabase db) {
        }

        public abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

        public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
        }

        public void onOpen(SupportSQLiteDatabase db) {
        }
    }

    final class Configuration {

        public final Context context;
        /** The file name; null for a database in memory. */
        public final String name;
        public final Callback callback;

        private Configuration(Context context, String name, Callback callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static final class Builder {

            private final Context context;
            private String name;
            private Callback callback;

            private Builder(Context context) {
                this.context = context;
            }

            public Builder name(String name) {
                this.name = name;
                return this;
            }

            public Builder callback(Callback callback) {
                this.callback = callback;
                return this;
            }

            public Configuration build() {
                if (callback == null) {
                    throw new IllegalArgumentException("A callback is required");
                }
                return new Configuration(context, name, callback);
            }
        }
    }

    interface Factory {

        SupportSQLiteOpenHelper create(Configuration configuration);
    }
}
