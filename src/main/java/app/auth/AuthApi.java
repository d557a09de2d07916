/*
 * Sets up the static authentication entry points: a credentials API, a sign-in API, and the proxy
 * API taken from AuthProxyApis. Each ApiDefinition pairs a name with the builder that creates its
 * client and the key that identifies it, so callers reach clients only through these shared static
 * fields.
 */
package app.auth;

import apiclient.ApiDefinition;

import authproxy.ProxyApi;

import signin.SignInApi;

import signinimpl.SignInApiImpl;

public abstract class AuthApi {
    public static final ApiDefinition.ClientKey credentialsClientKey = new ApiDefinition.ClientKey();
    public static final ApiDefinition.ClientKey signInClientKey = new ApiDefinition.ClientKey();
    private static final ApiDefinition.ClientBuilder credentialsClientBuilder = new CredentialsClientBuilder();
    private static final ApiDefinition.ClientBuilder signInClientBuilder = new GoogleSignInClientBuilder();
    /**
     * Reading AuthProxyApis.proxyApi here makes that class initialise first, so its definition
     * exists before this class uses it.
     */
    public static final ApiDefinition proxyApi = AuthProxyApis.proxyApi;
    public static final ApiDefinition googleSignInApi;
    public static final ProxyApi proxyClientApi;
    public static final SignInApi googleSignInClientApi;

    static {
        // The credentials API is built but not stored.
        new ApiDefinition("Auth.CREDENTIALS_API", credentialsClientBuilder, credentialsClientKey);
        googleSignInApi = new ApiDefinition("Auth.GOOGLE_SIGN_IN_API", signInClientBuilder, signInClientKey);
        proxyClientApi = AuthProxyApis.proxyAddressApi;
        googleSignInClientApi = new SignInApiImpl();
    }
}
