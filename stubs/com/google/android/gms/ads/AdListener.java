// Stand-in for the ad service's listener: the ad library is not served here, so this plain
// replacement holds only the members that the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
