/*
 * Queues outgoing frames as byte arrays and starts a new thread for each send. Each thread locks
 * the output stream, writes every queued frame oldest first and then flushes. A write failure is
 * reported to the owner as a ShadowIMException.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Vector;

public final class SenderThread implements Runnable
{
    public OutputStream out = null;
    private ChatSender owner = null;
    private Vector pending = new Vector();

    public SenderThread(ChatSender parent, ChatSender owner, OutputStream out)
    {
        this.owner = owner;
        this.out = out;
    }

    public final void send(FlapPacket packet)
    {
        // Queued in the order of their sequence numbers
        synchronized (pending)
        {
            pending.addElement(packet.toBytes());
        }
        Thread t;
        (t = new Thread(this)).start();
    }

    public final void run()
    {
        try
        {
            // Locking the stream keeps threads from interleaving their writes. One thread may
            // drain frames queued by another, leaving later threads nothing to write except a
            // flush.
            synchronized (out)
            {
                // Each thread writes what is queued so far, oldest first
                while (pending.size() > 0)
                {
                    out.write((byte[]) pending.elementAt(0));
                    pending.removeElementAt(0);
                }
                out.flush();
            }
        }
        catch (Exception e)
        {
            owner.handleError(new ShadowIMException("Sender - " + e.toString(), true));
            return;
        }
    }
}
