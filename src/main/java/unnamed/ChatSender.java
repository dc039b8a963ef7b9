package unnamed;

/**
 * What the sender thread reports a failed write to.
 */
public interface ChatSender
{
    /**
     * Called with a failed frame write. Session shows it only while the session is still active.
     */
    void handleError(ShadowIMException e);
}
