/*
 * Handles a FLAP frame of TLVs that either redirects the session or reports a failure. When both a
 * 0x0005 address and a 0x0006 cookie are present, the session reconnects with them. Otherwise an
 * error built from the 0x0004 URL and the 0x0008 code is shown through the session.
 */
package unnamed;

import main.ShadowIM;

public final class ErrorHandler {

    // Reference to session
    private Session session = null;

    // Constructor
    public ErrorHandler(Session session) {
        this.session = session;
    }

    public final void handle(FlapPacket flapPacket) {
        // Get URL and cookie
        TlvList tlvList = new TlvList(flapPacket.data);
        String rdValue = null;
        byte[] rqValue = null;
        byte[] redirect = null;
        if ((redirect = tlvList.find(0x0005)) != null) // RD
            rdValue = new String(redirect);
        byte[] cookie = null;
        if ((cookie = tlvList.find(0x0006)) != null) // cookie
            rqValue = cookie;
        // Reconnect
        ShadowIM.WAITCANVAS.advance(1); // Reconnect progress

        // Both values are required; a redirect with no cookie, or a cookie with no redirect, falls
        // through to the error branch.
        if (rqValue != null && rdValue != null) {
            session.reconnect(rdValue, rqValue);
        }

        else {
            // Show error
            rdValue = "";
            char code = 0;
            byte[] url = null;
            if ((url = tlvList.find(0x0004)) != null) // ErrorURL
                rdValue = new String(url);
            byte[] errCode = null;
            // The code comes from the first two bytes only when at least two exist; otherwise it
            // stays 0 and the message reads "Code: 0", with an empty URL if 0x0004 is absent.
            if ((errCode = tlvList.find(0x0008)) != null && errCode.length >= 2) // ErrorCODE
                code = ByteUtils.bytesToChar(errCode[0], errCode[1]);
            System.out.println();
            ShadowIMException error =
                    new ShadowIMException(MessageStrings
                            .getMessage(23)
                            + "\nDescription URL: " + rdValue + "\nCode: " + ((int)code));
            session.showError(error);
        }
    }
}
