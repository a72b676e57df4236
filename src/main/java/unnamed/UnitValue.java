/*
 * The single "no value" object, returned or passed where a block has nothing to give back, so
 * callers never see null for it.
 */
package unnamed;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    @Override
    public final String toString() {
        return "Unit";
    }
}
