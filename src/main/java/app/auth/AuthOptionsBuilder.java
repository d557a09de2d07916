/*
 * Mutable builder for AuthOptions that starts either from defaults or from an existing instance.
 */
package app.auth;

public final class AuthOptionsBuilder {
    protected Boolean forceSaveDialog;
    protected String logSessionId;

    public AuthOptionsBuilder() {
        Boolean bool = Boolean.FALSE;
        this.forceSaveDialog = bool;
    }

    public final AuthOptionsBuilder setLogSessionId(String str) {
        this.logSessionId = str;
        return this;
    }

    /**
     * Copies the flag and the log session id; the consumer package lookup result is discarded.
     */
    public AuthOptionsBuilder(AuthOptions authOptions) {
        AuthOptions.getConsumerPackage(authOptions);
        this.forceSaveDialog = AuthOptions.isForceSaveDialog(authOptions);
        this.logSessionId = AuthOptions.getLogSessionId(authOptions);
    }
}
