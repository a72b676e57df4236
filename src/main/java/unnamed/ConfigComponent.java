/*
 * A part of a work configuration picked by kind (28 and 13), also what the configuration is built
 * from. The app keeps every part at its default, so a part is no more than its kind.
 */
package unnamed;

public final class ConfigComponent {
    public final byte kind;

    public ConfigComponent(byte kind) {
        this.kind = kind;
    }
}
