/*
 * Holds static singletons that define a Play services Api named "Auth.PROXY_API", whose key and
 * builder tie it to b_2 clients, plus an e_2 instance exposed as a_2.
 */
package app.auth.proxy;

import com.google.android.gms.common.api.Api;

import auth.service.b_2;
import auth.service.e_2;
import q4.a_2;

public final class AuthProxy {
    private static final Api.ClientKey<b_2> CLIENT_KEY = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<b_2, ProxyOptions> CLIENT_BUILDER = new ProxyClientBuilder();
    /**
     * CLIENT_BUILDER and CLIENT_KEY must stay declared above this line, because static fields
     * initialize in declaration order and would otherwise still be null here.
     */
    public static final Api<ProxyOptions> API = new Api<>("Auth.PROXY_API", CLIENT_BUILDER, CLIENT_KEY);
    public static final a_2 PROXY = new e_2();
}
