/*
 * Client side of the binder. sendTelemetryData writes the record into a parcel and sends it as
 * transaction code 1 under the telemetry service descriptor.
 */
package telemetry;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.ParcelCodec;

import client.TelemetryData;

public final class ClientTelemetryProxy extends BaseProxy implements ClientTelemetryInterface
{
    ClientTelemetryProxy(IBinder iBinder)
    {
        super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    @Override
    public final void sendTelemetryData(TelemetryData telemetryData)
            throws RemoteException
    {
        Parcel parcel = obtainData();
        ParcelCodec.writeParcelable(parcel, telemetryData);
        // The method returns after sending; no reply parcel is read here.
        sendTransaction(1, parcel);
    }

}
