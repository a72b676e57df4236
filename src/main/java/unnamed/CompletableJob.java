/*
 * A job with no body of its own; whoever holds it completes it through makeCompletingOnce.
 */
package unnamed;

public class CompletableJob extends JobBase {
    public CompletableJob(boolean active) {
        super(active);
    }
}
