// Stand-in for the ad service's ad size: the ad library is not served here.
package com.google.android.gms.ads;

public final class AdSize {
	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
