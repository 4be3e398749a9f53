/*
 * Non-blocking TCP client for a score server on port 5678, driven entirely by tick(). While state
 * is NOTHING, tick polls the selector every 300 ticks, finishes a pending connect and sends a
 * login packet, which sets CONNECTED. The server's login reply, parsed in readMessages, moves
 * state to LOGGED_IN, which the send and request methods require. Every tick then writes queued
 * events and parses at most one framed reply (int id, int length), updating highscores,
 * adFrequencies or playerId and notifying listener. Any I/O or parse error drops state to NOTHING,
 * which restarts the connect cycle.
 */
package com.norsalix.network;

import com.norsalix.ClientInfo;
import com.norsalix.Log;
import com.norsalix.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public final class HighscoreClient {
    public short versionMajor;
    public short versionMinor;
    Selector selector;
    int messageLength;

    public enum ConnectionState {
        NOTHING, CONNECTED, LOGGED_IN
    }

    /**
     * Orders by descending score, so Collections.sort puts the highest first: scores 50 and 90
     * sort as 90, 50. Equal scores compare as 0 and keep their relative order, since
     * Collections.sort is stable.
     */
    public static final class Highscore implements Comparable {
        @Override
        public int compareTo(Object o) {
            return compareByScore((Highscore) o);
        }

        public Highscore(int id, String name, long score, long rank) {
            this.id = id;
            this.name = name;
            this.score = score;
            this.rank = rank;
        }

        public int id;
        public String name;
        public long score;
        public long rank;

        public int compareByScore(Highscore valueB) {
            return score > valueB.score ? -1 : score < valueB.score ? 1 : 0;
        }
    }

    public ClientInfo clientInfo = new ClientInfo();
    public interface HighscoreListener {
        void onHighscores(ArrayList<Highscore> highscores);
        void onLoginStatus(boolean connected, int playerId);
    }

    public class NoOpListener implements HighscoreListener {
        public void onHighscores(ArrayList<Highscore> highscores) {}
        public void onLoginStatus(boolean connected, int playerId) {}
    }

    /**
     * On Android host is replaced. Each character of the literal becomes an allowed character for
     * sanitize, for outgoing names and for names parsed from replies.
     */
    public HighscoreClient() {
        if (Utils.platform == Utils.Platform.ANDROID) {
            host = "gameserver.example";
        }
        for (int i=0; i<"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789`~!@#$%^&*()-=\\_+|:;'\"<>?,./ ".length(); i++) {
            char ch = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789`~!@#$%^&*()-=\\_+|:;'\"<>?,./ ".charAt(i);
            allowedChars.add(ch);
        }
    }

    long lastTickNanos;

    {
        lastTickNanos = System.nanoTime();
    }

    public String host = "192.168.2.222";
    public ConnectionState state = ConnectionState.NOTHING;
    public HighscoreListener listener = new NoOpListener();
    public long totalHighscores = 0;
    public long rankOffset = 0;
    public Highscore ownHighscore = null;
    public int playerId = -1;
    public String playerName = "";
    public long score = 0;
    public ArrayList<Highscore> highscores = new ArrayList<Highscore>();
    public HashSet<Character> allowedChars = new HashSet<Character>();
    public int maxVisible = 15;
    public int[] adFrequencies = new int[0];
    public boolean disabled = false;

    /**
     * Resets the state, read buffer and pending message id so bytes from the previous socket are
     * never parsed. Because the channel is non-blocking, connect() may return before the
     * connection exists; registering OP_CONNECT and OP_WRITE lets tick() finish it and send the
     * login later. Exceptions are only logged, leaving state at NOTHING so tick() retries.
     */
    public void connect() {
        if (disabled) return;
        state = ConnectionState.NOTHING;
        readBuffer = ByteBuffer.allocate(0);
        messageId = -1;
        try {
            if (socket != null) socket.close();
            if (selector != null) selector.close();
            socket = SocketChannel.open();
            socket.configureBlocking(false);
            socket.connect(new InetSocketAddress(InetAddress.getByName(host), 5678));
            selector = Selector.open();
            socket.register(selector, SelectionKey.OP_CONNECT | SelectionKey.OP_WRITE);
            Log.logger.log("login[attempt]: " + socket.socket().isConnected());
        }
        catch (Exception e) {
            Log.logger.log("login[ERROR]: " + e.getMessage());
        }
    }

    int cooldown;

    {
        // cooldown starts at 0 so the first tick() polls immediately.
        state = ConnectionState.NOTHING;
        cooldown = 0;
    }

    SocketChannel socket = null;
    ByteBuffer readBuffer = ByteBuffer.allocate(0);
    int messageId = -1;
    ArrayList<QueuedEvent> queuedEvents = new ArrayList<QueuedEvent>();

    /**
     * Drops every character not in allowedChars; an empty input yields an empty string.
     */
    public String sanitize(String unfiltered) {
        String sane = "";
        for (int i=0; i<unfiltered.length(); i++) {
            char ch = unfiltered.charAt(i);
            if (isAllowedChar(ch)) {
                sane += ch;
            }
        }
        return sane;
    }

    long lastSentScore = 0;
    int loginRetries = 0;
    String lastSentName = "";

    /**
     * Needs LOGGED_IN, and is skipped when score is 0 or when neither score nor name has changed
     * since the last successful send.
     */
    public void sendHighscore() {
        if (disabled) return;
        if (state != ConnectionState.LOGGED_IN) {
            Log.logger.logTagged("send_highscore", "not connected!");
            return;
        }
        if (score == 0 || lastSentScore == score && lastSentName.equals(playerName)) {
            Log.logger.logTagged("send_highscore", "nothing changed");
            return;
        }
        try {
            Log.logger.logTagged("send_highscore", "sending...");
            ByteBuffer buf = ByteBuffer.allocate(1024);
            // Packet: id 2, 16 name bytes padded with zeros, then an 8-byte score, 28 bytes in
            // all; flip() limits the write to those bytes of the 1024-byte buffer. Names longer
            // than 16 characters are cut at 16.
            writeInt(buf, 2);
            String name = sanitize(playerName);
            int len = Math.min(16, name.length());
            int numValidChars = 0;
            for (int i=0; i<len; i++) {
                char ch = name.charAt(i);
                if (isAllowedChar(ch)) {
                    // The allowed characters are all single-byte ASCII, so the byte cast keeps
                    // them intact.
                    buf.put((byte) ch);
                    numValidChars++;
                }
            }
            for (int i=0; i<16 - numValidChars; i++) {
                buf.put((byte) 0);
            }
            writeLong(buf, score);
            ((Buffer) buf).flip();
            socket.write(buf);
            // Recorded only after write returns, so a failed send is attempted again on the next
            // call.
            lastSentScore = score;
            lastSentName = name;
            Log.logger.log("send_highscore[SUCCESS]: " + score);
        } catch (Exception e) {
            state = ConnectionState.NOTHING;
            Log.logger.logTagged("send_highscore[ERROR]", e.getMessage());
        }
    }

    /**
     * Sends id 3 with the local score (12 bytes); the reply arrives as message 3 in readMessages.
     * Returns false when not logged in or when the write fails, in which case state drops to
     * NOTHING.
     */
    public boolean requestHighscores() {
        if (disabled) return false;
        if (state != ConnectionState.LOGGED_IN) {
            Log.logger.log("get_highscore_list[ConnectionStatus]: " + state);
            return false;
        }
        try {
            ByteBuffer buf = ByteBuffer.allocate(12);
            writeInt(buf, 3);
            writeLong(buf, score);
            ((Buffer) buf).flip();
            socket.write(buf);
        } catch (Exception e) {
            Log.logger.log(Utils.formatException("get_highscore_list", e));
            state = ConnectionState.NOTHING;
            return false;
        }
        return true;
    }

    /**
     * Sends only the 4-byte id 4, since flip() cuts the 12-byte buffer to what was written; the
     * reply is message 4. AdManager.update calls this on each update until it returns true.
     */
    public boolean requestAdFrequencies() {
        if (disabled) return false;
        if (state != ConnectionState.LOGGED_IN) {
            Log.logger.log("get_ad_frequencies[ConnectionStatus]: " + state);
            return false;
        }
        try {
            ByteBuffer buf = ByteBuffer.allocate(12);
            writeInt(buf, 4);
            ((Buffer) buf).flip();
            socket.write(buf);
        } catch (Exception e) {
            Log.logger.log(Utils.formatException("get_ad_frequencies", e));
            state = ConnectionState.NOTHING;
            return false;
        }
        return true;
    }

    // The server exchanges values in little-endian byte order.
    int readInt(ByteBuffer buf) throws IOException {
        return Integer.reverseBytes(buf.getInt());
    }

    /**
     * Example: 1 is written as bytes 01 00 00 00.
     */
    void writeInt(ByteBuffer buf, int value) throws IOException {
        buf.putInt(Integer.reverseBytes(value));
    }

    long readLong(ByteBuffer buf) throws IOException {
        return Long.reverseBytes(buf.getLong());
    }

    void writeLong(ByteBuffer buf, long value) throws IOException {
        buf.putLong(Long.reverseBytes(value));
    }

    void writeShort(ByteBuffer buf, short value) throws IOException {
        buf.putShort(Short.reverseBytes(value));
    }

    public boolean isAllowedChar(char ch) {
        return allowedChars.contains(ch);
    }

    /**
     * Parses at most one message per call. When a body has not fully arrived, the method returns
     * from inside the try and skips the reset at the end, so messageId and messageLength carry
     * over until the rest arrives.
     */
    void readMessages() {
        if (disabled) return;
        try {
            if (state == ConnectionState.NOTHING) return;
            // Drops the bytes consumed by the last parse so the buffer again starts at unread
            // data.
            if (readBuffer.position() > 0) {
                readBuffer = readBuffer.slice();
            }
            ByteBuffer nextRead = ByteBuffer.allocate(8192);
            // End of stream (-1) reconnects, which resets state, buffer and message id.
            if (socket.read(nextRead) < 0) connect();
            ((Buffer) nextRead).flip();
            if (nextRead.limit() > 0) {
                readBuffer = Utils.concat(readBuffer, nextRead);
                ((Buffer) readBuffer).flip();
            }
            if (messageId == -1) {
                // The header is two little-endian ints, so eight bytes are needed before it can be
                // read.
                if (readBuffer.limit() < 8) return;
                messageId = readInt(readBuffer);
                messageLength = readInt(readBuffer);
            }
            if (readBuffer.remaining() >= messageLength) {
                Log.logger.log("message_id, message_length: " + messageId + ", " + messageLength + ", " + readBuffer.limit());
            } else {
                return;
            }

            switch (messageId) {
                /** Highscore list */
                case 3:
                    // Body: total count, rank offset and entry count, then for each entry an int
                    // id, 16 name bytes and a long score (28 bytes). Zero bytes and disallowed
                    // characters are dropped from names.
                    highscores.clear();
                    totalHighscores = readInt(readBuffer);
                    rankOffset = readInt(readBuffer);
                    Log.logger.log("highscores: " + rankOffset + " / " + totalHighscores);
                    int len = readInt(readBuffer);
                    Log.logger.log("len: " + len);
                    for (int i=0;i<len;i++) {
                        int id = readInt(readBuffer);
                        String name = "";
                        for (int j=0; j<16; j++) {
                            byte b = readBuffer.get();
                            if (b != 0 && isAllowedChar((char) b)) {
                                name += (char) b;
                            }
                        }
                        long score = readLong(readBuffer);
                        highscores.add(new Highscore(id, name, score, -1));
                    }
                    Collections.sort(highscores);
                    Log.logger.log("highscore_list> " + playerId);
                    ownHighscore = null;
                    for (Highscore h : highscores) {
                        if (h.id == playerId) {
                            ownHighscore = h;
                            break;
                        }
                    }
                    // The local entry always carries the local score: it is inserted if the server
                    // did not list the player, or overwritten if it did, and the list is then
                    // sorted again.
                    if (ownHighscore == null) {
                        Log.logger.log("insert-highscore");
                        ownHighscore = new Highscore(playerId, playerName, score, 0);
                        highscores.add(ownHighscore);
                    }
                    else {
                        ownHighscore.score = score;
                    }
                    Collections.sort(highscores);
                    // Ranks continue from the server's offset: with rankOffset 100, entries become
                    // 101, 102 and so on.
                    int rank = 1;
                    for (Highscore h : highscores) {
                        h.rank = rankOffset + rank;
                        rank++;
                        Log.logger.log("highscore[" + h.name + "]: " + h.score + ", " + h.rank);
                    }

                    // Keeps a window of maxVisible entries around the player, who is always in the
                    // list after the insert above. With 30 entries and maxVisible 15, a player at
                    // index 3 gives start 0 and end 11, widened to 0..15. A player at index 28
                    // gives start 21 and end 30, moved back to 15..30.
                    if (highscores.size() > maxVisible) {
                        rank = 0;
                        for (Highscore h : highscores) {
                            if (h.id == playerId) {
                                ownHighscore = h;
                                break;
                            }
                            rank++;
                        }
                        int start = Math.max(0, rank - maxVisible / 2);
                        int end = Math.min(highscores.size(), rank + maxVisible / 2 + maxVisible % 2);
                        if (end - start < maxVisible) {
                            if (start > 0) {
                                start = Math.max(0, end - maxVisible);
                            }
                            else if (end < highscores.size()) {
                                end = Math.min(highscores.size(), start + maxVisible);
                            }
                        }
                        ArrayList<Highscore> truncated = new ArrayList<Highscore>();
                        for (int i=start; i<end; i++) {
                            truncated.add(highscores.get(i));
                        }
                        highscores = truncated;
                    }

                    listener.onHighscores(highscores);
                    break;
                /** ad frequencies */
                case 4:
                    // Body: a count, then that many ints. Each int takes 4 bytes, so the count is
                    // checked against remaining/4 before allocating: 12 bytes left allow at most
                    // 3. The new array replaces adFrequencies, which AdManager.applyFrequencies
                    // reads later.
                    len = readInt(readBuffer);
                    System.out.println("len: " + len);
                    if (len < 0 || len > readBuffer.remaining() / 4) {
                        throw new IOException("invalid ad frequency count: " + len);
                    }
                    adFrequencies = new int[len];
                    for (int i=0;i<len;i++) {
                        int freq = readInt(readBuffer);
                        adFrequencies[i] = freq;
                        System.out.println("freq[" + i + "]: " + freq);
                    }
                    break;
                /** Login */
                case 0:
                    // Body: a connected flag (1 means true) and the player id; state becomes
                    // LOGGED_IN whatever the flag says.
                    state = ConnectionState.LOGGED_IN;
                    int connected = readInt(readBuffer);
                    playerId = readInt(readBuffer);
                    listener.onLoginStatus(connected == 1, playerId);
                    Log.logger.log("connection_status[" + playerId + "]: " + state);
                    break;
            }
        } catch (Exception e) {
            Log.logger.log("handle_messages[ERROR]: " + e.getMessage());
            for (StackTraceElement e2 : e.getStackTrace()) {
                Log.logger.log("    " + e2);
            }
            // Also catches BufferUnderflowException from a body shorter than its fields; dropping
            // to NOTHING makes tick() reconnect.
            state = ConnectionState.NOTHING;
        }
        // Reached after a parsed message or an error, so the next call reads a fresh header.
        messageId = -1;
    }

    /**
     * One queued event, which flushEvents encodes as a 20-byte record.
     */
    public class QueuedEvent {
        int playerId;
        int score;
        int column;
        int row;
        int time;
    }

    void flushEvents() {
        if (disabled) return;
        try {
            if (queuedEvents.size() > 0) {
                // Each record is id 1, playerId, score, column and row as 16-bit values keeping
                // their low 16 bits, then time: 4+4+4+2+2+4 = 20 bytes, so the buffer fits the
                // queue exactly.
                ByteBuffer buf = ByteBuffer.allocate(queuedEvents.size() * 20);
                for (QueuedEvent e : queuedEvents) {
                    writeInt(buf, 1);
                    writeInt(buf, e.playerId);
                    writeInt(buf, e.score);
                    writeShort(buf, (short) (e.column & 0xffff));
                    writeShort(buf, (short) (e.row & 0xffff));
                    writeInt(buf, e.time);
                }
                ((Buffer) buf).flip();
                socket.write(buf);
                // Cleared only after the write returns; on an exception the events stay queued and
                // state drops to NOTHING.
                queuedEvents.clear();
            }
        } catch (Exception e) {
            state = ConnectionState.NOTHING;
        }
    }

    public void tick() {
        if (disabled) return;
        // While state is NOTHING, cooldown skips ticks, so a poll happens at most once per 301
        // ticks, or once per 901 after an error.
        if (state == ConnectionState.NOTHING) {
            if (cooldown > 0) {
                cooldown--;
                return;
            }
            cooldown = 5 * 60;
            try {
                // A ready key means the pending connect can be finished and the login sent. With
                // no selector or nothing ready, a fresh connect() starts instead.
                if (selector != null && selector.selectNow() > 0) {
                    Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                    while (keys.hasNext()) {
                        SelectionKey key = keys.next();
                        if (key.isConnectable()) {
                            SocketChannel c = (SocketChannel) key.channel();
                            c.finishConnect();
                        }
                        if (key.isWritable()) {
                            // Login packet: id 2, client id, key and token bytes, then the major
                            // and minor version. The 44-byte buffer leaves 32 bytes for key and
                            // token together.
                            ByteBuffer buf = ByteBuffer.allocate(44);
                            writeInt(buf, 2);
                            writeInt(buf, clientInfo.id);
                            buf.put(clientInfo.key);
                            buf.put(clientInfo.token);
                            writeShort(buf, versionMajor);
                            writeShort(buf, versionMinor);
                            ((Buffer) buf).flip();
                            socket.write(buf);
                            // CONNECTED only means the login was written; LOGGED_IN comes with the
                            // server's message 0.
                            state = ConnectionState.CONNECTED;
                        }
                    }
                } else {
                    connect();
                }
            } catch (Exception e) {
                cooldown = 15 * 60;
                Log.logger.log("tick[ERROR][" + state + "]: " + e.getMessage());
                for (StackTraceElement e2 : e.getStackTrace()) {
                    Log.logger.log("    " + e2);
                }
            }
        }
        // loginRetries counts ticks spent in NOTHING; past 300 it forces an immediate connect and
        // clears cooldown.
        if (state == ConnectionState.NOTHING) {
            loginRetries++;
            if (loginRetries > 5 * 60) {
                loginRetries = 0;
                cooldown = 0;
                Log.logger.log("attempt login!");
                connect();
            }
        }
        // Called on every tick: readMessages returns at once in NOTHING, while flushEvents does
        // not check state.
        flushEvents();
        readMessages();
    }

    /**
     * Layout: player id, entry count, then for each entry the id, UTF name, score and rank; load
     * reads the same order.
     */
    public void save(DataOutputStream stream) throws IOException {
        stream.writeInt(playerId);
        stream.writeInt(highscores.size());
        for (Highscore h: highscores) {
            stream.writeInt(h.id);
            stream.writeUTF(h.name);
            stream.writeLong(h.score);
            stream.writeLong(h.rank);
        }
    }

    /**
     * An empty stored list leaves the current highscores in place. The entry whose id matches the
     * stored player id restores ownHighscore, playerName and score.
     */
    public void load(DataInputStream stream) throws Exception {
        playerId = stream.readInt();
        int len = stream.readInt();
        if (len > 0) {
            highscores.clear();
        }
        for (int i=0;i<len;i++) {
            Highscore h = new Highscore(stream.readInt(), stream.readUTF(), stream.readLong(), stream.readLong());
            highscores.add(h);
            if (h.id == playerId) {
                ownHighscore = h;
                playerName = h.name;
                score = h.score;
            }
        }
    }
}
