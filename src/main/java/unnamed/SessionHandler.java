/*
 * Answers the server's four-byte sign-on frame 00 00 00 01 for the session and ignores every other
 * frame. With no stored session key, it sends the login packet from LoginPacketBuilder. With a
 * key, it sends a frame built from that key and then clears it, so the next sign-on frame starts a
 * fresh login.
 */
package unnamed;

import main.ShadowIM;

public final class SessionHandler {

    private Session session = null;

    public SessionHandler(Session loginListener) {
        // Set listener
        this.session = loginListener;
    }

    public final void handle(FlapPacket flapPacket) {
        // Check if type is sign-on packet
        if (flapPacket.getDataSize() == 4) {
            if (flapPacket.data[0] == 0x00
                    && flapPacket.data[1] == 0x00
                    && flapPacket.data[2] == 0x00
                    && flapPacket.data[3] == 0x01) {
                if (session.key == null) { // If this is first login request
                    LoginPacketBuilder loginPacketBuilder = new LoginPacketBuilder();
                    // The splash bar advances once before and once after each send in both
                    // branches.
                    ShadowIM.WAITCANVAS.advance(1);
                    session.send(loginPacketBuilder.build(session));
                    ShadowIM.WAITCANVAS.advance(1);
                }
                else { // If this is second login request
                    FrameFactory frameFactory = null;
                    frameFactory = new FrameFactory();
                    FlapPacket packet = null;
                    ShadowIM.WAITCANVAS.advance(1);
                    packet = frameFactory.buildFrame(session.key);
                    session.send(packet);
                    ShadowIM.WAITCANVAS.advance(1);
                    session.key = null;
                }
            }
        }
    }

}
