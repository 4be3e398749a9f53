/*
 * Starts a local HighscoreServer built with the weights 0, 1, 0 and checks that they reach
 * AdManager's three providers in that order once the client has logged in. It then checks that
 * picks follow those weights. The server is stopped in the finally block, so a failed assertion
 * does not leave it listening.
 */
package com.norsalix.ads;

import static org.junit.Assert.*;

import com.norsalix.network.HighscoreClient;
import highscoreserver.HighscoreServer;
import org.junit.Test;

/** The stand-in server's ad weights reach the providers through AdManager.update and rule its picks. */
public class AdFrequenciesTest {
    @Test
    public void serverWeightsReachProviders() throws Exception {
        HighscoreServer server = new HighscoreServer(0, 1, 0);
        server.start();
        try {
            HighscoreClient client = new HighscoreClient();
            client.host = "127.0.0.1";
            AdManager ads = new AdManager(client);
            AdProvider[] providers = {new AdProvider(), new AdProvider(), new AdProvider()};
            for (AdProvider p : providers) ads.addProvider(p);
            ads.init();
            client.connect();
            // The first countdown (2*60 updates) runs out before the client has logged in, so the
            // weights are applied when the countdown that the next ad rotation arms runs out.
            long end = System.currentTimeMillis() + 10000;
            // Stops when adFrequencies is non-empty, meaning the weights have arrived, or after
            // ten seconds; each pass drives both the ad countdown and the network.
            while (System.currentTimeMillis() < end && client.adFrequencies.length == 0) {
                ads.update();
                client.tick();
                Thread.sleep(1);
            }
            ads.rotate();
            // Exactly interval updates run the newly armed countdown down to zero.
            for (int i = 0; i < ads.interval; i++) ads.update();
            assertArrayEquals(new int[]{0, 1, 0},
                    new int[]{providers[0].weight, providers[1].weight, providers[2].weight});
            // Twenty picks all land on the one nonzero weight; a zero-weight provider never comes
            // up.
            for (int i = 0; i < 20; i++) assertSame(providers[1], ads.pickRandom());

            // Weights of zero everywhere leave no provider to show, and rotating goes on.
            for (AdProvider p : providers) p.weight = 0;
            // Zeroing the countdown lets rotate act at once instead of waiting out the interval.
            ads.countdown = 0;
            ads.rotate();
            assertNull(ads.current);
        } finally {
            server.stop();
        }
    }
}
