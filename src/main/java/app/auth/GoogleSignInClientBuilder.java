/*
 * Builds the sign-in client for the sign-in API and reports the scopes implied by the options it
 * was given.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import apicommon.ClientSettings;

import apiclient.ApiClient;
import apiclient.ApiDefinition;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import signinimpl.SignInClient;

import java.util.Collections;
import java.util.List;

final class GoogleSignInClientBuilder extends ApiDefinition.ClientBuilder {
    @Override
    public final List getImpliedScopes(Object obj) {
        GoogleSignInOptions googleSignInOptions = (GoogleSignInOptions) obj;
        // With no options the implied scope list is empty. Otherwise it is whatever h() on the
        // options returns.
        return googleSignInOptions == null ? Collections.emptyList() : googleSignInOptions.h();
    }

    @Override
    public final ApiDefinition.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.ConnectionFailedListener connectionFailedListener) {
        // A null options object passes the cast and reaches SignInClient as null.
        return new SignInClient(context, looper, clientSettings, (GoogleSignInOptions) obj, connectionCallbacks, connectionFailedListener);
    }
}
