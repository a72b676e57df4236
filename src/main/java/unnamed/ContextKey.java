/*
 * Key of a context element. Keys are compared by identity, so the two shared instances below are the
 * only keys the elements here answer to; subclasses such as ThreadLocalKey bring their own equality.
 */
package unnamed;

public class ContextKey {
    public static final ContextKey INTERCEPTOR = new ContextKey();
    public static final ContextKey JOB = new ContextKey();
}
