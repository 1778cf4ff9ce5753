package com.s6.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as a phone would: the launcher opens the main screen, its
 * Settings button opens the settings, and the wallpaper system starts the service and its
 * engine. Writes a PNG of each screen and of a drawn wallpaper frame under target/.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void run() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.s6.clock");
		Activity main = Robolectric.buildActivity(Winterlivewallpaper.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		write(main.getWindow().getDecorView(), "main-screen.png");

		ArrayList<View> settingsButton = new ArrayList<View>();
		main.getWindow().getDecorView().findViewsWithText(settingsButton, main.getString(R.string.settings),
				View.FIND_VIEWS_WITH_TEXT);
		settingsButton.get(0).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		Activity prefs = Robolectric.buildActivity(WallpaperPreference.class, settings).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		write(prefs.getWindow().getDecorView(), "settings-screen.png");

		wallpaper service = Robolectric.setupService(wallpaper.class);
		wallpaper.UdaipurEngine engine = (wallpaper.UdaipurEngine) service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 720, 1280);
		engine.onVisibilityChanged(true);

		// Robolectric gives the engine no surface, so the frames go to a bitmap instead.
		BitmapSurfaceHolder surface = new BitmapSurfaceHolder(720, 1280);
		GameThread thread = new GameThread(surface, engine);
		thread.setRunning(true);
		thread.start();
		while (surface.posted < 5) {
			Thread.sleep(20);
		}
		thread.setRunning(false);
		thread.join();
		engine.onVisibilityChanged(false);
		write(surface.bitmap, "wallpaper-frame.png");
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
	}

	private static void write(View view, String name) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		write(bitmap, name);
	}

	private static void write(Bitmap bitmap, String name) throws IOException {
		File file = new File("target", name).getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("wrote " + file);
	}
}
