/*
 * Wraps the MobileCore SDK as an AdProvider showing interstitials; init() registers the app with
 * the SDK for the interstitial unit. show() refuses unless an interstitial is ready, then shows it
 * on the UI thread. onAdFinished is reached both from a DelayedAction thread and from the SDK
 * confirmation callback, and is empty here.
 */
package com.norsalix.ads.mobilecore;

import android.app.Activity;

import com.norsalix.Callback;
import com.norsalix.DelayedAction;
import com.norsalix.Log;
import com.norsalix.ads.AdProvider;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.UserProperties;

public class MobileCoreProvider extends AdProvider {
	public UserProperties.Gender gender;
	public int age;
	public Activity activity;
	Callback callback = new Callback() {
		public void call() {
		}
	};

	public MobileCoreProvider(Activity activity, int age, UserProperties.Gender gender) {
		this.age = age;
		this.gender = gender;
		this.activity = activity;
	}

	public void init() {
		MobileCore.init(activity, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL);
	}

	@Override
	public void load() {
		if (!MobileCore.isInterstitialReady()) {
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
				}
			});
		}
	}

	@Override
	public boolean show() {
		Log.logger.log("MobileCore: show_ad, " + MobileCore.isInterstitialReady());
		// A false return lets AdManager.rotate try its next provider instead.
		if (!MobileCore.isInterstitialReady())
			return false;
		
		new Thread(new DelayedAction(70, new Callback() {
			@Override
			public void call() {
				onAdFinished();
			}
		})).start();
		
		
		// Android requires the display call to run on the UI thread, so show() posts it there.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MobileCore.showInterstitial(activity, new CallbackResponse() {
					@Override
					public void onConfirmation(TYPE type) {
						onAdFinished();
					}
				});
			}
		});
		
		return true;
	}

	@Override
	public void onAdFinished() {
	}

}
