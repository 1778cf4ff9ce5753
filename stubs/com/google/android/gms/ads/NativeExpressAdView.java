// Stand-in for the ad service's native ad view: the ad library is not served here, so the view
// stays empty; no listener is set on it, so a failed load has no one to tell.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
	public NativeExpressAdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}
}
