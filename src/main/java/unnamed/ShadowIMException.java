package unnamed;

/**
 * Carries only a message. The network flag is not stored.
 */
public final class ShadowIMException extends Exception {

    public ShadowIMException(String message) {
        super(message);
    }

    // network: raised by the connection rather than by the server; the message tells which
    public ShadowIMException(String message, boolean network) {
        super(message);
    }
}
