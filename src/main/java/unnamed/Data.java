/*
 * Input or output of a unit of work, kept as the serialized bytes of the workspec column.
 */
package unnamed;

public final class Data {
    public final byte[] bytes;

    public Data(byte[] bytes) {
        this.bytes = bytes;
    }
}
