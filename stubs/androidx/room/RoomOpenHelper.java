// Stand-in for Room's runtime (room-runtime is served only as an AAR): creates, migrates and checks
// a database for the generated code's delegate.
package androidx.room;

import android.database.Cursor;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;

/**
 * The schema's identity hash is kept in room_master_table; a database whose hash matches neither
 * given hash is refused. A missing migration is an error (there is no destructive fallback).
 */
public class RoomOpenHelper extends SupportSQLiteOpenHelper.Callback {

    private final DatabaseConfiguration configuration;
    private final Delegate delegate;
    private final String identityHash;
    private final String legacyHash;

    public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate, String identityHash, String legacyHash) {
        super(delegate.version);
        this.configuration = configuration;
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // Room first checks whether the file already holds tables and, if it does, validates that
        // schema before writing the hash; this stub creates the tables and writes the hash without
        // that check.
        delegate.createAllTables(db);
        writeIdentityHash(db);
        delegate.onCreate(db);
    }

    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        List<Migration> path = configuration.migrationContainer.findMigrationPath(oldVersion, newVersion);
        if (path == null) {
            throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
                    + " was required but not found; add it with RoomDatabase.Builder.addMigrations");
        }
        delegate.onPreMigrate(db);
        for (Migration migration : path) {
            migration.migrate(db);
        }
        ValidationResult result = delegate.onValidateSchema(db);
        if (!result.isValid) {
            throw new IllegalStateException("Migration didn't properly handle: " + result.expectedFoundMsg);
        }
        delegate.onPostMigrate(db);
        writeIdentityHash(db);
    }

    @Override
    public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        checkIdentity(db);
        delegate.onOpen(db);
    }

    private void checkIdentity(SupportSQLiteDatabase db) {
        if (hasMasterTable(db)) {
            String found = null;
            try (Cursor cursor = db.query("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1")) {
                if (cursor.moveToFirst()) {
                    found = cursor.getString(0);
                }
            }
            if (!identityHash.equals(found) && !legacyHash.equals(found)) {
                throw new IllegalStateException("Room cannot verify the data integrity: the schema changed"
                        + " without a new version number. Expected identity hash " + identityHash + ", found " + found);
            }
        } else {
            // Room also calls the delegate's onPostMigrate between validating and writing the
            // hash; this stub skips that call.
            ValidationResult result = delegate.onValidateSchema(db);
            if (!result.isValid) {
                throw new IllegalStateException("The database has an invalid schema: " + result.expectedFoundMsg);
            }
            writeIdentityHash(db);
        }
    }

    private static boolean hasMasterTable(SupportSQLiteDatabase db) {
        try (Cursor cursor = db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = 'room_master_table'")) {
            return cursor.moveToFirst();
        }
    }

    private void writeIdentityHash(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + identityHash + "')");
    }

    /** The generated code's part: the schema of one database version. */
    public abstract static class Delegate {

        public final int version;

        public Delegate(int version) {
            this.version = version;
        }

        public abstract void createAllTables(SupportSQLiteDatabase db);

        public abstract void dropAllTables(SupportSQLiteDatabase db);

        protected abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onOpen(SupportSQLiteDatabase db);

        protected abstract ValidationResult onValidateSchema(SupportSQLiteDatabase db);

        public void onPreMigrate(SupportSQLiteDatabase db) {
        }

        public void onPostMigrate(SupportSQLiteDatabase db) {
        }
    }

    public static class ValidationResult {

        public final boolean isValid;
        public final String expectedFoundMsg;

        public ValidationResult(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
