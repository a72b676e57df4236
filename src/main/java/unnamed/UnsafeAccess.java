/*
 * Shared sun.misc.Unsafe for the volatile int reads of job and dispatcher fields. Callers spell it
 * UNSAFE or unsafe; both names hold the same instance, read once from the theUnsafe field because
 * the class gives no public way to get it.
 */
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public final class UnsafeAccess {
    public static final Unsafe UNSAFE;
    public static final Unsafe unsafe;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
        unsafe = UNSAFE;
    }
}
