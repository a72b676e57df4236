/*
 * The server no longer knows the session (401, a redirect to the login page, or no CSRF token):
 * syncing again will not help until the user signs in.
 */
package unnamed;

import java.io.IOException;

public final class UnauthorizedException extends IOException {
    public UnauthorizedException() {
        super("Sesja wygasła. Zaloguj się ponownie.");
    }
}
