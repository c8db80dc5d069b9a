/*
 * Handles Firebase authentication backed by Google sign-in. It starts Google sign-in, turns the
 * returned ID token into a Firebase credential, and either links an anonymous user or signs in
 * directly; it signs in anonymously when no session exists and can update the display name. Every
 * outcome ends in updateSaveUser, which writes the user's name and email, or nulls, into the save
 * data and passes the name to the pending callback once on the game thread. The sign-in flow needs
 * the hosting activity to pass its result to onActivityResult.
 */
package app.context;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.dralevia.digdeep.R;
import com.safedk.android.utils.Logger;

import com.badlogic.gdx.Gdx;

import stats.StatEventListener;

public class GoogleSignInHelper implements StatEventListener {

    /**
     * Request code given to startActivityForResult and matched again in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private final GoogleSignInClient signInClient;
    private final Activity activity;
    private final FirebaseAuth firebaseAuth;
    /**
     * Pending listener set by signIn or signOut and dropped by onMessage. notifyAuthResult calls
     * it at most once and then clears it.
     */
    private StringListener authCallback;

    /**
     * Configures Google sign-in to request an ID token for the web client id and the email
     * address.
     */
    public GoogleSignInHelper(Activity activity) {
        this.activity = activity;

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        signInClient = GoogleSignIn.getClient(activity, gso);

        // Firebase is initialized for this context before the FirebaseAuth instance is taken.
        FirebaseApp.initializeApp(activity.getApplicationContext());
        firebaseAuth = FirebaseAuth.getInstance();

    }

