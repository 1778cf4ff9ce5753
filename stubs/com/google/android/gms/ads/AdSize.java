// Stand-in for the ad service's ad size: the ad library is not served here, and no ad is ever
// laid out, so the size is taken and not kept.
package com.google.android.gms.ads;

public final class AdSize {
	public AdSize(int width, int height) {
	}
}
