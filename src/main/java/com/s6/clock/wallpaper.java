/*
 * Live wallpaper service whose engine keeps one renderer sized to the current surface and runs a
 * drawing loop on its own thread while visible. A surface size change replaces the renderer with
 * one built for the new width and height, and touches are passed to it. Becoming visible starts a
 * fresh GameThread; becoming hidden or losing the surface stops that thread and joins it.
 */
package com.s6.clock;

import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class wallpaper extends WallpaperService {

	private final Handler mHandler = new Handler();

	static final int FRAME = 40;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("on wallpaper service on create", "Noraml method");
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		Log.i("on wallpaper service on destroy",
				"Noraml  method");
	}

	@Override
	public Engine onCreateEngine() {
		Log.i("on wallpaper service on create engine ",
				"Noraml method");

		// Each call builds a separate engine with its own thread and renderer, so a preview and
		// the set wallpaper do not share state.
		return new UdaipurEngine();
	}

	public class UdaipurEngine extends Engine {

		private GameThread thread;

		public Renderer renderer;
		public boolean visible;

		float mmPixel = 0;

		UdaipurEngine() {
			super();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Without this, onTouchEvent receives no events and the renderer never sees touches.
			setTouchEventsEnabled(true);
			Log.i("on wallpaper engine on create  ",
					"Noraml method");
		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z,
				Bundle extras, boolean resultRequested) {

			return super.onCommand(action, x, y, z, extras, resultRequested);
		}

		@Override
		public void onDestroy() {

			super.onDestroy();

			try {
				if (renderer != null) {
					renderer.Destroy();
					Log.i("on wallpaper engine on destry  ",
							"Noraml method");
					renderer.init();
					renderer = null;
				}

				mHandler.removeCallbacks(thread);
				Runtime.getRuntime().gc();
				System.gc();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;

			if (visible) {

				// A new thread is made on each show because a Thread that has finished cannot be
				// started again.
				thread = new GameThread(getSurfaceHolder(), this);
				thread.setRunning(true);
				thread.start();
				Renderer.onVisible();

			} else {
				Renderer.main_top_alpha = false;
				// join is retried after every interrupt, so this never returns while the old loop
				// may still be drawing.
				boolean retry = true;
				thread.setRunning(false);
				// wait until the drawing thread has finished
				while (retry) {
					try {
						thread.join();
						retry = false;

					} catch (InterruptedException e) {
					}

				}

				mHandler.removeCallbacks(thread);
			}

		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			Log.i("on wallpaper engine on surface changed  ",
					"Noraml method");
			// The previous renderer is detached and destroyed before the new one is built. For
			// example, a rotation from 1080x1920 to 1920x1080 yields a fresh renderer at
			// 1920x1080.
			Renderer renderer = this.renderer;
			this.renderer = null;
			if (renderer != null) {
				renderer.Destroy();
			}

			this.renderer = new Renderer(getApplicationContext(), width,
					height, true);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			Log.i("on wallpaper engine on surface createted  ",
					"Noraml method");
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);

			visible = false;
			// don't forget to shutdown !
			// thread is null if the wallpaper never became visible; then there is no loop to stop.
			boolean retry = thread != null;
			if (retry) {
				thread.setRunning(false);
			}
			// Joining until it succeeds ensures the loop has ended before the surface is released
			// by the framework.
			while (retry) {
				try {
					thread.join();
					retry = false;

				} catch (InterruptedException e) {
				}
			}
			mHandler.removeCallbacks(thread);
			Log.i("on wallpaper engine on surface destroyed  ",
					"Noraml method");
		}

		@Override
		public void onTouchEvent(MotionEvent event) {

			// renderer stays null until the first onSurfaceChanged and after onDestroy, so touches
			// in those windows are ignored.
			if (renderer != null) {
				renderer.onTouch(event);
			}
			super.onTouchEvent(event);
		}

	}

}
