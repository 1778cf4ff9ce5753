/*
 * Tests the wallpaper service and its engine under Robolectric. The engine is taken through
 * creation, a surface change and visibility, and its renderer draws frames into bitmaps that are
 * compared with the colours of the app's drawables. Settings are written straight into the
 * "wallpaperpreference" file between frames, so each frame reflects the settings of that moment.
 * Colour checks allow a per-channel tolerance. count tallies pixels near a colour, which finds
 * text drawn in it without knowing exactly where.
 */
package com.s6.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	private wallpaper.UdaipurEngine engine;
	private SurfaceHolder holder;

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("wallpaperpreference", Context.MODE_PRIVATE);
	}

	/** Starts the service and takes a new engine through creation to a surface of w by h. */
	private void start(int w, int h) {
		// Each call builds a new service and engine, so one test may start twice. The fields
		// always hold the latest pair.
		wallpaper service = Robolectric.setupService(wallpaper.class);
		WallpaperService.Engine created = service.onCreateEngine();
		assertTrue(created instanceof wallpaper.UdaipurEngine);
		engine = (wallpaper.UdaipurEngine) created;
		holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		// The surface change is what gives the renderer its width and height.
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
	}

	/** Has the engine's renderer draw one frame, as GameThread does on the host's canvas. */
	private Bitmap frame() {
		// The bitmap takes the renderer's own size, so a frame matches whatever the last surface
		// change set.
		Bitmap b = Bitmap.createBitmap(engine.renderer.screenW, engine.renderer.screenH, Bitmap.Config.ARGB_8888);
		engine.renderer.onDraw(new Canvas(b));
		return b;
	}

	private static int colourOf(int drawable) {
		// A drawable's colour is read from its top-left pixel, treating the image as one flat
		// colour.
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(0, 0);
	}

	private static void assertColour(int expected, int actual, int tolerance) {
		String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
		assertEquals(msg, Color.red(expected), Color.red(actual), tolerance);
		assertEquals(msg, Color.green(expected), Color.green(actual), tolerance);
		assertEquals(msg, Color.blue(expected), Color.blue(actual), tolerance);
	}

	/** The colour of fog over back at the given alpha (0..1). */
	private static int blend(int back, int fog, double a) {
		// The mix is linear per channel and truncated. For example, back red 200 under fog red 0
		// at alpha 0.5 gives 100.
		return Color.rgb((int) (Color.red(back) * (1 - a) + Color.red(fog) * a),
				(int) (Color.green(back) * (1 - a) + Color.green(fog) * a),
				(int) (Color.blue(back) * (1 - a) + Color.blue(fog) * a));
	}

	private static long runningLoops() {
		// This counts live GameThreads across the whole JVM. Tests therefore compare against a
		// count taken beforehand, not against a fixed number.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof GameThread && t.isAlive()).count();
	}

	private static int count(Bitmap b, int top, int bottom, int colour) {
		int n = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int p = b.getPixel(x, y);
				// A pixel matches when its red, green and blue distances sum to under 60. Being 19
				// off in each channel sums to 57 and matches; 20 off in each sums to 60 and does
				// not.
				n += Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
						+ Math.abs(Color.blue(p) - Color.blue(colour)) < 60 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void engineBuildsRendererAndStartsAndStopsTheLoop() {
		start(180, 320);
		Renderer first = engine.renderer;
		assertEquals(180, first.screenW);
		assertEquals(320, first.screenH);
		// Swapping width and height gives the engine a new renderer rather than resizing the old
		// one.
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 320, 180);
		assertNotSame(first, engine.renderer);
		assertEquals(320, engine.renderer.screenW);

		long before = runningLoops();
		// Becoming visible adds exactly one loop thread. Hiding removes it before returning, as
		// the following count shows.
		engine.onVisibilityChanged(true);
		assertEquals(before + 1, runningLoops());
		engine.onVisibilityChanged(false);
		assertEquals(before, runningLoops());
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		// Destroying the engine drops its renderer.
		assertNull(engine.renderer);

		// A surface may also go before the wallpaper was ever shown.
		start(180, 320);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
	}

	@Test
	public void gameThreadDrawsAndPostsFramesUntilStopped() throws Exception {
		start(180, 320);
		// visible is set directly because onVisibilityChanged(true) would start the engine's own
		// loop as well.
		engine.visible = true;
		BitmapSurfaceHolder surface = new BitmapSurfaceHolder(180, 320);
		GameThread loop = new GameThread(surface, engine);
		loop.setRunning(true);
		loop.start();
		// A 20-second deadline keeps the wait bounded. The asserts below then require at least 3
		// posted frames.
		long deadline = System.nanoTime() + 20_000_000_000L;
		while (surface.posted < 3 && System.nanoTime() < deadline) {
			Thread.sleep(10);
		}
		loop.setRunning(false);
		// The join has a 5-second limit, so the isAlive check proves the loop ends after
		// setRunning(false).
		loop.join(5000);
		assertFalse(loop.isAlive());
		assertTrue(surface.posted >= 3);
		// Pixel 90,300 is near the bottom centre, below the clock panel, so it shows the default
		// background, back9.
		assertColour(colourOf(R.drawable.back9), surface.bitmap.getPixel(90, 300), 8);
	}

	@Test
	public void backgroundFillsTheScreenAndFollowsTheSetting() {
		start(180, 320);
		Bitmap f = frame();
		assertColour(colourOf(R.drawable.back9), f.getPixel(0, 0), 8);
		assertColour(colourOf(R.drawable.back9), f.getPixel(179, 319), 8);

		// The setting "20" selects the drawable back22, and the whole screen, corner to corner,
		// follows it.
		prefs().edit().putString("BackgroundPref", "20").commit();
		f = frame();
		assertColour(colourOf(R.drawable.back22), f.getPixel(0, 0), 8);
		assertColour(colourOf(R.drawable.back22), f.getPixel(179, 319), 8);
	}

	@Test
	public void clockPanelShowsNowInTheChosenFontColoursAndOpacity() {
		prefs().edit().putInt("TimeStrokePref", 3).commit();
		start(360, 640);
		// The panel, 24% of the height, starts a quarter of its height from the top.
		int top = (int) (640 * 0.243902f) / 4, bottom = top + (int) (640 * 0.243902f);
		// Before an outline colour is chosen, the outline is black.
		assertTrue(count(frame(), top, bottom, Color.BLACK) > 100);

		// Fill red, outline blue and full opacity are stored as ints, as the preference screen
		// writes them.
		prefs().edit().putInt("tmColorPref", Color.RED).putInt("tmStrokeColorPref", Color.BLUE)
				.putInt("TimeTextOpacityPref", 255).commit();
		int back = colourOf(R.drawable.back9);
		Bitmap f = frame();
		// At height 640 the panel is (int) 156.1 = 156 high, so top = 39 and bottom = 195. Row 41
		// shows the panel's black at alpha 128 over the background, while row 37 is bare
		// background.
		assertColour(blend(back, Color.BLACK, 128 / 255.0), f.getPixel(1, top + 2), 8);
		assertColour(back, f.getPixel(1, top - 2), 8);
		assertTrue(count(f, top, bottom, Color.RED) > 100);
		assertTrue(count(f, top, bottom, Color.BLUE) > 100);
		// No red below the panel means the time text stays inside it.
		assertEquals(0, count(f, bottom, 640, Color.RED));
		Calendar now = Calendar.getInstance();
		// The renderer's hour, minute and day are the current values as zero-padded two-digit
		// strings.
		assertEquals(String.format("%02d", now.get(Calendar.HOUR_OF_DAY)), engine.renderer.hour);
		assertEquals(String.format("%02d", now.get(Calendar.MINUTE)), engine.renderer.minute);
		assertEquals(String.format("%02d", now.get(Calendar.DATE)), engine.renderer.day);

		prefs().edit().putString("FontPref", "3").commit();
		assertFalse(f.sameAs(frame()));

		// Opacity 0 removes the red fill but keeps the blue outline, so the opacity applies to the
		// fill colour only.
		prefs().edit().putInt("TimeTextOpacityPref", 0).commit();
		f = frame();
		assertEquals(0, count(f, top, bottom, Color.RED));
		assertTrue(count(f, top, bottom, Color.BLUE) > 100);

		// Turning the clock off removes both the panel and its outline from the whole screen.
		prefs().edit().putBoolean("ClockOnOffPref", false).commit();
		f = frame();
		assertColour(back, f.getPixel(1, top + 2), 8);
		assertEquals(0, count(f, 0, 640, Color.BLUE));
	}

	@Test
	public void dustFadesInAndAFingerWipesItAway() {
		// Dust on with DustPref "1" makes the overlay from the fog2 drawable.
		prefs().edit().putBoolean("DustOnOffPref", true).putString("DustPref", "1").commit();
		start(180, 320);
		engine.onVisibilityChanged(true);
		// Becoming visible builds the overlay at exactly the screen size.
		assertEquals(180, Renderer.overlay_rainy.getWidth());
		assertEquals(320, Renderer.overlay_rainy.getHeight());
		int fog = colourOf(R.drawable.fog2);
		assertColour(fog, Renderer.overlay_rainy.getPixel(90, 160), 2);

		int back = colourOf(R.drawable.back9);
		double fogAlpha = Color.alpha(fog) / 255.0;
		// The first frame shows no fog. Fog alpha then rises with each frame drawn.
		assertColour(back, frame().getPixel(90, 160), 8);
		for (int i = 2; i < 64; i++) {
			frame();
		}
		// By the 64th frame the fog is at 128/255 of its own alpha.
		assertColour(blend(back, fog, fogAlpha * 128 / 255), frame().getPixel(90, 160), 8);
		for (int i = 65; i < 140; i++) {
			frame();
		}
		assertColour(blend(back, fog, fogAlpha), frame().getPixel(90, 160), 8);

		long t = SystemClock.uptimeMillis();
		// The down at 20,250 and the move to 160,250 make a horizontal stroke along row 250.
		engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 250, 0));
		engine.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 250, 0));
		// The finger rests on the screen for some frames, each of which wipes along the path.
		for (int i = 0; i < 10; i++) {
			frame();
		}
		engine.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160, 250, 0));
		frame();
		Bitmap f = frame();
		// After the finger lifts, 90,250 on the stroke shows bare background. 90,160, away from
		// it, keeps the full fog.
		assertColour(back, f.getPixel(90, 250), 8);
		assertColour(blend(back, fog, fogAlpha), f.getPixel(90, 160), 8);
		// Hiding stops the loop thread that became visible above.
		engine.onVisibilityChanged(false);
	}
}
