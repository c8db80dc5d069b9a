// Stand-in for Google Sign-In of Play services (served only as an AAR): the signed-in account, its id
// and ID token (made by GoogleSignIn from the account picker's answer).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
