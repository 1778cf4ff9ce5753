/*
 * Shows a short toast when an ad finishes loading or fails. A failure's error code becomes a
 * readable reason, and every toast uses the context given to the constructor.
 */
package com.s6.clock;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Shows a toast when an ad loads or fails to load, naming the error of a failure.
 */
public class ToastAdListener extends AdListener {
	private Context mContext;

	public ToastAdListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onAdLoaded() {
		Toast.makeText(mContext, "Ad loaded", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		String errorReason;
		// The four AdRequest error constants get fixed wording. Any other code falls to the
		// default and is shown as a raw number, so 42 becomes "Error 42".
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		default:
			errorReason = "Error " + errorCode;
		}
		Toast.makeText(mContext, "Ad failed to load: " + errorReason,
				Toast.LENGTH_SHORT).show();
	}
}
