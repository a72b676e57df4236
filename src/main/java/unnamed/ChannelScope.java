/*
 * Receiver of a producer block: the scope through which it reaches the channel it fills.
 */
package unnamed;

public interface ChannelScope {
}
