package unnamed;

public final class ContactStore {

    /**
     * The roster request (SNAC 13,05): the time (4) and item count (2) of the copy the client
     * holds. No copy is kept between sessions, so both are 0 and the server sends the whole roster.
     */
    public final byte[] loadRecord(Session session) {
        // Java zero-fills a new array, so both the time and the count are 0.
        return new byte[6];
    }
}