    /**
     * An anonymous current user is upgraded by linking the Google credential, so the same Firebase
     * user stays signed in. Otherwise the credential signs in directly.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        FirebaseUser current = firebaseAuth.getCurrentUser();
        if (current != null && current.isAnonymous()) {
            current.linkWithCredential(credential).addOnCompleteListener(activity, task -> onAnonymousLink(credential, task));
            return;
        }
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity, task -> onCredentialSignIn(credential, task));
    }

    /**
     * If linking fails, it falls back to signing in with the same credential, so the result still
     * ends in onCredentialSignIn.
     */
    private void onAnonymousLink(AuthCredential credential, Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Log.d("GoogleActivity", "linkWithCredential:success");
            updateSaveUser(task.getResult().getUser());
        } else {
            Log.w("GoogleActivity", "linkWithCredential:failure", task.getException());
            firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity, t -> onCredentialSignIn(credential, t));
        }
    }

    /**
     * On success, the signed-in user is written to the save right away. On failure, the save user
     * is cleared and the listener gets null.
     */
    private void onCredentialSignIn(AuthCredential credential, Task task) {
        if (task.isSuccessful()) {
            Log.d("GoogleActivity", "signInWithCredential:success");
            FirebaseUser user = firebaseAuth.getCurrentUser();
            updateSaveUser(user);
            // When user.isAnonymous() holds, the credential is also linked. The save is updated
            // again with the linked user, or cleared if linking fails.
            if (user.isAnonymous()) {
                firebaseAuth.getCurrentUser().linkWithCredential(credential).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("GoogleActivity", "linkWithCredential:success");
                            FirebaseUser user = task.getResult().getUser();
                            updateSaveUser(user);
                        } else {
                            Log.w("GoogleActivity", "linkWithCredential:failure", task.getException());
                            updateSaveUser(null);
                        }
                    }
                });
            }
        } else {
            Log.w("GoogleActivity", "signInWithCredential:failure", task.getException());
            updateSaveUser(null);
        }
    }

    /**
     * Result of the anonymous sign-in started by restoreSession: the new user on success, cleared
     * save fields on failure.
     */
    private void onAnonymousSignIn(Task task) {
        if (task.isSuccessful()) {
            Log.d("GoogleActivity", "signInAnonymously:success");
            FirebaseUser user = firebaseAuth.getCurrentUser();
            updateSaveUser(user);
        } else {
            Log.w("GoogleActivity", "signInAnonymously:failure", task.getException());
            updateSaveUser(null);
        }
    }

    /**
     * Delivers the name to the pending listener, if there is one. The name is null after a
     * sign-out or a failure.
     */
    private void notifyAuthResult(String name) {
        if (authCallback != null) {
            authCallback.onValue(name);
        }
        authCallback = null;
    }

    /**
     * Only a successful profile update is written back to the save. A failure is only left in the
     * task.
     */
    private void onProfileUpdated(FirebaseUser user, Task<Void> task) {
        if (task.isSuccessful()) {
            Log.d("GoogleActivity", "User profile updated.");
            updateSaveUser(user);

        }
    }

    /**
     * A null user clears both username and email. Without a save manager, the save data is left
     * alone but the listener is still notified.
     */
    private void updateSaveUser(FirebaseUser user) {
        String name = null;

        if (user != null) {
            name = user.getDisplayName();
        }
        if (GameApp.getInstance().getSaveManager() != null) {
            if (user == null) {
                GameApp.getInstance().getSaveManager().getSaveData().setUsername(null);
                GameApp.getInstance().getSaveManager().getSaveData().setUserEmail(null);
            } else {
                GameApp.getInstance().getSaveManager().getSaveData().setUsername(name);
                GameApp.getInstance().getSaveManager().getSaveData().setUserEmail(user.getEmail());
            }
        }

        if (authCallback != null) {
            String finalName = name;
            // Posted through Gdx.app.postRunnable instead of called here. notifyAuthResult clears
            // the callback after one call.
            Gdx.app.postRunnable(() -> this.notifyAuthResult(finalName));
        }
    }

    /**
     * Signs out of Firebase at once and of the Google client asynchronously. The callback receives
     * null once the Google sign-out completes.
     */
    @Override
    public void signOut(StringListener callback) {
        authCallback = callback;
        firebaseAuth.signOut();
        signInClient.signOut().addOnCompleteListener(activity, task -> onSignOutComplete(task));
    }

    /**
     * Stores the callback and launches the Google sign-in intent. The answer comes back through
     * onActivityResult.
     */
    @Override
    public void signIn(StringListener callback) {
        authCallback = callback;
        Intent signInIntent = signInClient.getSignInIntent();
        startActivityForResult(activity, signInIntent, RC_SIGN_IN);
    }

    /**
     * Uses the message as the new display name of the current Firebase user, and does nothing when
     * nobody is signed in.
     */
    @Override
    public void onMessage(String message) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return;

        // The pending listener is dropped, so the save update after the profile change notifies
        // nobody.
        authCallback = null;

        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setDisplayName(message)
                .build();

        user.updateProfile(profileUpdates)
                .addOnCompleteListener(task -> onProfileUpdated(user, task));
    }

    /**
     * Only RC_SIGN_IN results are handled. The failure listener clears the save user, while a
     * failed result makes getResult throw below and is only logged.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnFailureListener(activity, error -> onSignInFailure(error));

            try {
                // Throws ApiException when Google sign-in did not succeed, which skips the
                // Firebase step.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d("GoogleActivity", "firebaseAuthWithGoogle:" + account.getId());
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                Log.w("GoogleActivity", "Google sign in failed", e);
            }
        }
    }

    public void restoreSession() {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // With no current user, signInAnonymously() is started and its result goes to
        // onAnonymousSignIn. Otherwise the existing user is written to the save.
        if (user == null) {
            firebaseAuth.signInAnonymously().addOnCompleteListener(activity, task -> onAnonymousSignIn(task));
        } else {
            Log.i("GoogleActivity", "LAST LOG IN");
            updateSaveUser(user);
        }
    }

    private void onSignInFailure(Exception error) {
        updateSaveUser(null);
    }

    /**
     * The sign-out result is not checked, so the save user is cleared either way.
     */
    private void onSignOutComplete(Task<Void> task) {
        updateSaveUser(null);
    }

    // Logs the call, then starts the activity; a null intent is ignored.
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
