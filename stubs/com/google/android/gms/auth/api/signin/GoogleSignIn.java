// Stand-in for Google Sign-In of Play services (served only as an AAR), as on a device with a Google
// account: the sign-in screen is Android's account picker, and the account it answers with becomes a
// local signed-in account (an id made from the account's name, and an unsigned ID token that carries
// the id, the email and a name, the local part of the email). A picker left without an answer fails
// with the cancelled status (12501), as Play services does.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** The account the picker answered with (its result's account name), or the cancelled status when none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) {
            return Tasks.forException(new ApiException("12501: the sign-in was cancelled"));
        }
        String id = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
        try {
            JSONObject claims = new JSONObject().put("sub", id).put("email", email)
                    .put("name", email.split("@")[0]);
            Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
            String idToken = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
            return Tasks.forResult(new GoogleSignInAccount(id, idToken));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }
}
