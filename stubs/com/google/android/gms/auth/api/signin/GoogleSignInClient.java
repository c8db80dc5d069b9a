// Stand-in for Google Sign-In of Play services (served only as an AAR): there is no sign-in screen to
// open, and signing out has nothing to do.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /** Null: there is no sign-in activity on this device. */
    public Intent getSignInIntent() {
        return null;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
