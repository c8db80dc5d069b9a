// Stand-in for Google Sign-In of Play services (served only as an AAR): the sign-in screen is Android's
// account picker for Google accounts; signing out has nothing to do (no account is remembered here).
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /** Android's account picker, offering the device's Google accounts; its answer goes to GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
