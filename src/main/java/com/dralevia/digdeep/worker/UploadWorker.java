package com.dralevia.digdeep.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dralevia.digdeep.storage.LocalStore;

/**
 * WorkManager builds this worker through its context and parameters constructor.
 */
public class UploadWorker extends Worker {

    private final LocalStore localStore;

    /**
     * @param appContext   The application {@link Context}
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public UploadWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        localStore = new LocalStore(appContext);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Returns success on every run without touching localStore.
        return Result.success();
    }
}
