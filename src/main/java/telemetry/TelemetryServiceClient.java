/*
 * Connection client for the remote telemetry service. It supplies the service descriptor, the
 * start action, the minimum service version and the feature list. It also turns a bound IBinder
 * into a ClientTelemetryInterface.
 */
package telemetry;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import binder.Features;

import client.ClientConfig;
import client.RemoteServiceClient;

import connection.ConnectionCallback;
import connection.ConnectionFailureListener;

import feature.ApiFeature;

public final class TelemetryServiceClient extends RemoteServiceClient
{

    public TelemetryServiceClient(Context context, Looper looper, ClientConfig clientConfig,
                                  ConnectionCallback connectionCallback, ConnectionFailureListener failureListener)
    {
        super(context, looper, 270, clientConfig, connectionCallback, failureListener);
    }

    @Override
    protected final String getServiceDescriptor()
    {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String getStartServiceAction()
    {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean usesLocalService()
    {
        return true;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder)
    {
        // A null binder yields null instead of a proxy.
        if (iBinder == null)
            return null;
        // An implementation in the same process is used directly. Otherwise, every call goes
        // across the binder through ClientTelemetryProxy.
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (iInterface instanceof ClientTelemetryInterface)
            return (ClientTelemetryInterface)iInterface;
        return new ClientTelemetryProxy(iBinder);
    }

    @Override
    public final int getMinApkVersion()
    {
        return 203390000;
    }

    @Override
    public final ApiFeature[] getFeatures()
    {
        // Every known feature is reported here, not only the single telemetry feature that the API
        // client requests.
        return Features.ALL_FEATURES;
    }
}
