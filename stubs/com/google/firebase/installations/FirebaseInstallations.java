// Stand-in for the Firebase Installations SDK (served only as an AAR): no installation ID is
// available on this device.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseInstallations {

    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    private FirebaseInstallations() {
    }

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    /** Always a failed task. */
    public Task<String> getId() {
        return Tasks.forException(new IllegalStateException("Firebase Installations is not available on this device"));
    }
}
