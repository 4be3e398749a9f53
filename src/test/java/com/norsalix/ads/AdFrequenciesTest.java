package com.norsalix.ads;

import static org.junit.Assert.*;

import com.norsalix.network.HighscoreClient;
import highscoreserver.HighscoreServer;
import org.junit.Test;

/** The stand-in server's ad weights reach the providers through AdManager.update. */
public class AdFrequenciesTest {
    @Test
    public void serverWeightsReachProviders() throws Exception {
        HighscoreServer server = new HighscoreServer(3, 2, 1);
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                server.start();
                break;
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                Thread.sleep(100);
            }
        }
        try {
            HighscoreClient client = new HighscoreClient();
            client.host = "127.0.0.1";
            AdManager ads = new AdManager(client);
            AdProvider[] providers = {new AdProvider(), new AdProvider(), new AdProvider()};
            for (AdProvider p : providers) ads.addProvider(p);
            ads.init();
            client.connect();
            // The first countdown (2*60 updates) runs out before the client has logged in, so the
            // weights are applied at the end of the countdown an ad rotation arms (5 minutes in
            // the game, 60 updates here).
            ads.interval = 60;
            boolean rotated = false;
            end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && !(rotated && ads.countdown == 0)) {
                ads.update();
                client.tick();
                if (!rotated && client.adFrequencies.length > 0 && ads.countdown == 0) {
                    ads.rotate();
                    rotated = true;
                }
                Thread.sleep(1);
            }
            assertArrayEquals(new int[]{3, 2, 1}, client.adFrequencies);
            assertArrayEquals(new int[]{3, 2, 1},
                    new int[]{providers[0].weight, providers[1].weight, providers[2].weight});
        } finally {
            server.stop();
        }
    }
}
