/*
 * Binder interface with a single call that sends a TelemetryData record to the remote telemetry
 * service.
 */
package telemetry;

import android.os.IInterface;
import android.os.RemoteException;

import client.TelemetryData;

public interface ClientTelemetryInterface extends IInterface
{

    public abstract void sendTelemetryData(TelemetryData telemetryData)
            throws RemoteException;
}
