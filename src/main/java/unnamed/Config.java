/*
 * Configuration of the background work: the tracer handed to launched operations.
 */
package unnamed;

public final class Config {
    public final TaggedValue tracer;

    public Config(TaggedValue tracer) {
        this.tracer = tracer;
    }
}
