/*
 * Type of the cache entry a SuspendInvokeContinuation frame keeps between suspensions.
 */
package unnamed;

public interface CacheEntry {
}
