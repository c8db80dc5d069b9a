// Stand-in for the Firebase Auth SDK (served only as an AAR), its users kept on the device instead of
// on Firebase's servers (the app's preferences, through FirebaseApp's context): signInAnonymously makes
// an anonymous user, signInWithCredential signs in the user of the Google account that the credential's
// ID token names (GoogleSignIn's stand-in makes the token), made the first time and kept; a user's uid
// is random and never changes. The signed-in user stays, also over a restart, until signOut.
package com.google.firebase.auth;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.util.UUID;

public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, null when none. */
    public FirebaseUser getCurrentUser() {
        String uid = users().getString("current", null);
        return uid == null ? null : new LocalUser(uid);
    }

    /** Signs in the Google account's user, made with the account's email and name the first time. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject account;
        try {
            account = credential.claims();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        String uid = users().getString("google." + account.optString("sub"), null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            link(uid, account);
        }
        return signIn(uid);
    }

    /** Keeps an anonymous user that is signed in; otherwise makes a new one. */
    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = getCurrentUser();
        if (user != null && user.isAnonymous()) {
            return Tasks.forResult(() -> user);
        }
        String uid = UUID.randomUUID().toString().replace("-", "");
        users().edit().putBoolean(uid + ".anonymous", true).apply();
        return signIn(uid);
    }

    public void signOut() {
        users().edit().remove("current").apply();
    }

    private Task<AuthResult> signIn(String uid) {
        users().edit().putString("current", uid).apply();
        FirebaseUser user = new LocalUser(uid);
        return Tasks.forResult(() -> user);
    }

    /** Gives the user the Google account: its email, and its name unless the user has one. */
    private static void link(String uid, JSONObject account) {
        SharedPreferences users = users();
        users.edit().putString("google." + account.optString("sub"), uid)
                .putBoolean(uid + ".anonymous", false)
                .putString(uid + ".email", account.optString("email", null))
                .putString(uid + ".name", users.getString(uid + ".name", account.optString("name", null)))
                .apply();
    }

    private static SharedPreferences users() {
        return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("firebase_auth", 0);
    }

    /** A user as kept on the device. */
    private static final class LocalUser extends FirebaseUser {

        private final String uid;

        LocalUser(String uid) {
            this.uid = uid;
        }

        @Override
        public String getDisplayName() {
            return users().getString(uid + ".name", null);
        }

        @Override
        public String getEmail() {
            return users().getString(uid + ".email", null);
        }

        @Override
        public boolean isAnonymous() {
            return users().getBoolean(uid + ".anonymous", false);
        }

        /** Fails when the Google account already has its own user. */
        @Override
        public Task<AuthResult> linkWithCredential(AuthCredential credential) {
            try {
                JSONObject account = credential.claims();
                if (users().contains("google." + account.optString("sub"))) {
                    return Tasks.forException(new IllegalStateException("This credential is already associated with a different user account."));
                }
                link(uid, account);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
            return Tasks.forResult(() -> this);
        }

        @Override
        public Task<Void> updateProfile(UserProfileChangeRequest request) {
            users().edit().putString(uid + ".name", request.displayName).apply();
            return Tasks.forResult(null);
        }
    }
}
