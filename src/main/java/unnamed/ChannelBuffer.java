/*
 * The channel that owns a chain of segments. A released cell stays marked cancelled in its segment,
 * which is all the other side checks, and this buffer keeps no count of free cells, so releaseCell
 * has nothing to record.
 */
package unnamed;

public final class ChannelBuffer {
    public void releaseCell(long cell) {
    }
}
