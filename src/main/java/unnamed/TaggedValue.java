/*
 * Tracer of the work configuration, handed to launched operations. Traces are not recorded in
 * this app, so it carries nothing.
 */
package unnamed;

public final class TaggedValue {
}
