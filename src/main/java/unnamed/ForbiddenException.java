/*
 * The server refused the request for the signed-in role (403); the message says why.
 */
package unnamed;

import java.io.IOException;

public final class ForbiddenException extends IOException {
    public ForbiddenException(String message) {
        super(message);
    }
}
