/*
 * A block with no argument that yields one value, handed to code that decides when and where it
 * runs (the task executor, a lazy holder).
 */
package unnamed;

public interface Initializer {
    Object execute();
}
