/*
 * Stateless idle marker whose shared IDLE instance prints as Idle().
 */
package unnamed;

public final class IdleState extends BaseState {
    public static final IdleState IDLE = new IdleState();

    @Override
    public final String toString() {
        return "Idle()";
    }
}
