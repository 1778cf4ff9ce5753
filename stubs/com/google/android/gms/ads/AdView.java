// Stand-in for the ad service's banner view: the ad library is not served here, so the banner
// stays empty and each load fails with a network error (see AdSlot).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private final AdSlot slot = new AdSlot();

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		slot.listener = listener;
	}

	public void loadAd(AdRequest request) {
		slot.load();
	}
}
