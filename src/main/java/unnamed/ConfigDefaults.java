/*
 * The default part of a work configuration picked by kind 0.
 */
package unnamed;

public final class ConfigDefaults {
    public final byte kind;

    public ConfigDefaults(byte kind) {
        this.kind = kind;
    }
}
