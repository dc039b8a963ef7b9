/*
 * Converts each received frame into a Packet and routes it by family number to a newly created
 * handler, passing the session along. Families 0x0001, 0x0003, 0x0013, 0x0004 and 0x0015 each go
 * to their own handler's dispatch or handlePacket method, and no handler object outlives a single
 * packet.
 */
package unnamed;

public final class PacketDispatcher2
{
    private Session session = null;

    public PacketDispatcher2(Session session)
    {
        this.session = session;
    }

    public final void handlePacket(FlapPacket flapPacket)
    {
        Packet snacPacket = flapPacket.toPacket();

        // A family with no case here, such as 0x0002, is dropped without any error.
        switch (snacPacket.getFamily())
        {
            case 0x0001 :
                PacketDispatcher packetDispatcher = new PacketDispatcher();
                packetDispatcher.dispatch(snacPacket, session);
                break;
            case 0x0003 :
                ContactHandler contactHandler = new ContactHandler();
                contactHandler.dispatch(snacPacket, session);
                break;
            case 0x000B :
                StatsHandler statsHandler = new StatsHandler();
                break;
            case 0x0013 :
                ServiceHandler serviceHandler = new ServiceHandler();
                serviceHandler.dispatch(snacPacket, session);
                break;
            case 0x0004 :
                PacketParser packetParser = new PacketParser();
                packetParser.handlePacket(snacPacket, session);
                break;
            case 0x0015 :
                IncomingMessageHandler messageHandler = new IncomingMessageHandler();
                messageHandler.dispatch(snacPacket, session);
                break;
        }
    }
}
