/*
 * Builds the client object for one Play services Api: the framework hands over that Api's options
 * as a plain Object, and buildClient casts them to AuthConfig.Options before passing them, the
 * context, looper, settings and both callbacks into f_2's constructor.
 */
package app.auth.proxy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import h5.f_2;
import x4.d_2;

final class AuthApiClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, d_2 settings
            , Object obj, GoogleApiClient.ConnectionCallbacks connectionCallbacks
            , GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The cast throws ClassCastException if this builder is registered with an Api whose
        // options are of another type.
        AuthConfig.Options options = (AuthConfig.Options) obj;
        return new f_2(context, looper, settings, options, connectionCallbacks, connectionFailedListener);
    }
}
