/*
 * Builds an i_2 client from the options the framework passes as a plain Object, which must be
 * GoogleSignInOptions; they are forwarded to i_2's constructor together with the context, looper,
 * settings and both callbacks, so every client this builder makes carries those options.
 */
package app.auth.proxy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import s4.i_2;
import x4.d_2;

final class SignInClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, d_2 settings
            , Object obj, GoogleApiClient.ConnectionCallbacks connectionCallbacks
            , GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // A ClassCastException here means the Api using this builder was declared with a different
        // options type.
        GoogleSignInOptions options = (GoogleSignInOptions) obj;
        return new i_2(context, looper, settings, options, connectionCallbacks, connectionFailedListener);
    }
}
