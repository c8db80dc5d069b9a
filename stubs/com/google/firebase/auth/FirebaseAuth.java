// Stand-in for the Firebase Auth SDK (served only as an AAR): no user is signed in, and every
// sign-in fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Always null: no user is signed in. */
    public FirebaseUser getCurrentUser() {
        return null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return notAvailable();
    }

    public Task<AuthResult> signInAnonymously() {
        return notAvailable();
    }

    public void signOut() {
    }

    private static Task<AuthResult> notAvailable() {
        return Tasks.forException(new IllegalStateException("Firebase Auth is not available on this device"));
    }
}
