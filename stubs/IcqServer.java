/*
 * A stand-in for the ICQ (OSCAR) login and BOS server that ShadowIM connects to, which can't be
 * had here. It is written from what the client's code sends and reads, listens on loopback, and
 * serves both the login and the BOS step on the one port: it checks the password, redirects with
 * a random cookie, sends the roster from the users file, passes status and presence between users
 * whose rosters hold each other, hands messages on and keeps them as offline messages while the
 * receiver is away.
 *
 * Usage: java stubs/IcqServer.java [port (5190; 0 any free)] [users file] [BOS host (127.0.0.1)]
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IcqServer {

    static final Object LOCK = new Object();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> cookies = new HashMap<>(); // cookie (hex) -> UIN
    static final SecureRandom random = new SecureRandom();
    static String bosAddress;

    static class User {
        String uin, password, nick;
        Map<String, List<String>> groups = new LinkedHashMap<>();
        Client online; // signed on to the BOS step, null while away
        byte[] status = new byte[4];
        List<byte[]> offline = new ArrayList<>(); // offline message records, as sent in 15,03

        boolean holds(String uin) {
            for (List<String> buddies : groups.values())
                if (buddies.contains(uin)) return true;
            return false;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5190;
        String file = args.length > 1 ? args[1] : "stubs/users.txt";
        String bosHost = args.length > 2 ? args[2] : "127.0.0.1";
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] words = line.trim().split("\\s+");
            if (words.length < 3 || words[0].startsWith("#")) continue;
            User user = new User();
            user.uin = words[0];
            user.password = words[1];
            user.nick = words[2];
            for (int i = 3; i < words.length; i++) {
                String[] group = words[i].split(":", 2);
                List<String> buddies = new ArrayList<>();
                if (group.length > 1 && !group[1].isEmpty())
                    for (String buddy : group[1].split(",")) buddies.add(buddy);
                user.groups.put(group[0], buddies);
            }
            users.put(user.uin, user);
        }
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        bosAddress = bosHost + ":" + server.getLocalPort();
        System.out.println("IcqServer listening on 127.0.0.1:" + server.getLocalPort());
        System.out.flush();
        while (true) {
            Socket socket = server.accept();
            new Thread(new Client(socket)).start();
        }
    }

    static byte[] tlv(int type, byte[] value) {
        Bytes b = new Bytes().u16(type).u16(value.length);
        b.write(value, 0, value.length);
        return b.toByteArray();
    }

    static Map<Integer, byte[]> tlvs(byte[] data, int at) {
        Map<Integer, byte[]> found = new HashMap<>();
        while (at + 4 <= data.length) {
            int type = u16(data, at), length = u16(data, at + 2);
            if (at + 4 + length > data.length) break;
            found.putIfAbsent(type, Arrays.copyOfRange(data, at + 4, at + 4 + length));
            at += 4 + length;
        }
        return found;
    }

    static int u16(byte[] data, int at) {
        return (data[at] & 0xFF) << 8 | data[at + 1] & 0xFF;
    }

    static int le16(byte[] data, int at) {
        return data[at] & 0xFF | (data[at + 1] & 0xFF) << 8;
    }

    /** A byte buffer with big- and little-endian writers. */
    static class Bytes extends ByteArrayOutputStream {
        Bytes u8(int v) { write(v); return this; }
        Bytes u16(int v) { write(v >> 8); write(v); return this; }
        Bytes u32(int v) { return u16(v >>> 16).u16(v); }
        Bytes le16(int v) { write(v); write(v >> 8); return this; }
        Bytes le32(int v) { return le16(v).le16(v >>> 16); }
        Bytes add(byte[] v) { write(v, 0, v.length); return this; }
        Bytes name(String s) { byte[] v = s.getBytes(StandardCharsets.UTF_8); return u8(v.length).add(v); }
    }

    /** User info as 01,0F and 03,0B carry it: name, warning, TLV count, TLV 6 status. */
    static byte[] info(User user) {
        // Only the status TLV is sent here, whereas the ICQ server's user info also carries
        // further TLVs such as the user class and the sign-on time.
        return new Bytes().name(user.uin).u16(0).u16(1).add(tlv(6, user.status)).toByteArray();
    }

    static class Client implements Runnable {
        final Socket socket;
        OutputStream out;
        int sequence = random.nextInt(0x8000);
        User user;
        boolean announced = false; // the user has sent a status: the roster is on the client

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void flap(int channel, byte[] data) {
            try {
                Bytes frame = new Bytes().u8(0x2A).u8(channel).u16(sequence++).u16(data.length).add(data);
                out.write(frame.toByteArray());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void snac(int family, int subtype, byte[] payload) {
            // The flags and request id are always zero here, whereas the ICQ server echoes the
            // request id of the client's SNAC in its reply.
            flap(2, new Bytes().u16(family).u16(subtype).u16(0).u32(0).add(payload).toByteArray());
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        public void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                flap(1, new byte[] {0, 0, 0, 1});
                byte[] header = new byte[6];
                while (!socket.isClosed()) {
                    in.readFully(header);
                    if (header[0] != 0x2A) break;
                    byte[] data = new byte[u16(header, 4)];
                    in.readFully(data);
                    synchronized (LOCK) {
                        if (header[1] == 1) signOn(data);
                        else if (header[1] == 2 && data.length >= 10) handle(u16(data, 0), u16(data, 2), Arrays.copyOfRange(data, 10, data.length));
                        else if (header[1] == 4) break;
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
                synchronized (LOCK) {
                    signOff();
                }
            }
        }

        void signOn(byte[] data) {
            Map<Integer, byte[]> t = tlvs(data, 4);
            if (t.containsKey(6)) {
                // BOS step: only the cookie handed out at login, once
                String uin = cookies.remove(hex(t.get(6)));
                if (uin == null) {
                    flap(4, tlv(8, new byte[] {0, 4}));
                    close();
                    return;
                }
                user = users.get(uin);
                if (user.online != null) user.online.close();
                user.online = this;
                snac(1, 3, new Bytes().u16(1).u16(2).u16(3).u16(4).u16(0x13).u16(0x15).toByteArray());
            } else if (t.containsKey(1)) {
                String uin = new String(t.get(1), StandardCharsets.UTF_8);
                User u = users.get(uin);
                byte[] password = t.containsKey(2) ? t.get(2) : new byte[0];
                if (u == null || !u.password.equals(new String(password, StandardCharsets.UTF_8))) {
                    byte[] url = "http://localhost/login-error".getBytes(StandardCharsets.UTF_8);
                    flap(4, new Bytes().add(tlv(1, t.get(1))).add(tlv(4, url))
                            .add(tlv(8, new byte[] {0, (byte) (u == null ? 1 : 5)})).toByteArray());
                } else {
                    byte[] cookie = new byte[16];
                    random.nextBytes(cookie);
                    cookies.put(hex(cookie), uin);
                    flap(4, new Bytes().add(tlv(1, t.get(1)))
                            .add(tlv(5, bosAddress.getBytes(StandardCharsets.UTF_8))).add(tlv(6, cookie)).toByteArray());
                }
                close();
            }
        }

        boolean signedOn() {
            return user != null && user.online == this;
        }

        void handle(int family, int subtype, byte[] payload) {
            if (!signedOn()) return;
            if (family == 1 && subtype == 0x17) {
                snac(1, 0x18, payload);
            } else if (family == 0x13 && subtype == 5) {
                snac(0x13, 6, roster());
            } else if (family == 1 && subtype == 0x1E) {
                byte[] status = tlvs(payload, 0).get(6);
                if (status == null || status.length != 4) return;
                user.status = status;
                snac(1, 0x0F, info(user));
                if (!announced) {
                    // the first status: the buddies already on, to the user
                    announced = true;
                    for (List<String> buddies : user.groups.values())
                        for (String uin : buddies)
                            if (users.containsKey(uin) && online(users.get(uin)))
                                snac(3, 0x0B, info(users.get(uin)));
                }
                for (User watcher : users.values())
                    if (watcher != user && online(watcher) && watcher.holds(user.uin))
                        watcher.online.snac(3, 0x0B, info(user));
            } else if (family == 4 && subtype == 6) {
                message(payload);
            } else if (family == 0x15 && subtype == 2) {
                byte[] request = tlvs(payload, 0).get(1);
                if (request == null || request.length < 8) return;
                int type = le16(request, 6);
                if (type == 0x3C) {
                    for (byte[] stored : user.offline)
                        snac(0x15, 3, tlv(1, stored));
                    snac(0x15, 3, tlv(1, new Bytes().le16(8).le32(Integer.parseInt(user.uin)).le16(0x42).le16(0).toByteArray()));
                } else if (type == 0x3E) {
                    user.offline.clear();
                }
            } else if (family == 3 && subtype == 4 && payload.length > 0) {
                // the client added a buddy to its last group
                String uin = new String(payload, 1, Math.min(payload[0] & 0xFF, payload.length - 1), StandardCharsets.UTF_8);
                List<String> last = null;
                for (List<String> buddies : user.groups.values()) last = buddies;
                if (last == null) user.groups.put("General", last = new ArrayList<>());
                if (!last.contains(uin)) last.add(uin);
                User buddy = users.get(uin);
                if (buddy != null && online(buddy)) snac(3, 0x0B, info(buddy));
            }
        }

        /** 13,06: version, count, groups then buddies (name, group id, item id, type, TLVs), time. */
        byte[] roster() {
            Bytes items = new Bytes();
            int count = 0, groupId = 0, itemId = 0;
            for (String group : user.groups.keySet()) {
                byte[] name = group.getBytes(StandardCharsets.UTF_8);
                // Groups go out with no TLVs here, whereas the ICQ server also lists a root group
                // with id 0 and names each group's buddy ids in a 0xC8 TLV.
                items.u16(name.length).add(name).u16(++groupId).u16(0).u16(1).u16(0);
                count++;
            }
            groupId = 0;
            for (List<String> buddies : user.groups.values()) {
                groupId++;
                for (String uin : buddies) {
                    User buddy = users.get(uin);
                    byte[] nick = tlv(0x0131, (buddy == null ? uin : buddy.nick).getBytes(StandardCharsets.UTF_8));
                    items.u16(uin.length()).add(uin.getBytes(StandardCharsets.UTF_8))
                            .u16(groupId).u16(++itemId).u16(0).u16(nick.length).add(nick);
                    count++;
                }
            }
            return new Bytes().u8(0).u16(count).add(items.toByteArray()).u32(0).toByteArray();
        }

        /** 04,06 from the user: on to the receiver as 04,07, or kept while the receiver is away. */
        void message(byte[] payload) {
            if (payload.length < 11) return;
            int nameLength = payload[10] & 0xFF;
            if (11 + nameLength > payload.length) return;
            String to = new String(payload, 11, nameLength, StandardCharsets.UTF_8);
            byte[] text = tlvs(payload, 11 + nameLength).get(2);
            User receiver = users.get(to);
            if (text == null || receiver == null) return;
            if (online(receiver)) {
                receiver.online.snac(4, 7, new Bytes().add(Arrays.copyOfRange(payload, 0, 10))
                        .name(user.uin).u16(0).u16(0).add(tlv(2, text)).toByteArray());
                return;
            }
            // The month 1-based, as ICQ sends it
            Calendar now = Calendar.getInstance();
            Bytes record = new Bytes().le32(Integer.parseInt(receiver.uin)).le16(0x41).le16(0)
                    .le32(Integer.parseInt(user.uin)).le16(now.get(Calendar.YEAR)).u8(now.get(Calendar.MONTH) + 1)
                    .u8(now.get(Calendar.DAY_OF_MONTH)).u8(now.get(Calendar.HOUR_OF_DAY)).u8(now.get(Calendar.MINUTE))
                    .u8(1).u8(0).le16(text.length).add(text);
            receiver.offline.add(new Bytes().le16(record.size()).add(record.toByteArray()).toByteArray());
        }

        void signOff() {
            if (!signedOn()) return;
            user.online = null;
            if (!announced) return;
            for (User watcher : users.values())
                if (online(watcher) && watcher.holds(user.uin))
                    watcher.online.snac(3, 0x0C, new Bytes().name(user.uin).toByteArray());
        }
    }

    /** Signed on and past the roster: presence and messages reach the client. */
    static boolean online(User user) {
        return user.online != null && user.online.announced;
    }

    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }
}
