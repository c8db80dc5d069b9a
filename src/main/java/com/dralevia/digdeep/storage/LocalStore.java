package com.dralevia.digdeep.storage;

import android.content.Context;

/**
 * The workers' local store. The workers only build it from the application context; nothing reads
 * from it yet.
 */
public class LocalStore {

    private final Context context;

    public LocalStore(Context context) {
        this.context = context;
    }
}
