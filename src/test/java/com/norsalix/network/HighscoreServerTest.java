/*
 * Runs a real HighscoreServer on the loopback address around each test and talks to it through a
 * HighscoreClient. The client's socket is pumped by repeated tick calls, either directly or
 * through GameSave.tick. The test thread calls the server's login and score methods to seed a
 * rival and to read back what was stored. Logging in again with the same key and token yields the
 * same id, which lets the first test check the client's id.
 */
package com.norsalix.network;

import static org.junit.Assert.*;

import com.norsalix.ads.AdManager;
import com.norsalix.tripletowerslots.GameSave;
import highscoreserver.HighscoreServer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The game's client, driven by GameSave.tick, against the stand-in highscore server. */
public class HighscoreServerTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets a fresh server.
     */
    HighscoreServer server = new HighscoreServer(3, 2, 1);

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void gameSaveTickLogsInSendsScoreAndGetsOwnRank() throws Exception {
        byte[] rivalKey = new byte[16];
        // One nonzero byte makes the rival's key differ from the client's, so the server gives the
        // two of them separate ids.
        rivalKey[0] = 9;
        server.score(server.login(rivalKey, new byte[16]), "Rival", 3000);

        HighscoreClient client = new HighscoreClient();
        client.host = "127.0.0.1";
        client.clientInfo.key[0] = 1;
        client.clientInfo.token[0] = 2;
        client.playerName = "Yippeee";
        GameSave game = new GameSave(client);
        game.adManager = new AdManager(client);
        client.connect();
        boolean spun = false;
        long end = System.currentTimeMillis() + 10000;
        // Ends once a score has been sent and the client's own entry has come back, or after ten
        // seconds.
        while (System.currentTimeMillis() < end && !(spun && client.ownHighscore != null)) {
            game.tick();
            // The score is sent only after login, and only once, because of spun.
            if (!spun && client.state == HighscoreClient.ConnectionState.LOGGED_IN) {
                // what the machine does after a paying spin
                client.score = 1500;
                client.sendHighscore();
                spun = true;
            }
            Thread.sleep(1);
        }
        assertEquals(HighscoreClient.ConnectionState.LOGGED_IN, client.state);
        // Calling login again with the client's hashes reads back the id it already has.
        assertEquals("same key and token, same id", server.login(client.clientInfo.key, client.clientInfo.token), client.playerId);
        assertEquals(Long.valueOf(1500), server.scoreOf(client.playerId));
        assertNotNull("list came back", client.ownHighscore);
        // There are two entries: the rival at 3000 above the player at 1500, so the player ranks
        // 2.
        assertEquals(2, client.totalHighscores);
        assertEquals(2, client.highscores.size());
        assertEquals("Rival", client.highscores.get(0).name);
        assertEquals(3000, client.highscores.get(0).score);
        assertEquals(client.playerId, client.ownHighscore.id);
        assertEquals("Yippeee", client.ownHighscore.name);
        assertEquals(2, client.ownHighscore.rank);
    }

    @Test
    public void reconnectStartsAfreshAndOwnEntryStaysInEveryList() throws Exception {
        byte[] rivalKey = new byte[16];
        rivalKey[0] = 9;
        int rival = server.login(rivalKey, new byte[16]);

        HighscoreClient client = new HighscoreClient();
        client.host = "127.0.0.1";
        client.connect();
        // Kept so the test can check that reconnecting closes the old channel.
        SocketChannel first = client.socket;
        // The connection dropped after a list's header came in without its body.
        client.messageId = 3;
        client.messageLength = 100;
        client.readBuffer = ByteBuffer.allocate(4);
        client.connect();
        assertFalse(first.isOpen());
        tickUntil(client, () -> client.state == HighscoreClient.ConnectionState.LOGGED_IN);

        // The player has sent no score, so the server's lists leave them out; the client adds them.
        for (long top : new long[]{3000, 4000}) {
            server.score(rival, "Rival", top);
            assertTrue(client.requestHighscores());
            tickUntil(client, () -> client.highscores.size() > 0 && client.highscores.get(0).score == top);
            assertEquals(2, client.highscores.size());
            // assertSame shows that the client inserts its own entry object, below the rival at
            // index 1.
            assertSame(client.ownHighscore, client.highscores.get(1));
        }
    }

    /**
     * Pumps the client every millisecond until the condition holds or ten seconds pass, then fails
     * if it still does not hold.
     */
    static void tickUntil(HighscoreClient client, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            client.tick();
            Thread.sleep(1);
        }
        assertTrue(condition.getAsBoolean());
    }
}
