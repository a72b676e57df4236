/*
 * An optional NetworkRequest that a work constraint may carry besides its NetworkType; null when
 * the type alone describes the network.
 */
package unnamed;

public final class NetworkRequestHolder {
    public final Object request;

    public NetworkRequestHolder(Object request) {
        this.request = request;
    }
}
