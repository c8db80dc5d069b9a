// Stand-in for the Firebase Auth SDK (served only as an AAR): a credential, kept as given.
package com.google.firebase.auth;

public class AuthCredential {

    private final String idToken;
    private final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
