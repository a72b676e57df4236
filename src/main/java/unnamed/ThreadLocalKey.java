/*
 * Wraps a ThreadLocal so it can serve as a Key; equality, hash code and text all come from the
 * wrapped ThreadLocal.
 */
package unnamed;

public final class ThreadLocalKey extends ContextKey {
    public final ThreadLocal threadLocal;

    public ThreadLocalKey(ThreadLocal threadLocal) {
        this.threadLocal = threadLocal;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThreadLocalKey)) {
            return false;
        }
        ThreadLocalKey threadLocalKey = (ThreadLocalKey) obj;
        // Two keys wrapping the same ThreadLocal compare equal and share a hash code, because
        // hashCode delegates to that ThreadLocal.
        if (!EncryptedPrefs.areEqual(this.threadLocal, threadLocalKey.threadLocal)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.threadLocal.hashCode();
    }

    @Override
    public final String toString() {
        return "ThreadLocalKey(threadLocal=" + this.threadLocal + ")";
    }
}
