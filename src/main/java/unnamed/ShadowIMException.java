package unnamed;

public final class ShadowIMException extends Exception {

    // Raised by the connection itself rather than by the server
    public boolean network = false;

    public ShadowIMException(String message) {
        super(message);
    }

    public ShadowIMException(String message, boolean network) {
        super(message);
        this.network = network;
    }
}
