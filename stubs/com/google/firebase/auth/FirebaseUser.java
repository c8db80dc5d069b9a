// Stand-in for the Firebase Auth SDK (served only as an AAR): a signed-in user (FirebaseAuth's users
// are kept on the device).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract boolean isAnonymous();

    public abstract Task<AuthResult> linkWithCredential(AuthCredential credential);

    public abstract Task<Void> updateProfile(UserProfileChangeRequest request);
}
