/*
 * Builds the b_2 client for the Api that AuthProxy declares: the options the framework passes as a
 * plain Object are cast to ProxyOptions, then forwarded to b_2's constructor with the context,
 * looper, settings and both callbacks.
 */
package app.auth.proxy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import auth.service.b_2;
import x4.d_2;

final class ProxyClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, d_2 settings
            , Object obj, GoogleApiClient.ConnectionCallbacks connectionCallbacks
            , GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // AuthProxy declares its Api with ProxyOptions, so this cast matches it; registering this
        // builder elsewhere with other options would throw ClassCastException.
        ProxyOptions options = (ProxyOptions) obj;
        return new b_2(context, looper, settings, options, connectionCallbacks, connectionFailedListener);
    }
}
