/*
 * The client half that ApiSessionHolder pairs with a session; nothing in the code asks anything of it.
 */
package unnamed;

public interface ApiClient {
}
