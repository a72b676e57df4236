/*
 * ThreadBase whose getThread always returns the Thread passed to the constructor.
 */
package unnamed;

public final class ThreadHolder extends ThreadBase {
    public final Thread thread;

    public ThreadHolder(Thread thread) {
        this.thread = thread;
    }

    @Override
    public final Thread getThread() {
        return this.thread;
    }
}
