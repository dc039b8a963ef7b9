/*
 * Runs one account's connection on a thread of its own. The constructor shows the wait screen and
 * starts run, which opens the configured server, reads FLAP frames and hands each one to a handler
 * chosen by channel. reconnect swaps the socket for the address and cookie it is given. Outgoing
 * frames go through one SenderThread whose output stream is replaced on each open. end clears
 * active and closes the streams, so the read loop stops, and errors raised by that close are then
 * ignored by handleError.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import main.ShadowIM;

/**
 * One connection of an account: the login server, then the BOS server it redirects to.
 */
public final class Session implements ChatSender, Runnable {

    public AccountRecord config = null;
    public byte[] key = null; // Cookie
    public ContactList2 view = null;
    public byte status = 0;
    public boolean closed = false; // Offline messages received, to be deleted
    private boolean active = true;
    private StreamConnection connection = null;
    private DataInputStream in = null;
    private OutputStream out = null;
    private SenderThread sender = new SenderThread(this, this, null);

    public Session(AccountRecord config) {
        this.config = config;
        // fields[6] must be a decimal number; anything else throws NumberFormatException from the
        // constructor before the thread starts.
        this.status = (byte) Integer.parseInt(config.fields[6]);
        this.view = new ContactList2(this);
        // The wait screen counts 7 steps; open and the roster reply each advance it by one.
        ShadowIM.WAITCANVAS.maximum = 7;
        ShadowIM.WAITCANVAS.show();
        ShadowIM.WAITCANVAS.setListener(this);
        new Thread(this).start();
    }

    private void open(String address) throws IOException {
        StreamConnection connection = (StreamConnection) Connector.open("socket://" + address);
        // Setting up the streams and checking active share the lock with disconnect, so a cancel
        // that arrives during connecting closes the new socket rather than leaving it open.
        synchronized (this) {
            this.connection = connection;
            ConnectionStreams streams = new ConnectionStreams(connection);
            in = new DataInputStream(streams.openInputStream());
            out = streams.openOutputStream();
            sender.out = out;
            // Cancelled while connecting
            if (!active)
                disconnect();
        }
        ShadowIM.WAITCANVAS.advance(1);
    }

    private synchronized void disconnect() {
        try {
            connection.close();
            in.close();
            out.close();
        }
        catch (Exception e) {
        }
    }

    public final void run() {
        // Read frames and hand them on by channel
        SessionHandler sessionHandler = new SessionHandler(this);
        PacketDispatcher2 dispatcher = new PacketDispatcher2(this);
        ErrorHandler errorHandler = new ErrorHandler(this);
        byte[] header = new byte[6];
        try {
            open(config.fields[3] + ":" + config.fields[4]);
            while (active) {
                // Each frame is a 6-byte header, then as many data bytes as the big-endian length
                // at header offset 4.
                in.readFully(header);
                FlapPacket packet = new FlapPacket();
                packet.setChannel(header[1]);
                byte[] data = new byte[ByteUtils.readCharBig(header, 4)];
                in.readFully(data);
                packet.appendData(data);
                // Channel 1 carries sign-on data, 2 carries SNACs and 4 carries sign-off; frames
                // on other channels are read and discarded.
                switch (header[1]) {
                    case 1:
                        sessionHandler.handle(packet);
                        break;
                    case 2:
                        dispatcher.handlePacket(packet);
                        break;
                    case 4:
                        errorHandler.handle(packet);
                        break;
                    default:
                        new EmptyHandler(this);
                        break;
                }
            }
        }
        catch (Exception e) {
            // Any connect or read failure ends the loop and reaches handleError, which shows it
            // only while the session is still active.
            handleError(new ShadowIMException(e.toString(), true));
        }
    }

    public final void send(FlapPacket packet) {
        // One sender for the session: it writes the frames in the order they were sent
        sender.send(packet);
    }

    public final void setStatus(byte status) {
        this.status = status;
        ShadowIM.repaint();
    }

    public final void reconnect(String address, byte[] cookie) {
        key = cookie;
        // The old streams are closed before open replaces in, out and the sender's stream with
        // those of the new address.
        disconnect();
        try {
            open(address);
        }
        catch (Exception e) {
            showError(new ShadowIMException(e.toString(), true));
        }
    }

    private void end() {
        active = false;
        disconnect();
        // The shared list view is detached only if it still shows this session's contacts.
        if (TreeView.instance != null && TreeView.instance.model == view)
            TreeView.instance.model = null;
        ShadowIM.WAITCANVAS.setListener(null);
    }

    public final void showError(ShadowIMException error) {
        end();
        Alert alert = new Alert(MessageStrings.getMessage(32), error.getMessage(), null, AlertType.ERROR);
        // The alert stays until the user dismisses it, and then the main menu appears.
        alert.setTimeout(Alert.FOREVER);
        ShadowIM.setCurrent(alert, new MainMenu().list);
    }

    public final void close() {
        end();
        new MainMenu().show();
    }

    public final void handleError(ShadowIMException error) {
        // Errors after the session was ended come from closing it
        if (active)
            showError(error);
    }
}
