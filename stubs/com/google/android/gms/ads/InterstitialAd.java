// Stand-in for the ad service's full-screen ad: the ad library is not served here, so every
// load fails with a network error (see AdSlot), isLoaded() stays false and show() has nothing
// to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private final AdSlot slot = new AdSlot();

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		slot.listener = listener;
	}

	public void loadAd(AdRequest request) {
		slot.load();
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
