/*
 * Defines the proxy API from a key, the ProxyClientBuilder that creates its client, and the named
 * ApiDefinition joining them, plus a ProxyApi instance. Static fields initialise in textual order,
 * so the key and builder exist before the definition uses them.
 */
package app.auth;

import apiclient.ApiDefinition;

import authproxy.ProxyApi;

public abstract class AuthProxyApis {
    public static final ApiDefinition.ClientKey proxyClientKey = new ApiDefinition.ClientKey();
    private static final ApiDefinition.ClientBuilder proxyClientBuilder = new ProxyClientBuilder();
    public static final ApiDefinition proxyApi = new ApiDefinition("Auth.PROXY_API", proxyClientBuilder, proxyClientKey);
    public static final ProxyApi proxyAddressApi = new com.google.android.gms.internal.auth.f_2();
}
