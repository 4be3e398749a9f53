/*
 * Stand-in for the game's highscore server, for local runs and tests; not the real server.
 * It speaks the wire format HighscoreClient uses (little-endian ints, longs and shorts over TCP
 * on 127.0.0.1:5678) and keeps players and scores in memory only.
 *
 * Usage: HighscoreServer [ad weight ...]   e.g. "3 2 1", the weights sent as ad frequencies.
 *
 * Client messages: the first is the login (int 2, int game id, 16-byte key, 16-byte token,
 * short major, short minor); after it int 2 = score (16 name bytes, long score), int 3 = list
 * request (long score), int 4 = ad frequencies request, int 1 = event (16 bytes, ignored).
 * Answers: int id, int length (body bytes), body. 0 = login (int 1, int player id),
 * 3 = list (int total, int rank offset 0, int n, n x (int id, 16 name bytes, long score)),
 * 4 = ad frequencies (int n, n ints).
 */
package highscoreserver;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class HighscoreServer {
    public static final int PORT = 5678;

    final int[] weights;
    final Map<String, Integer> ids = new HashMap<>();
    final Map<Integer, String> names = new HashMap<>();
    final Map<Integer, Long> scores = new HashMap<>();
    final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<>());
    ServerSocket server;

    public HighscoreServer(int... weights) {
        this.weights = weights.clone();
    }

    /** Binds 127.0.0.1:5678 and accepts on a daemon thread, which it returns. */
    public Thread start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    sockets.add(s);
                    Thread t = new Thread(() -> serve(s));
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException closed) {
            }
        });
        accept.setDaemon(true);
        accept.start();
        return accept;
    }

    public void stop() throws IOException {
        server.close();
        synchronized (sockets) {
            for (Socket s : sockets) s.close();
        }
    }

    /** The player id for a key and token: the same pair always gets the same id. */
    public synchronized int login(byte[] key, byte[] token) {
        return ids.computeIfAbsent(Arrays.toString(key) + Arrays.toString(token), k -> ids.size() + 1);
    }

    public synchronized void score(int id, String name, long score) {
        names.put(id, name);
        scores.put(id, score);
    }

    /** The kept score of a player, or null. */
    public synchronized Long scoreOf(int id) {
        return scores.get(id);
    }

    synchronized ByteBuffer list() {
        List<Integer> order = new ArrayList<>(scores.keySet());
        order.sort((a, b) -> Long.compare(scores.get(b), scores.get(a)));
        ByteBuffer body = buffer(12 + 28 * order.size());
        body.putInt(order.size()).putInt(0).putInt(order.size());
        for (int id : order) {
            byte[] name = Arrays.copyOf(names.get(id).getBytes(StandardCharsets.ISO_8859_1), 16);
            body.putInt(id).put(name).putLong(scores.get(id));
        }
        return body;
    }

    void serve(Socket s) {
        try (Socket c = s) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
            OutputStream out = c.getOutputStream();
            if (readInt(in) != 2) return;
            readInt(in); // game id
            byte[] key = new byte[16], token = new byte[16];
            in.readFully(key);
            in.readFully(token);
            in.readInt(); // version major and minor, two shorts
            int id = login(key, token);
            System.out.println("login: player " + id);
            send(out, 0, buffer(8).putInt(1).putInt(id));
            while (true) {
                int message = readInt(in);
                if (message == 1) {
                    in.readFully(new byte[16]);
                } else if (message == 2) {
                    byte[] name = new byte[16];
                    in.readFully(name);
                    int len = 0;
                    while (len < 16 && name[len] != 0) len++;
                    score(id, new String(name, 0, len, StandardCharsets.ISO_8859_1), readLong(in));
                } else if (message == 3) {
                    readLong(in);
                    send(out, 3, list());
                } else if (message == 4) {
                    ByteBuffer body = buffer(4 + 4 * weights.length).putInt(weights.length);
                    for (int w : weights) body.putInt(w);
                    send(out, 4, body);
                } else {
                    System.out.println("unknown message " + message + " from player " + id);
                    return;
                }
            }
        } catch (IOException closed) {
        } finally {
            sockets.remove(s);
        }
    }

    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static int readInt(DataInputStream in) throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    static long readLong(DataInputStream in) throws IOException {
        return Long.reverseBytes(in.readLong());
    }

    /** One write per answer: id, length of the body, body. */
    static void send(OutputStream out, int id, ByteBuffer body) throws IOException {
        ByteBuffer message = buffer(8 + body.capacity()).putInt(id).putInt(body.capacity());
        message.put(body.array());
        out.write(message.array());
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        int[] weights = new int[args.length];
        for (int i = 0; i < args.length; i++) weights[i] = Integer.parseInt(args[i]);
        HighscoreServer server = new HighscoreServer(weights);
        Thread accept = server.start();
        System.out.println("highscore stand-in on 127.0.0.1:" + PORT + ", ad weights " + Arrays.toString(weights));
        accept.join();
    }
}
