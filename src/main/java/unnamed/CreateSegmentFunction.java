/*
 * A two-argument function handle that builds the next channel segment: given an id and the
 * previous SegmentNode, it returns a new SegmentNode linked to that node and sharing its channel,
 * with a counter of 0.
 */
package unnamed;

import java.util.Objects;

public final class CreateSegmentFunction extends FunctionHandle implements BinaryFunction {
    public static final CreateSegmentFunction CREATE_SEGMENT = new CreateSegmentFunction(2, ChannelConstants.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    public CreateSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object first, Object second) {
        long id = ((Number) first).longValue();
        SegmentNode previous = (SegmentNode) second;
        // requireNonNull throws NullPointerException when the previous segment has no channel.
        return new SegmentNode(id, previous, Objects.requireNonNull(previous.channel), 0);
    }
}
