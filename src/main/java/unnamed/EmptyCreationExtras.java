/*
 * The shared extras with nothing in them; nobody puts into its map, so it stays empty.
 */
package unnamed;

public final class EmptyCreationExtras extends CreationExtras {
    public static final EmptyCreationExtras INSTANCE = new EmptyCreationExtras();
}
