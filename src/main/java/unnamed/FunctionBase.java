/*
 * Common type of the function interfaces, for fields that hold a function of either arity.
 */
package unnamed;

public interface FunctionBase {
}
