/*
 * Channel scope that just carries its channel.
 */
package unnamed;

public final class ChannelScopeImpl implements ChannelScope {
    public final ScopeChannel channel;

    public ChannelScopeImpl(ScopeChannel channel) {
        this.channel = channel;
    }

    public ScopeChannel getChannel() {
        return channel;
    }
}
