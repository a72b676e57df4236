/*
 * Base of event loops; each one tells which thread it runs on.
 */
package unnamed;

public abstract class ThreadBase {
    public abstract Thread getThread();
}
