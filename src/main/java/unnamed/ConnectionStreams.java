/*
 * Wraps a connection and opens its input and output streams by casting it to the matching
 * connection interfaces. The constructor casts the connection to StreamConnection, so any other
 * kind fails there with a ClassCastException, and both open methods work on that connection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

public final class ConnectionStreams
{
    private StreamConnection connection = null;

    public ConnectionStreams(Connection conn)
    {
        this.connection = (StreamConnection) conn;
    }

    public final InputStream openInputStream() throws IOException
    {
        return ((InputConnection) connection).openInputStream();
    }

    public final OutputStream openOutputStream() throws IOException
    {
        return ((OutputConnection) connection).openOutputStream();
    }
}
