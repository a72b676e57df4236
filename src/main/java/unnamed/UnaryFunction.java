/*
 * Function of one argument.
 */
package unnamed;

public interface UnaryFunction extends FunctionBase {
    Object invoke(Object argument);
}
