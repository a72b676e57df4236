/*
 * Last stop for exceptions nobody awaits. The contexts built here carry no handler element, so the
 * current thread's uncaught-exception handler gets them, as for any other thread.
 */
package unnamed;

public final class ExceptionHandlers {
    public static void handleCoroutineException(TaskContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
