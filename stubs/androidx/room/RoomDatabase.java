// Stand-in for Room's runtime (room-runtime is served only as an AAR): the database base class that
// generated "_Impl" classes extend. It stores for real over android.database.sqlite.
package androidx.room;

import android.content.Context;
import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The database file opens on first use. Queries may run on any thread; tables are not observed.
 */
public abstract class RoomDatabase {

    /** Set by the generated open callback once the database is open. */
    protected volatile SupportSQLiteDatabase mDatabase;
    protected List<Callback> mCallbacks;

    private SupportSQLiteOpenHelper openHelper;
    private InvalidationTracker invalidationTracker;

    protected abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

    protected abstract InvalidationTracker createInvalidationTracker();

    public void init(DatabaseConfiguration configuration) {
        invalidationTracker = createInvalidationTracker();
        openHelper = createOpenHelper(configuration);
        mCallbacks = configuration.callbacks;
    }

    public SupportSQLiteOpenHelper getOpenHelper() {
        return openHelper;
    }

    /** Nothing observes table changes here, so there is nothing to set up. */
    protected void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
    }

    /** No coroutine transactions exist here, so this always passes. */
    public void assertNotSuspendingTransaction() {
    }

    public void beginTransaction() {
        openHelper.getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        openHelper.getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        openHelper.getWritableDatabase().endTransaction();
    }

    public Cursor query(SupportSQLiteQuery query, CancellationSignal cancellationSignal) {
        return openHelper.getWritableDatabase().query(query, cancellationSignal);
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        return openHelper.getWritableDatabase().compileStatement(sql);
    }

    /** Told when the database is created, opened, or dropped for lack of a migration. */
    public abstract static class Callback {

        public void onCreate(SupportSQLiteDatabase db) {
        }

        public void onOpen(SupportSQLiteDatabase db) {
        }

        public void onDestructiveMigration(SupportSQLiteDatabase db) {
        }
    }

    public static class Builder<T extends RoomDatabase> {

        private final Context context;
        private final Class<T> klass;
        private final String name;
        private final MigrationContainer migrationContainer = new MigrationContainer();

        Builder(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        public Builder<T> addMigrations(Migration... migrations) {
            migrationContainer.addMigrations(migrations);
            return this;
        }

        public T build() {
            DatabaseConfiguration configuration = new DatabaseConfiguration(context, name,
                    new FrameworkSQLiteOpenHelperFactory(), migrationContainer, new ArrayList<>());
            T db = Room.getGeneratedImplementation(klass, "_Impl");
            db.init(configuration);
            return db;
        }
    }

    /** The migrations a builder was given. */
    public static class MigrationContainer {

        private final List<Migration> migrations = new ArrayList<>();

        public void addMigrations(Migration... migrations) {
            this.migrations.addAll(Arrays.asList(migrations));
        }

        /**
         * The migrations that lead from one version to the other, each step going as far as it can;
         * null if there is no such path.
         */
        public List<Migration> findMigrationPath(int start, int end) {
            if (start == end) {
                return Collections.emptyList();
            }
            boolean upgrade = end > start;
            List<Migration> path = new ArrayList<>();
            int current = start;
            while (current != end) {
                Migration best = null;
                for (Migration migration : migrations) {
                    int to = migration.endVersion;
                    boolean fits = migration.startVersion == current
                            && (upgrade ? to > current && to <= end : to < current && to >= end);
                    if (fits && (best == null || (upgrade ? to > best.endVersion : to < best.endVersion))) {
                        best = migration;
                    }
                }
                if (best == null) {
                    return null;
                }
                path.add(best);
                current = best.endVersion;
            }
            return path;
        }
    }
}
