/*
 * Builder that the API registration uses to create a TelemetryServiceClient. The options argument
 * carries no settings; it is only cast, not passed on.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import client.ClientConfig;

import connection.ConnectionCallback;
import connection.ConnectionFailureListener;

final class TelemetryClientFactory extends Api.AbstractClientBuilder
{

    TelemetryClientFactory()
    {
    }

    @Override
    public final Api.Client buildClient(Context context, Looper looper,
                                  ClientConfig clientConfig, Object obj,
                                  ConnectionCallback connectionCallback, ConnectionFailureListener failureListener)
    {
        // If a non-null options object of another type is passed, this cast throws.
        Api.ApiOptions.NoOptions noOptions = (Api.ApiOptions.NoOptions)obj;
        return new TelemetryServiceClient(context, looper, clientConfig, connectionCallback, failureListener);
    }

}
