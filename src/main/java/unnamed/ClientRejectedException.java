/*
 * The server refused what was sent (a 4xx status), so sending it again unchanged will not help.
 */
package unnamed;

import java.io.IOException;

public final class ClientRejectedException extends IOException {
    public ClientRejectedException(String message) {
        super(message);
    }
}
