/*
 * Boots the Android launcher under Robolectric and drives its AdManager by hand, checking which
 * provider's SDK call gets logged. Before each rotate it sets current, next and countdown
 * directly, so each case starts from a known state. Providers 0 and 2 are the StartApp and
 * AdBuddiz wrappers. The main looper has to be idled after loads and shows so that their posted
 * callbacks run before the logs are read.
 */
package com.norsalix.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.norsalix.tripletowerslots.SlotMachineScreen;
import com.norsalix.tripletowerslots.SlotsApp;
import com.norsalix.tripletowerslots.android.AndroidLauncher;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdRotationTest {

    @Test
    public void rotateShowsCurrentAdOrFallsToNextProvider() {
        // create and start run enough of the activity lifecycle for SlotsApp and its AdManager to
        // exist.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().start().get();
        SlotMachineScreen host = ((SlotsApp) launcher.getApplicationListener()).host;
        AdManager ads = host.adManager;
        AdProvider startApp = ads.providers.get(0), adBuddiz = ads.providers.get(2);

        // An ad may show once the countdown that the machine's updates run down has run out.
        while (ads.countdown > 0) ads.update();
        // StartApp has an ad loaded: it shows it, and the next provider moves up.
        ads.current = startApp;
        ads.next = adBuddiz;
        startApp.load();
        idle();
        ads.rotate();
        assertTrue(logged("StartApp: show_ad, READY"));
        assertSame(adBuddiz, ads.current);
        // A successful show rearms the countdown to the full interval.
        assertEquals(ads.interval, ads.countdown);

        // StartApp's next ad is still loading: AdBuddiz shows instead.
        ads.current = startApp;
        ads.next = adBuddiz;
        // The countdown goes back to zero before each rotate, because rotate only shows an ad once
        // it has run out.
        ads.countdown = 0;
        // Clearing the log keeps lines from the previous case from satisfying this case's asserts.
        ShadowLog.clear();
        ads.rotate();
        idle();
        assertTrue(logged("StartApp: show_ad, LOADING"));
        assertTrue(logged("AdBuddiz: show_ad"));
        assertTrue(logged("didShowAd"));

        // AdBuddiz has shown its ad and not yet cached the next: StartApp shows instead.
        startApp.load();
        idle();
        // Showing the AdBuddiz ad directly uses up its cached ad, and that is what makes rotate
        // fall back to StartApp.
        AdBuddiz.showAd(launcher);
        ads.current = adBuddiz;
        ads.next = startApp;
        ads.countdown = 0;
        ShadowLog.clear();
        ads.rotate();
        assertTrue(logged("StartApp: show_ad, READY"));

        // With one provider, every rotation shows that provider again.
        AdManager single = new AdManager(host.client);
        single.addProvider(startApp);
        single.init();
        idle();
        single.countdown = 0;
        single.rotate();
        assertSame(startApp, single.current);
    }

    /**
     * Runs every task queued on the Robolectric main looper, which is where the SDK callbacks are
     * posted.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches whole log messages exactly, whatever their tag.
     */
    static boolean logged(String line) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(line));
    }
}
