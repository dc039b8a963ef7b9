/*
 * Takes a session but keeps nothing, so construction has no effect.
 */
package unnamed;

public final class EmptyHandler {

    public EmptyHandler(Session session) {
    }

}
