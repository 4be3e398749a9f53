/*
 * Starts the Android build of the slot game and bridges it to the platform. onCreate routes
 * logging to Logcat, then fills the shared SlotMachineScreen: a client key hashed from an account
 * name and a token hashed from the device id. It also connects the screen's name-change callback
 * to ChangeNameActivity and registers ad providers, then hands the screen to SlotsApp. The chosen
 * name comes back through onActivityResult into the same screen object.
 */
package com.norsalix.tripletowerslots.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.norsalix.LogSink;
import com.norsalix.Log;
import com.norsalix.Utils;
import com.norsalix.ValueCallback;
import com.norsalix.ads.adbuddiz.AdBuddizProvider;
import com.norsalix.ads.mobilecore.MobileCoreProvider;
import com.norsalix.ads.startapp.StartAppProvider;
import com.norsalix.tripletowerslots.SlotMachineScreen;
import com.norsalix.tripletowerslots.SlotsApp;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.ironsource.mobilcore.UserProperties;
import com.startapp.android.publish.SDKAdPreferences;

public class AndroidLauncher extends AndroidApplication {

	/**
	 * Shared state: the same instance is given to SlotsApp, the ad setup and the name callbacks,
	 * so changes here are seen by the game.
	 */
	SlotMachineScreen appData;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup runs once, in onCreate, so a restart of the activity keeps appData, the ads
		// and the app.
		super.onCreate(savedInstanceState);
		Utils.platform = Utils.Platform.ANDROID;
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		appData = new SlotMachineScreen();

		Log.logger = new LogSink() {

			@Override
			public void log(String str) {
				logTagged(" -LOG- ", str);
			}

			@Override
			public void logTagged(String tag, String str) {
				android.util.Log.d(tag, str);
			}

		};
		
		Log.logger.logTagged("   MainActivity   ", "onCreate");
		// Reads the key's length before key is reassigned below, so it logs whatever
		// SlotMachineScreen set up.
		Log.logger.logTagged("   MainActivity   ", " :: "
				+ appData.client.clientInfo.key.length);

		// Runs before both hashBytes calls that follow.
		Utils.initDigests();

		appData.client.clientInfo.key = Utils
				.hashBytes(getAccountNameBytes());

		appData.client.clientInfo.token = Utils
				.hashBytes(getDeviceIdBytes());

		// The Boolean decides whether ChangeNameActivity shows its cancel button; false hides it.
		appData.changeNameListener = new ValueCallback<Boolean>() {
			@Override
			public void accept(Boolean value) {
				startNameActivity(value.booleanValue());
			}
		};

		initAds();

		initialize(new SlotsApp(appData), config);
	}

	void initAds() {
		Log.logger.logTagged("=init_ads=", "init_ads!");
		Log.logger.log("appdata: " + appData);
		Log.logger.log("appdata.ad_manager: " + appData.adManager);

		// Providers are all added before adManager.init() runs.
		appData.adManager.addProvider(new StartAppProvider(this,
				"YOUR_STARTAPP_APP_ID", 35, SDKAdPreferences.Gender.FEMALE));
		appData.adManager.addProvider(new MobileCoreProvider(this, 35,
				UserProperties.Gender.FEMALE));
		AdBuddizProvider adBuddiz = new AdBuddizProvider(this,
				"YOUR_ADBUDDIZ_PUBLISHER_KEY");
		appData.adManager.addProvider(adBuddiz);
		appData.adManager.init();

		Log.logger.logTagged("=init_ads=", "end: init_ads!");
	}

	/**
	 * Request code 0 is passed, but onActivityResult does not check it.
	 */
	void startNameActivity(boolean cancelable) {
		Intent intent = new Intent(this, ChangeNameActivity.class);
		/*
		 * Pass the current name to the activity so that it can be displayed
		 * when the activity starts.
		 */
		intent.putExtra("com.norsalix.tripletowerslots.PLAYER_NAME",
				appData.client.playerName);
		intent.putExtra("com.norsalix.tripletowerslots.CAN_CANCEL",
				cancelable);
		/*
		 * Start the activity, and have it identify itself so that onActivityResult
		 * can handle its return.
		 */
		startActivityForResult(intent, 0);
	}

	/**
	 * Only RESULT_OK updates the name; the cancel button in ChangeNameActivity also returns
	 * RESULT_OK, carrying the unchanged name. requestRendering lets the new name be drawn even if
	 * the game does not render frames continuously.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * If the return code is OK (-1), get the response message from the data
         * Intent that was passed back by the returning activity.
         */
		if (resultCode == RESULT_OK) {
			String message = data
					.getStringExtra("com.norsalix.tripletowerslots.RETURN_MESSAGE");
			appData.client.playerName = message;
			graphics.requestRendering();
			Log.logger.logTagged("  ---MainActivity", "  > onActivityResult: "
					+ message);
		}
	}

	/**
	 * Takes the first account whose type is "com.google", or else the last account. For example,
	 * accounts [x (other), y (com.google), z (com.google)] give y, and [x, z] both of other types
	 * give z. With no accounts the result is the bytes of an empty string. The bytes use the
	 * platform default charset.
	 */
	public byte[] getAccountNameBytes() {
		AccountManager am = (AccountManager) this
				.getSystemService(Context.ACCOUNT_SERVICE);
		Account[] accounts = am.getAccounts();
		String accountName = "";
		for (Account account : accounts) {
			accountName = account.name;
			if (account.type.equalsIgnoreCase("com.google")) {
				break;
			}
		}
		return accountName.getBytes();
	}

	/**
	 * Uses ANDROID_ID when it is present. Otherwise it concatenates thirteen Build fields in a
	 * fixed order, so the same device build yields the same bytes.
	 */
	@SuppressWarnings("deprecation")
	public byte[] getDeviceIdBytes() {
		byte[] devIdentifier = null;
		final String dev_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (dev_id != null) {
			devIdentifier = dev_id.getBytes();
		} else {
			StringBuilder devStr = new StringBuilder();
			devStr.append(Build.BOARD);
			devStr.append(Build.BRAND);
			devStr.append(Build.CPU_ABI);
			devStr.append(Build.DEVICE);
			devStr.append(Build.DISPLAY);
			devStr.append(Build.HOST);
			devStr.append(Build.ID);
			devStr.append(Build.MANUFACTURER);
			devStr.append(Build.MODEL);
			devStr.append(Build.PRODUCT);
			devStr.append(Build.TAGS);
			devStr.append(Build.TYPE);
			devStr.append(Build.USER);
			devIdentifier = devStr.toString().getBytes();
		}
		return devIdentifier;
	}

	/**
	 * Only logs; super is not called and nothing is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.logger.logTagged("  ---MainActivity", "onSaveInstanceState");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
