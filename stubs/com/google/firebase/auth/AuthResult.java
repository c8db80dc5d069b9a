// Stand-in for the Firebase Auth SDK (served only as an AAR): the result of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
