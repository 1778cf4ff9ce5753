// Part of the ad service stand-in: no ad network can be reached here, so every load is
// answered later, on the main thread as the real service answers, with a network error, and
// nothing is ever loaded.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdSlot {
	AdListener listener;

	void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// The listener is read when the answer arrives, so one set after loadAd hears it.
				if (listener != null) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}
}
