/*
 * Connects to the auth service through the base service client, naming the descriptor and start
 * action it binds with. It converts the returned binder into an AuthService. The constructor
 * accepts only null options, and every service request gets the same empty extras Bundle.
 */
package auth.service;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import app.auth.proxy.AuthOptions;
import app.auth.proxy.AuthProxy;

import client.BaseServiceClient;
import client.ClientConfig;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AuthServiceClient extends BaseServiceClient {

    private final Bundle extras;

    public AuthServiceClient(Context context, Looper looper, ClientConfig clientSettings, AuthOptions credentialsOptions, GoogleApiClient.ConnectionCallbacks connectedCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 16, clientSettings, connectedCallbacks, connectionFailedListener);
        // Non-null options are rejected.
        if (credentialsOptions != null) {
            throw new NoSuchMethodError();
        } else {
            this.extras = new Bundle();
        }
    }

    @Override
    public final boolean requiresSignIn() {
        ClientConfig clientSettings = getClientConfig();
        String accountName = clientSettings.getAccountName();
        // Sign-in is needed only when an account name is set and at least one scope applies to
        // AuthProxy.API; an empty name returns false without checking scopes.
        return !TextUtils.isEmpty(accountName) && !clientSettings.getApplicableScopes(AuthProxy.API).isEmpty();
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A binder in the same process returns its local object here, and that object is used
        // directly; otherwise calls go through an AuthServiceProxy wrapping the binder.
        IInterface iface = binder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
        if (iface instanceof AuthService) {
            return (AuthService) iface;
        }
        return new AuthServiceProxy(binder);
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }



    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.auth.service.START";
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    protected final Bundle getServiceRequestExtras() {
        // Returns the one Bundle made in the constructor, not a copy, so changes to it reach later
        // requests.
        return this.extras;
    }
}
