/*
 * Launcher screen of the app. It shows a banner ad and preloads an interstitial. Each public
 * method that takes a single View opens one target: a store listing, the settings screen, a share
 * chooser or the system live wallpaper picker. The back key is intercepted: while the shared rate
 * flag is still true, back opens the rate dialog instead of leaving, and the dialog buttons decide
 * whether the activity finishes.
 */
package com.s6.clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class Winterlivewallpaper extends Activity {
	/**
	 * Same value as WallpaperPreference.SHARED_PREFS_NAME, so the rate flag written here is the
	 * one that screen checks.
	 */
	public static final String SHARED_PREFS_NAME = "wallpaperpreference";

	private static final String TAG = "DialogActivity";
	Drawable icon;
	private SharedPreferences sharedPref;
	private AlertDialogButtonListener listener;
	AdView mAdView;

	InterstitialAd interstitialAds;

	Boolean ad = true;

	protected void onDestroy() {
		ad = false;
		super.onDestroy();
	}

	protected void onResume() {
		ad = true;
		super.onResume();
	}

	protected void onPause() {
		ad = false;
		super.onPause();
	}

	protected void onStart() {
		ad = true;
		super.onStart();
	}

	protected void onStop() {
		ad = false;
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView, and the custom title layout
		// can only be installed after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.snowfall_winter_lwp);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.header);

		sharedPref = getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);

		mAdView = findViewById(R.id.adView);
		mAdView.setAdListener(new ToastAdListener(this));
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		mAdView.loadAd(adRequest);

		// Loaded at creation and shown only from setwallpaper, if loading has finished by then.
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest1 = new AdRequest.Builder()
				.build();
		interstitialAds.loadAd(adRequest1);
		interstitialAds.setAdListener(new ToastAdListener(this) {

			@Override
			public void onAdLoaded() {

				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

		});

		listener = new AlertDialogButtonListener();

	}

	public void carandbike(View v) {

		Uri uri = Uri.parse("market://details?id="
				+ "com.live.walpaper.hd.carsbikes.clock");

		startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}

	public void clock(View v) {

		Uri uri = Uri.parse("market://details?id="
				+ "com.wallpaper3d.clockwidget");

		startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}

	public void pro(View v) {

		Uri uri = Uri.parse("market://details?id="
				+ "com.clock.bikes.wallpaper");

		startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}

	public void car(View v) {

		Uri uri = Uri.parse("market://details?id="
				+ "com.clock.cars.wallpaper");

		startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}

	public void pro1(View v) {

		Uri uri = Uri.parse("market://details?id="
				+ "com.livewallpaper.goldclock");

		startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}

	public void moreapp(View v) {

		Uri uri = Uri.parse("market://search?q=pub:Example+Studio");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}

	/**
	 * Above API 15, the intent names this app's wallpaper service directly, so the system opens
	 * its preview; ACTION_CHANGE_LIVE_WALLPAPER exists only from API 16. Older versions get the
	 * general chooser, so a toast tells the user which entry to pick.
	 */
	public void setwallpaper(View v) {

		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

			intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

			// getCanonicalName gives the fully qualified class name that ComponentName expects,
			// and both parts come from the class itself, so they follow the service if it moves.
			String pkgName = wallpaper.class.getPackage().getName();
			String clsName = wallpaper.class.getCanonicalName();
			intent.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(pkgName, clsName));

			startActivityForResult(intent, 0);

			// The interstitial is offered only on this branch and only when it has finished
			// loading.
			if (interstitialAds.isLoaded()) {
				interstitialAds.show();
			}
		} else {

			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			Toast.makeText(getApplicationContext(),
					"Choose Clock live wallpaper", Toast.LENGTH_LONG).show();
			startActivityForResult(intent, 0);
		}

	}

	public void setting(View v) {

		Intent i = new Intent(this, WallpaperPreference.class);
		startActivity(i);

	}

	public void share(View v) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Clock live Wallpaper");
		shareIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"The  most customizable and realistic Clock live  Wallpaper.Enjoy different views of  backgrounds hd and clock i.e. ."
								+ " Customize the wallpaper according to setting given in wallpaper preferences.Get app https://play.google.com/store/apps/details?id=com.s6.clock");

		startActivity(Intent.createChooser(shareIntent, "Share via"));
	}

	public void rate(View v) {

		Uri uri = Uri.parse("market://details?id=" + "com.s6.clock");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}

	/**
	 * The flag is read on every back press. After OK has stored false, back leaves normally. Until
	 * then, back only opens the dialog, and leaving happens through its negative button.
	 */
	public void onBackPressed() {

		boolean showReminder = sharedPref.getBoolean("rate", true);

		if (showReminder) {
			showDialog();
		} else {
			super.onBackPressed();
		}

	}

	private void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("Rate this app");
		builder.setMessage(Html.fromHtml(
				"If you like our wallpaper please rate us!", null, null));
		builder.setPositiveButton("OK", listener);
		builder.setNegativeButton("Not now", listener);
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Positive stores false and opens the store without finishing, so returning lands on this
	 * screen with back working normally. showDialog sets no neutral button, so its finish case is
	 * not reached from this dialog.
	 */
	private class AlertDialogButtonListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialogInterface, int button) {
			switch (button) {
			case DialogInterface.BUTTON_POSITIVE:
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("rate", false);
				editor.commit();
				Uri uri = Uri.parse("market://details?id=" + "com.s6.clock");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// As in WallpaperPreference, this sets the reminder one day ahead. That value is
				// compared only in WallpaperPreference.onCreate; the back prompt here ignores it.
				remindMeLater(24 * 60);
				finish();
				break;
			}

		}
	}

	/**
	 * Nothing here assigns icon, so this falls back to the application's launcher icon.
	 */
	public Drawable getIcon() {
		if (icon == null) {
			return getDefaultAppIcon();
		}

		return icon;
	}

	private Drawable getDefaultAppIcon() {
		return getApplicationInfo().loadIcon(getPackageManager());
	}

	/**
	 * Same arithmetic as WallpaperPreference: 24 * 60 = 1440 minutes places the reminder exactly
	 * one day from now.
	 */
	public void remindMeLater(long minutes) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, (int) minutes);
		setReminderTime(cal.getTimeInMillis());

	}

	/**
	 * Uses the default file and the same key as WallpaperPreference, so a reminder stored here is
	 * the one that screen compares in onCreate.
	 */
	private void setReminderTime(long reminderTime) {

		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putLong("PREF_REMINDER_TIME", reminderTime).commit();
	}

	/**
	 * Returns 0 if no reminder was ever stored.
	 */
	public long getReminderTime() {
		return PreferenceManager.getDefaultSharedPreferences(this).getLong(
				"PREF_REMINDER_TIME", 0);
	}

}
