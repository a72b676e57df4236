/*
 * Argument type that selects AppInitializer's block-counter constructor; it carries nothing.
 */
package unnamed;

public final class BlockerConfig {
}
