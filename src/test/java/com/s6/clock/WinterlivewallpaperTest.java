/*
 * Checks the launcher activity by walking its view tree for buttons, clicking them by label and
 * reading the intent each click started from Robolectric's shadow. The tests cover the banner, the
 * live-wallpaper picker and its service's permission, settings, share, the store links, the rating
 * prompt on back, and the toasts for failed ads. A fresh activity is set up before every test.
 */
package com.s6.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WinterlivewallpaperTest {
	private Winterlivewallpaper activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(Winterlivewallpaper.class).setup().get();
	}

	/**
	 * The walk is depth-first and stops at a Button, so buttons are collected in layout order and
	 * children of a button are not searched.
	 */
	private static void collectButtons(View v, List<Button> out) {
		if (v instanceof Button) {
			out.add((Button) v);
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectButtons(g.getChildAt(i), out);
			}
		}
	}

	private List<Button> buttons() {
		List<Button> buttons = new ArrayList<Button>();
		collectButtons(activity.findViewById(android.R.id.content), buttons);
		return buttons;
	}

	/** Clicks the button that shows the given text and returns the activity it started. */
	private Intent click(int text) {
		for (Button b : buttons()) {
			// The label must equal the string resource exactly. The first match is clicked, and no
			// match fails the test.
			if (activity.getString(text).contentEquals(b.getText())) {
				b.performClick();
				// Each started intent is handed out once. A loop of clicks therefore reads a new
				// intent every time.
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError("no button " + activity.getString(text));
	}

	@Test
	public void launchShowsBannerAndButtons() {
		assertNotNull((AdView) activity.findViewById(R.id.adView));
		// Ten is the number of distinct labels the tests below click: set wallpaper, settings,
		// share and the seven store buttons.
		assertEquals(10, buttons().size());
	}

	@Test
	public void setWallpaperOpensThePickerOnTheDeclaredService() throws Exception {
		Intent intent = click(R.string.set_wallpaper);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		// The picker must be aimed at the class com.s6.clock.wallpaper. Its declaration in the
		// package must require BIND_WALLPAPER.
		assertEquals(new ComponentName("com.s6.clock", "com.s6.clock.wallpaper"), service);
		ServiceInfo info = activity.getPackageManager().getServiceInfo(service, 0);
		assertEquals("android.permission.BIND_WALLPAPER", info.permission);
	}

	@Test
	public void settingsOpensWallpaperPreference() {
		assertEquals(WallpaperPreference.class.getName(), click(R.string.settings).getComponent().getClassName());
	}

	@Test
	public void shareOffersTheAppText() {
		Intent chooser = click(R.string.share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Clock live Wallpaper", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.s6.clock"));
	}

	@Test
	public void storeButtonsOpenTheirPages() {
		// texts and pages are parallel arrays. Each label must open the market page at the same
		// index.
		int[] texts = { R.string.rate, R.string.more_apps, R.string.car_and_bike, R.string.clock_widget,
				R.string.bikes_clock, R.string.cars_clock, R.string.gold_clock };
		String[] pages = { "details?id=com.s6.clock", "search?q=pub:Example+Studio",
				"details?id=com.live.walpaper.hd.carsbikes.clock", "details?id=com.wallpaper3d.clockwidget",
				"details?id=com.clock.bikes.wallpaper", "details?id=com.clock.cars.wallpaper",
				"details?id=com.livewallpaper.goldclock" };
		for (int i = 0; i < texts.length; i++) {
			Intent intent = click(texts[i]);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://" + pages[i], intent.getDataString());
		}
	}

	@Test
	public void backAsksForARatingAndOkStopsAsking() {
		// The first back shows the rating prompt and leaves the activity running.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.getSharedPreferences("wallpaperpreference", Context.MODE_PRIVATE).getBoolean("rate", true));
		assertEquals("market://details?id=com.s6.clock", shadowOf(activity).getNextStartedActivity().getDataString());

		// Once rated, back finishes the activity at once.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backNotNowRemindsLaterAndLeaves() {
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// "Not now" stores a reminder time in the future, and the activity still finishes.
		long reminder = PreferenceManager.getDefaultSharedPreferences(activity).getLong("PREF_REMINDER_TIME", 0);
		assertTrue(reminder > System.currentTimeMillis());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedAdsAreToasted() {
		// Idling the looper delivers the ad callbacks. Two toasts are shown, and the latest names
		// a network error in ToastAdListener's wording.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ad failed to load: Network error", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
