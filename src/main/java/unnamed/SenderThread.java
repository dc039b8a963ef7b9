package unnamed;

import java.io.OutputStream;

public final class SenderThread implements Runnable
{
    public OutputStream out = null;
    private ChatSender owner = null;
    private byte[] pending = null;

    public SenderThread(ChatSender parent, ChatSender owner, OutputStream out)
    {
        this.owner = owner;
        this.out = out;
    }

    public final void send(FlapPacket packet)
    {
        pending = packet.toBytes();
        Thread t;
        (t = new Thread(this)).start();
    }

    public final void run()
    {
        try
        {
            synchronized (out)
            {
                out.write(pending);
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
