/*
 * Wraps StartApp interstitials and offerwalls as an AdProvider. init() creates the StartAppAd and
 * initialises the SDK with age and gender, and must precede load() and show(), which use ad.
 * adReady and loadedMode record what the last listener-based load produced. show() only displays
 * when adReady holds and the SDK reports READY; otherwise it starts a load and returns false.
 * After showing, it preloads another ad and closes the displayed one from a DelayedAction thread.
 */
package com.norsalix.ads.startapp;

import android.app.Activity;

import com.norsalix.Callback;
import com.norsalix.DelayedAction;
import com.norsalix.Log;
import com.norsalix.ads.AdProvider;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.SDKAdPreferences;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class StartAppProvider extends AdProvider {
	public SDKAdPreferences.Gender gender;
	public int age;
	public StartAppAd ad;
	public ShowMode autoMode = ShowMode.AUTO;
	public ShowMode loadedMode = ShowMode.NOTHING;
	public Activity activity;
	
	boolean adReady = false;
	/**
	 * Runs when the user hides a shown ad; a no-op by default and replaceable within the package.
	 */
	Callback closeCallback = new Callback() {
		public void call() {
		}
	};
	public String appId = "YOUR_STARTAPP_ID";
	public String developerId;

	public StartAppProvider(Activity activity, String developerId, int age, SDKAdPreferences.Gender gender) {
		this.developerId = developerId;
		this.age = age;
		this.gender = gender;
		this.activity = activity;
	}

	public void init() {
		ad = new StartAppAd(activity);
		StartAppSDK.init(activity, appId, developerId, new SDKAdPreferences().setAge(age).setGender(gender));
	}

	@Override
	public void load() {
		loadAd(StartAppAd.AdMode.AUTOMATIC);
	}

	public void loadAd(final StartAppAd.AdMode mode) {
		// && binds tighter than ||, so this skips an AUTOMATIC load when one is already ready as
		// AUTO, and skips any OFFERWALL load while loadedMode is WALL, regardless of adReady.
		if (adReady && mode == StartAppAd.AdMode.AUTOMATIC && loadedMode == ShowMode.AUTO || mode == StartAppAd.AdMode.OFFERWALL && loadedMode == ShowMode.WALL) return;
		activity.runOnUiThread(new Runnable()
		{
			final StartAppAd.AdMode adMode = mode;
			
			@Override
			public void run()
			{
				ad.loadAd(adMode, new AdEventListener() {

					@Override
					public void onReceiveAd(Ad loadedAd) {
						adReady = loadedAd.getState() == Ad.AdState.READY;
						loadedMode = adMode == StartAppAd.AdMode.OFFERWALL ? ShowMode.WALL : ShowMode.AUTO;
					}

					@Override
					public void onFailedToReceiveAd(Ad loadedAd) {
						adReady = false;
					}
				});
			}
		});
	}

	@Override
	public boolean show() {
		boolean success = false;
		Log.logger.log("StartApp: show_ad, " + ad.getState());
		// The ad.loadAd() below passes no listener, so adReady stays false after a show and the
		// next show() goes through load() first.
		if (!adReady || ad.getState() != Ad.AdState.READY) {
			load();
		}
		else {
			adReady = false;
			
			new Thread(new DelayedAction(70, new Callback() {
				@Override
				public void call() {
					onAdFinished();
				}
			})).start();

			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					ad.showAd(new AdDisplayListener() {
						@Override
						public void adHidden(Ad shownAd) {
							closeCallback.call();
						}

						@Override
						public void adDisplayed(Ad shownAd) {
						}

						@Override
						public void adClicked(Ad shownAd) {
						}
					});
					ad.loadAd();
				}
			});
			
			success = true;
		}
		return success;
	}

	@Override
	public void onAdFinished() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ad.close();
			}
		});
	}
}
