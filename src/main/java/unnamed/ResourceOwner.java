/*
 * Marker for holders of closeable resources, such as the static helpers in ResourceUtils.
 */
package unnamed;

public interface ResourceOwner {
}
