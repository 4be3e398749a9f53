/*
 * Wraps the AdBuddiz SDK as an AdProvider: init() sets the publisher key and starts caching, and
 * show() displays a cached interstitial on the UI thread. Once the SDK reports ready, show() also
 * starts a background DelayedAction that later calls onAdFinished. onAdFinished invokes callback,
 * which is a no-op by default.
 */
package com.norsalix.ads.adbuddiz;

import android.app.Activity;

import com.norsalix.Callback;
import com.norsalix.DelayedAction;
import com.norsalix.Log;
import com.norsalix.ads.AdProvider;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

public class AdBuddizProvider extends AdProvider {
	public Activity activity;
	public String publisherKey;
	Callback callback = new Callback() {
        public void call() {
        }
	};

	public AdBuddizProvider(Activity activity, String publisherKey) {
		this.activity = activity;
		this.publisherKey = publisherKey;
	}

	public void init() {
		AdBuddiz.setPublisherKey(publisherKey);
		AdBuddiz.cacheAds(activity);
	}

	@Override
	public void load() {
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
			}
		});

	}


	/**
	 * The readiness check is repeated on the UI thread, so true can be returned even when that
	 * second check fails and nothing is shown.
	 */
	@Override
	public boolean show() {
		Log.logger.log("AdBuddiz: show_ad");
		if (!AdBuddiz.isReadyToShowAd(activity)) return false;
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
				if (AdBuddiz.isReadyToShowAd(activity)) {
					AdBuddiz.showAd(activity);

					// The delegate only logs SDK events and does not drive onAdFinished.
					AdBuddiz.setDelegate(new AdBuddizDelegate() {
						@Override
						public void didCacheAd() {
							Log.logger.log("didCacheAd");
						}
						
						@Override
						public void didShowAd() {
							Log.logger.log("didShowAd");
						}
				   
						@Override
						public void didFailToShowAd(AdBuddizError error) {
							Log.logger.log("didFailToShowAd");
						}
				   
						@Override
						public void didClick() {
							Log.logger.log("didClick");
						}
				   
						@Override
						public void didHideAd() {
							Log.logger.log("didHideAd");
						}
					});
 				}
			}
		});
		
		return true;
	}
	

	@Override
	public void onAdFinished() {
		callback.call();
	}

}
