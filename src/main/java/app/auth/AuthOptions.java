/*
 * Immutable options for the credentials client, copied from an AuthOptionsBuilder and turned into
 * a Bundle by toBundle. The package-private static accessors let AuthOptionsBuilder copy an
 * existing instance back into a builder. equals and hashCode cover the same three values that
 * toBundle writes.
 */
package app.auth;

import android.os.Bundle;

import apiclient.ApiDefinition;

import apicommon.EqualityHelper;

public final class AuthOptions implements ApiDefinition.ApiOptions {
    /**
     * Built from a fresh builder, so the force-save-dialog flag is false and there is no log
     * session id.
     */
    public static final AuthOptions DEFAULT = new AuthOptions(new AuthOptionsBuilder());
    /**
     * Never holds anything but null, so the consumer_package entry in the Bundle is always null.
     */
    private final String consumerPackage = null;
    private final boolean forceSaveDialogFlag;
    private final String logSessionIdValue;

    /**
     * Returns null whatever the argument holds.
     */
    static String getConsumerPackage(AuthOptions authOptions) {
        String str = authOptions.consumerPackage;
        return null;
    }

    static String getLogSessionId(AuthOptions authOptions) {
        return authOptions.logSessionIdValue;
    }

    static boolean isForceSaveDialog(AuthOptions authOptions) {
        return authOptions.forceSaveDialogFlag;
    }

    public AuthOptions(AuthOptionsBuilder authOptionsBuilder) {
        // Unboxes the builder's Boolean, which both builder constructors set to a non-null value.
        this.forceSaveDialogFlag = authOptionsBuilder.forceSaveDialog;
        this.logSessionIdValue = authOptionsBuilder.logSessionId;
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("consumer_package", this.consumerPackage);
        bundle.putBoolean("force_save_dialog", this.forceSaveDialogFlag);
        bundle.putString("log_session_id", this.logSessionIdValue);
        return bundle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AuthOptions)) {
            return false;
        }
        AuthOptions authOptions = (AuthOptions) obj;
        String str = authOptions.consumerPackage;
        // The consumer package test compares this instance's field, always null, against null, so
        // it always passes. Two options are therefore equal exactly when the flag and the log
        // session id match.
        return EqualityHelper.equal(this.consumerPackage, null) && this.forceSaveDialogFlag == authOptions.forceSaveDialogFlag && EqualityHelper.equal(this.logSessionIdValue, authOptions.logSessionIdValue);
    }

    @Override
    public final int hashCode() {
        return EqualityHelper.hashOf(this.consumerPackage, Boolean.valueOf(this.forceSaveDialogFlag), this.logSessionIdValue);
    }
}
