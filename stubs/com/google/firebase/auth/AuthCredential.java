// Stand-in for the Firebase Auth SDK (served only as an AAR): a credential, kept as given; FirebaseAuth
// reads the account from the claims of its (unsigned) Google ID token.
package com.google.firebase.auth;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class AuthCredential {

    private final String idToken;
    private final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    /** The ID token's claims (its middle part, base64url JSON). */
    JSONObject claims() throws JSONException {
        return new JSONObject(new String(Base64.getUrlDecoder().decode(idToken.split("\\.")[1]), StandardCharsets.UTF_8));
    }
}
