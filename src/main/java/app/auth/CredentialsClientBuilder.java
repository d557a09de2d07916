/*
 * Creates the credentials client for the credentials API, passing the context, looper, settings
 * and callbacks through unchanged.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import apicommon.ClientSettings;

import apiclient.ApiClient;
import apiclient.ApiDefinition;

import credentials.CredentialsClient;

final class CredentialsClientBuilder extends ApiDefinition.ClientBuilder {
    @Override
    public final ApiDefinition.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.ConnectionFailedListener connectionFailedListener) {
        // Casts the options object to AuthOptions. Any other non-null type throws
        // ClassCastException here, while null passes the cast.
        return new CredentialsClient(context, looper, clientSettings, (AuthOptions) obj, connectionCallbacks, connectionFailedListener);
    }
}
