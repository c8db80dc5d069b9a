/*
 * Keeps a binder and a service name and returns the binder from asBinder, which IInterface
 * requires of every wrapper.
 */
package auth.service;

import android.os.IBinder;
import android.os.IInterface;

public class ServiceProxy implements IInterface {

    private final IBinder binder;
    private final String serviceName;

    protected ServiceProxy(IBinder binder, String serviceName) {
        this.binder = binder;
        this.serviceName = serviceName;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

}
