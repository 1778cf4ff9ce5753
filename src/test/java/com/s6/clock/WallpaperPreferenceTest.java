/*
 * Drives the settings activity under Robolectric and checks each effect where it lands. Effects
 * land in the "wallpaperpreference" file, in the default preferences that hold the rating
 * reminder, in the intents the activity starts, and in frames a Renderer draws. Rows are tapped by
 * their adapter position. The main looper is idled after each action so that posted work and
 * dialogs settle before the asserts.
 */
package com.s6.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPreferenceTest {
	private WallpaperPreference activity;

	/**
	 * This is the settings file the preferences write and the Renderer reads. Robolectric clears
	 * app data between tests, so each test starts with it empty.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("wallpaperpreference", Context.MODE_PRIVATE);
	}

	private void open() {
		activity = Robolectric.buildActivity(WallpaperPreference.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Rows are found by object identity among the adapter's items. A preference with no row fails
	 * the test instead of returning a bad position.
	 */
	private int position(Object preference) {
		ListAdapter adapter = activity.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				return i;
			}
		}
		throw new AssertionError("not listed: " + preference);
	}

	/** Taps the row of the setting and returns the activity that it started, if any. */
	private Intent click(String key) {
		ListView list = activity.getListView();
		// A null view still routes through the list's item-click handling, as a real tap on that
		// row would.
		list.performItemClick(null, position(activity.findPreference(key)), 0);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The small 90 x 160 frame keeps pixel checks cheap. The Renderer is new each time, so it
	 * draws from the settings stored at that moment.
	 */
	private static Bitmap drawFrame(Context context) {
		Bitmap frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		new Renderer(context, 90, 160, true).onDraw(new Canvas(frame));
		return frame;
	}

	@Test
	public void openingShowsListBannerAndAdRow() {
		open();
		ListView list = activity.getListView();
		assertNotNull(activity.findViewById(R.id.adView));
		ListAdapter adapter = list.getAdapter();
		// The ad row is the adapter's last item, and the last child of its view is the native ad.
		int last = adapter.getCount() - 1;
		assertTrue(adapter.getItem(last) instanceof AdPreference);
		ViewGroup row = (ViewGroup) adapter.getView(last, null, list);
		assertTrue(row.getChildAt(row.getChildCount() - 1) instanceof NativeExpressAdView);
	}

	@Test
	public void openingAsksForARatingAndOkStopsAsking() {
		open();
		// With a fresh settings file, the rating prompt appears as soon as the activity opens.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs().getBoolean("rate", true));
		assertEquals("market://details?id=com.s6.clock", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void notNowStoresTheReminderTime() {
		long before = System.currentTimeMillis();
		open();
		// "Not now" stores a reminder time no earlier than the test's start and leaves "rate"
		// true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getLong("PREF_REMINDER_TIME", 0) >= before);
		assertTrue(prefs().getBoolean("rate", true));

		// The reset clears the record of the first dialog. The null check therefore sees only what
		// the second opening shows.
		ShadowAlertDialog.reset();
		open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noRatingPromptOnceRatedOrBeforeTheReminder() {
		prefs().edit().putBoolean("rate", false).commit();
		open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		prefs().edit().putBoolean("rate", true).commit();
		// A reminder one hour ahead (3600000 ms) also keeps the prompt away, even with "rate"
		// still true.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("PREF_REMINDER_TIME", System.currentTimeMillis() + 3600000L).commit();
		open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pickedThumbnailBecomesTheDrawnBackground() {
		open();
		click("BackgroundPref");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Select Background", shadowOf(dialog).getTitle());
		GridView grid = (GridView) dialog.findViewById(R.id.myGrid);
		assertEquals(60, grid.getAdapter().getCount());

		// Picking position 37 of the 60 thumbnails must store the string "37" and close the
		// dialog.
		int k = 37;
		ImageView thumb = (ImageView) grid.getAdapter().getView(k, null, grid).findViewById(R.id.image);
		// The thumbnail's pixel at 1,1 stands for its background colour. It is later matched,
		// within 8 per channel, against the drawn frame at 45,150, near the bottom centre.
		int colour = ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(1, 1);
		grid.performItemClick(null, k, k);
		assertEquals("37", prefs().getString("BackgroundPref", null));
		assertFalse(dialog.isShowing());

		int drawn = drawFrame(activity).getPixel(45, 150);
		assertEquals(Color.red(colour), Color.red(drawn), 8);
		assertEquals(Color.green(colour), Color.green(drawn), 8);
		assertEquals(Color.blue(colour), Color.blue(drawn), 8);
	}

	@Test
	public void ratingShareAndMoreAppsOpenTheirIntents() {
		// "rate" is set false first so that no rating prompt opens alongside the rows being
		// tapped.
		prefs().edit().putBoolean("rate", false).commit();
		open();
		assertEquals("market://details?id=com.s6.clock", click("rating").getDataString());
		// The share row starts a wrapping intent. The send intent it carries must end with the
		// app's store path.
		Intent send = click("sharetheapp").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.s6.clock"));
		assertEquals("market://search?q=pub:Example+Studio", click("moreapp").getDataString());
	}

	@Test
	public void clockWidgetButtonOpensItsStorePage() {
		prefs().edit().putBoolean("rate", false).commit();
		open();
		ArrayList<View> found = new ArrayList<View>();
		// Exactly one view under the content view may show "Clock widget". Clicking it must open
		// that app's store page.
		activity.findViewById(android.R.id.content).findViewsWithText(found, "Clock widget", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		found.get(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.wallpaper3d.clockwidget", intent.getDataString());
	}

	@Test
	public void changedSettingsReachARunningRenderer() {
		open();
		// The renderer registers itself as the listener of the settings file.
		Renderer renderer = new Renderer(activity, 90, 160, true);
		((ListPreference) activity.findPreference("FontPref")).setValue("3");
		// The renderer built above is not used directly. mFont is static, so the new value shows
		// there at once, with no frame drawn.
		assertEquals(3, Renderer.mFont);
		// Tapping the check-box row flips the dust setting from its false default. onVisible then
		// builds the overlay.
		click("DustOnOffPref");
		assertTrue(prefs().getBoolean("DustOnOffPref", false));
		Renderer.onVisible();
		assertNotNull(Renderer.overlay_rainy);
	}

	@Test
	public void intListStoresAnIntThatRendererReads() {
		open();
		// The opacity is already an int of 190 when the activity opens. IntListPreference parses
		// each list value, so "64" is stored as the int 64 and "-65536" as the int Color.RED.
		assertEquals(190, prefs().getInt("TimeTextOpacityPref", 0));
		((ListPreference) activity.findPreference("TimeTextOpacityPref")).setValue("64");
		((ListPreference) activity.findPreference("tmColorPref")).setValue("-65536");
		// The drawn frame proves the Renderer reads both ints.
		assertEquals(64, prefs().getInt("TimeTextOpacityPref", 0));
		drawFrame(activity);
		assertEquals(64, Renderer.timetextopacity);
		assertEquals(Color.RED, Renderer.TimeText_COLOR);

		// Reopening turns the stored int back into the list value "64".
		open();
		assertEquals("64", ((ListPreference) activity.findPreference("TimeTextOpacityPref")).getValue());
	}

	@Test
	public void unknownFontLeavesTheDefaultTypeface() {
		// Here the font is written straight into the file as a string. "3" yields a typeface,
		// while "6" leaves ttf null after the next draw.
		prefs().edit().putString("FontPref", "3").commit();
		Renderer renderer = new Renderer(RuntimeEnvironment.getApplication(), 90, 160, true);
		renderer.onDraw(new Canvas(Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888)));
		assertNotNull(renderer.ttf);

		prefs().edit().putString("FontPref", "6").commit();
		renderer.onDraw(new Canvas(Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888)));
		assertNull(renderer.ttf);
	}
}
