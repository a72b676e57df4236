/*
 * What WorkProgressUpdater hands foreground progress to; nothing in the code asks anything of it yet.
 */
package unnamed;

public interface ProgressTracker {
}
