/*
 * Function of two arguments; suspendable blocks take their receiver and their continuation.
 */
package unnamed;

public interface BinaryFunction extends FunctionBase {
    Object invoke(Object first, Object second);
}
