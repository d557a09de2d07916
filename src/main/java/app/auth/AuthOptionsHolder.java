/*
 * Abstract type that adds nothing to ApiDefinition.ApiOptions.
 */
package app.auth;

import apiclient.ApiDefinition;

public abstract class AuthOptionsHolder implements ApiDefinition.ApiOptions {
}
