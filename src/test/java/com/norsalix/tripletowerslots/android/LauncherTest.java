/*
 * Launches AndroidLauncher under Robolectric with a Google account and an ANDROID_ID already
 * planted. It then checks that launch marks the platform as Android and logs the ad init. It
 * checks that the client key and token come from those two values, that three ad providers are
 * built in a fixed order, and that the app, graphics and app data reach Gdx and SlotsApp. The ad
 * SDK classes finish their loads on the main looper, so the looper is idled before any check. A
 * stop, restart and start at the end must leave the same app data and providers in place.
 */
package com.norsalix.tripletowerslots.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;
import android.provider.Settings;
import com.badlogic.gdx.Gdx;
import com.ironsource.mobilcore.MobileCore;
import com.norsalix.Utils;
import com.norsalix.ads.adbuddiz.AdBuddizProvider;
import com.norsalix.ads.mobilecore.MobileCoreProvider;
import com.norsalix.ads.startapp.StartAppProvider;
import com.norsalix.tripletowerslots.SlotsApp;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import java.security.MessageDigest;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launchWiresAndroidSideAndInitialisesSlotsApp() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5eed0f1dbadc0ffe");
        // Set to DESKTOP first, so the ANDROID assert below fails unless launch switches it.
        Utils.platform = Utils.Platform.DESKTOP;

        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).create().start();
        AndroidLauncher launcher = controller.get();
        // Runs what the ad SDKs posted during launch, so their ads are ready when checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Utils.Platform.ANDROID, Utils.platform);
        assertTrue(ShadowLog.getLogsForTag("=init_ads=").stream().anyMatch(l -> l.msg.equals("init_ads!")));
        // The key and token are the first 16 SHA-1 bytes of the account name and of ANDROID_ID,
        // rebuilt here by sha1Prefix.
        assertArrayEquals(sha1Prefix("player@example.com"), launcher.appData.client.clientInfo.key);
        assertArrayEquals(sha1Prefix("5eed0f1dbadc0ffe"), launcher.appData.client.clientInfo.token);

        var providers = launcher.appData.adManager.providers;
        // Order matters: the cast and instanceof checks below expect StartApp, then MobileCore,
        // then AdBuddiz.
        assertEquals(3, providers.size());
        assertNotNull(((StartAppProvider) providers.get(0)).ad);
        assertTrue(providers.get(1) instanceof MobileCoreProvider && MobileCore.isInterstitialReady());
        assertTrue(providers.get(2) instanceof AdBuddizProvider && AdBuddiz.isReadyToShowAd(launcher));

        assertSame(launcher, Gdx.app);
        assertSame(launcher.getGraphics(), Gdx.graphics);
        assertSame(launcher.appData, ((SlotsApp) launcher.getApplicationListener()).host);

        // Coming back from the background keeps the game and its ads as they were.
        var appData = launcher.appData;
        // restart goes back through onStart without onCreate, so a second setup would show up as
        // new app data.
        controller.stop().restart().start();
        assertSame(appData, launcher.appData);
        assertSame(appData, ((SlotsApp) launcher.getApplicationListener()).host);
        assertEquals(3, appData.adManager.providers.size());
    }

    /**
     * SHA-1 gives 20 bytes, cut here to 16; getBytes uses the default charset, which gives the
     * plain bytes for these ASCII strings.
     */
    static byte[] sha1Prefix(String text) throws Exception {
        return Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(text.getBytes()), 16);
    }
}
