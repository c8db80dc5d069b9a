package com.dralevia.digdeep.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dralevia.digdeep.storage.LocalStore;

/**
 * WorkManager creates this worker through the two-argument constructor with the context and worker
 * parameters.
 */
public class CleanUpWorker extends Worker {
    private final LocalStore localStore;

    private final String tag = "CLEAN_UP";

    /**
     * @param appContext   The application {@link Context}
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public CleanUpWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        localStore = new LocalStore(appContext);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.i("ANDROID_MAIN", "clean up work: ");
        // Every run only logs a line and returns success. The store and tag are not read here.
        return Result.success();
    }
}
