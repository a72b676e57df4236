/*
 * Marker interface carried by ItemIterable; it declares nothing.
 */
package unnamed;

public interface ItemMarker {
}
