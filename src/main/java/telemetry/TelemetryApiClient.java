/*
 * Entry point for sending telemetry. The API key and client builder are created once, as static
 * fields. Each sendTelemetryData call builds a task that runs on the connected
 * TelemetryServiceClient and completes with a null result after it hands the data to the service
 * interface.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;

import binder.Features;

import client.TelemetryClient;
import client.TelemetryData;

import tasks.Task;

public final class TelemetryApiClient extends GoogleApi<Api.ApiOptions.NoOptions> implements TelemetryClient
{

    private static final Api.ClientKey<TelemetryServiceClient> telemetryApi = new Api.ClientKey<TelemetryServiceClient>();

    private static final Api.AbstractClientBuilder<TelemetryServiceClient, Api.ApiOptions.NoOptions> clientBuilder =
            new TelemetryClientFactory();
    private static final Api<Api.ApiOptions.NoOptions> telemetryApiKey =
            new Api<Api.ApiOptions.NoOptions>(
            "ClientTelemetry.API", clientBuilder, telemetryApi);

    public TelemetryApiClient(Context context)
    {
        super(context, telemetryApiKey, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<Void> sendTelemetryData(final TelemetryData telemetryData)
    {
        return c(TaskApiCall.<TelemetryServiceClient, Void>builder()
                .setFeatures(Features.TELEMETRY_FEATURE)
                .setAutoResolveMissingFeatures(false)
                .run((client, taskSource) -> {
                    ((ClientTelemetryInterface) client.getService()).sendTelemetryData(telemetryData);
                    // The result is set only after the binder call returns, so an exception thrown
                    // by that call skips this line.
                    taskSource.setResult(null);
                })
                .build());
    }
}
