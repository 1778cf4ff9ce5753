/*
 * Settings screen for the live wallpaper. It loads the preference definitions into the named
 * preferences file and shows a banner ad. It preloads an interstitial and connects clickable
 * preferences to a background picker grid, store pages and a share chooser. Every write to that
 * file reaches onSharedPreferenceChanged, which shows the interstitial once it has loaded while
 * ad1 is still true. On creation, a stored reminder time and a rate flag decide whether the rate
 * dialog opens. Its buttons either clear the flag for good or push the reminder one day ahead.
 */
package com.s6.clock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class WallpaperPreference extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * The file name is also used by Winterlivewallpaper, so the rate flag is shared between both
	 * screens. The reminder time is kept in the default preferences file instead.
	 */
	public static final String SHARED_PREFS_NAME = "wallpaperpreference";

	/**
	 * Accepts only a fragment whose class name equals this activity's own class name. Any other
	 * name, including null, gives false.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		if (WallpaperPreference.class.getName().equals(fragmentName)) {
			return true;

		}
		return false;
	}

	private static final String TAG = "DialogActivity";
	Button button;
	Context context;
	Dialog dialog;
	Drawable icon;
	/**
	 * Opened on the same file the preference manager uses, so the rate flag and BackgroundPref sit
	 * beside the inflated settings and trigger the same listener.
	 */
	private SharedPreferences sharedPref;
	private AlertDialogButtonListener listener;
	AdView mAdView;
	ProgressDialog mProgress;
	InterstitialAd interstitialAds;
	boolean seasonONOFF, rainONOFF;
	/**
	 * Starts true and is only ever cleared, by onStop and onDestroy. Once this instance has
	 * stopped, later preference changes no longer show the interstitial.
	 */
	Boolean ad1 = true;

	protected void onDestroy() {
		ad1 = false;
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		ad1 = false;
		super.onStop();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference);
		// This must run before addPreferencesFromResource so the inflated preferences read and
		// write the named file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.settings);
		// Because the grid picker and the rate dialog write through sharedPref to this same file,
		// their commits also call onSharedPreferenceChanged.
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		sharedPref = getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);

		live = new ArrayList<HashMap<String, String>>();

		// The grid shows this list in order and saves the tapped position, so the stored value is
		// an index into it. Position 0 is iback1, 19 is iback20, 25 is ibg1, 26 is ibg40, and 59
		// is ibg35, 60 entries in all. Inserting or reordering entries changes which image a given
		// number refers to.
		resourceIds.add(R.drawable.iback1);
		resourceIds.add(R.drawable.iback2);
		resourceIds.add(R.drawable.iback3);
		resourceIds.add(R.drawable.iback4);
		resourceIds.add(R.drawable.iback5);
		resourceIds.add(R.drawable.iback6);
		resourceIds.add(R.drawable.iback7);
		resourceIds.add(R.drawable.iback8);
		resourceIds.add(R.drawable.iback9);
		resourceIds.add(R.drawable.iback10);
		resourceIds.add(R.drawable.iback11);
		resourceIds.add(R.drawable.iback12);
		resourceIds.add(R.drawable.iback13);
		resourceIds.add(R.drawable.iback14);
		resourceIds.add(R.drawable.iback15);
		resourceIds.add(R.drawable.iback16);
		resourceIds.add(R.drawable.iback17);
		resourceIds.add(R.drawable.iback18);
		resourceIds.add(R.drawable.iback19);

		resourceIds.add(R.drawable.iback20);
		resourceIds.add(R.drawable.iback22);
		resourceIds.add(R.drawable.iback27);
		resourceIds.add(R.drawable.iback28);
		resourceIds.add(R.drawable.iback29);
		resourceIds.add(R.drawable.iback30);

		resourceIds.add(R.drawable.ibg1);
		resourceIds.add(R.drawable.ibg40);
		resourceIds.add(R.drawable.ibg3);
		resourceIds.add(R.drawable.ibg4);
		resourceIds.add(R.drawable.ibg5);
		resourceIds.add(R.drawable.ibg6);
		resourceIds.add(R.drawable.ibg7);
		resourceIds.add(R.drawable.ibg8);
		resourceIds.add(R.drawable.ibg9);
		resourceIds.add(R.drawable.ibg10);
		resourceIds.add(R.drawable.ibg11);
		resourceIds.add(R.drawable.ibg12);
		resourceIds.add(R.drawable.ibg13);
		resourceIds.add(R.drawable.ibg14);
		resourceIds.add(R.drawable.ibg15);
		resourceIds.add(R.drawable.ibg16);
		resourceIds.add(R.drawable.ibg17);
		resourceIds.add(R.drawable.ibg18);
		resourceIds.add(R.drawable.ibg19);
		resourceIds.add(R.drawable.ibg20);
		resourceIds.add(R.drawable.ibg21);
		resourceIds.add(R.drawable.ibg22);
		resourceIds.add(R.drawable.ibg23);
		resourceIds.add(R.drawable.ibg24);
		resourceIds.add(R.drawable.ibg25);
		resourceIds.add(R.drawable.ibg26);
		resourceIds.add(R.drawable.ibg27);
		resourceIds.add(R.drawable.ibg28);
		resourceIds.add(R.drawable.ibg29);
		resourceIds.add(R.drawable.ibg30);
		resourceIds.add(R.drawable.ibg31);
		resourceIds.add(R.drawable.ibg32);
		resourceIds.add(R.drawable.ibg33);
		resourceIds.add(R.drawable.ibg34);
		resourceIds.add(R.drawable.ibg35);

		mAdView = findViewById(R.id.adView);
		mAdView.setAdListener(new ToastAdListener(this));
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		mAdView.loadAd(adRequest);

		// Loaded here but shown only from onSharedPreferenceChanged, and only after isLoaded
		// reports true.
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

		// An unset reminder reads as 0, so on a first launch now is larger and the dialog opens
		// while the rate flag is still at its default true. After "Not now" at 10:00, the reminder
		// is 10:00 the next day, and opening earlier skips the dialog.
		long now = Calendar.getInstance().getTimeInMillis();
		long next = getReminderTime();
		boolean showReminder = sharedPref.getBoolean("rate", true);

		if (showReminder) {

			if (now > next) {
				showDialog();
			}

		}

		Preference Bg = findPreference("BackgroundPref");
		Bg.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				// A new dialog is built on each click, and the item listener captures this local
				// one, so a tap dismisses the dialog it came from.
				final Dialog dialog = new Dialog(WallpaperPreference.this);

				dialog.setContentView(R.layout.prefrence_gridview);
				GridView view = dialog.findViewById(R.id.myGrid);
				view.setAdapter(new ImageArrayAdapter(
						WallpaperPreference.this, R.layout.listitem,
						resourceIds));

				view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View v,
							int position, long id) {
						// The position is stored as a string under the preference's own key;
						// commit writes synchronously before the dialog closes.
						sharedPref
								.edit()
								.putString("BackgroundPref",
										String.valueOf(position)).commit();
						System.out.println("value of background" + position);
						dialog.dismiss();

					}
				});

				dialog.setTitle("Select Background");

				dialog.show();

				return true;
			}
		});

		Preference Rating = findPreference("rating");
		Rating.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				Uri uri = Uri.parse("market://details?id="
						+ "com.s6.clock");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				return true;

			}

		});

		Preference Share = findPreference("sharetheapp");
		Share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				share();
				return true;

			}

		});

		Preference more = findPreference("moreapp");
		more.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				Uri uri = Uri
						.parse("market://search?q=pub:Example+Studio");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				return true;

			}

		});

	}

	/**
	 * Opens a store listing for another package. The single View parameter is the signature a
	 * layout onClick attribute requires.
	 */
	public void clock(View v) {

		Uri uri = Uri.parse("market://details?id=" + "com.wallpaper3d.clockwidget");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}

	/**
	 * Cancelable, so back or an outside tap closes it without touching the flag or the reminder.
	 * The isFinishing check skips showing a window over an activity that is already closing.
	 */
	private void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("Rate this app");
		builder.setMessage(Html
				.fromHtml("If you like our wallpaper please rate us!!", null,
						null));
		builder.setPositiveButton("OK", listener);
		builder.setNegativeButton("Not now", listener);
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Positive clears the rate flag, so onCreate never asks again, and opens this app's store
	 * page. showDialog sets no neutral button, so the neutral case does nothing here.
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

				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// The reminder is set one day ahead, so onCreate does not ask again before then.
				remindMeLater(24 * 60);
				break;
			}

		}
	}

	/**
	 * Nothing in this class assigns icon, so unless another caller sets the field this returns the
	 * application's launcher icon.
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
	 * Adds minutes to the current time. For example, 1440 minutes from 10:00 gives 10:00 the next
	 * day in epoch milliseconds. The cast means the argument must fit in an int.
	 */
	public void remindMeLater(long minutes) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, (int) minutes);
		setReminderTime(cal.getTimeInMillis());
	}

	/**
	 * This write goes to the default preferences file, not the named one, so it does not call
	 * onSharedPreferenceChanged.
	 */
	private void setReminderTime(long reminderTime) {

		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putLong("PREF_REMINDER_TIME", reminderTime).commit();
	}

	/**
	 * Returns 0 when nothing has been stored, which makes any current time count as past the
	 * reminder.
	 */
	public long getReminderTime() {
		return PreferenceManager.getDefaultSharedPreferences(this).getLong(
				"PREF_REMINDER_TIME", 0);
	}

	/**
	 * Wraps the send intent in a chooser, so the user picks the target app every time.
	 */
	public void share() {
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

	/**
	 * Starts empty for each activity instance and is filled once in onCreate before the picker
	 * grid can read it.
	 */
	ArrayList<Integer> resourceIds = new ArrayList<Integer>();
	ArrayList<HashMap<String, String>> live = new ArrayList<HashMap<String, String>>();

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// Called for any key written to the named file, including BackgroundPref and the rate
		// flag. isLoaded keeps it from showing before the ad arrives, and ad1 blocks it after
		// onStop.
		if (interstitialAds.isLoaded() && ad1) {
			interstitialAds.show();
		}
	}

}
