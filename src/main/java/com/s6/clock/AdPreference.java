/*
 * Adds an ad to a settings list: each time the preference's row view is built, a native express ad
 * view sized 360 by 100 is appended to the standard row and an ad request starts loading into it.
 */
package com.s6.clock;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdPreference extends Preference {
	public AdPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AdPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdPreference(Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		// Both casts assume the base row is a LinearLayout and the preference lives in an
		// Activity; any other layout or context throws ClassCastException here.
		LinearLayout layout = (LinearLayout) super.onCreateView(parent);
		Activity activity = (Activity) getContext();

		NativeExpressAdView adView = new NativeExpressAdView(activity);

		adView.setAdSize(new AdSize(360, 100));
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		layout.addView(adView);

		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);

		return layout;

	}
}
