/*
 * Empty final class that only marks itself as ClientOptions.
 */
package auth.service;

import options.ClientOptions;

public final class AuthApi implements ClientOptions {
}
