/*
 * Builds the client for the proxy API after passing the options object to ObjectChecks.check.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import apicommon.ClientSettings;

import apiclient.ApiDefinition;

import apiinternal.InternalConnectionCallbacks;
import apiinternal.InternalConnectionFailedListener;

import support.ObjectChecks;

final class ProxyClientBuilder extends ApiDefinition.ClientBuilder {
    @Override
    public final ApiDefinition.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, InternalConnectionCallbacks connectionCallbacks, InternalConnectionFailedListener connectionFailedListener) {
        ObjectChecks.check(obj);
        // The options object is not handed on, and the client gets null in its place. The context,
        // looper, settings and both callbacks pass through unchanged.
        return new com.google.android.gms.internal.auth.d_2(context, looper, clientSettings, null, connectionCallbacks, connectionFailedListener);
    }
}
