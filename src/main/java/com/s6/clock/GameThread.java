/*
 * Runs a draw loop on its own thread. Each pass locks the surface canvas, has the engine's
 * renderer draw into it, posts it, and then sleeps to hold the rate near 25 frames per second.
 * setRunning(false) ends the loop after the current pass, and because the flag is volatile the
 * change is seen across threads.
 */
package com.s6.clock;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

class GameThread extends Thread {
	private final static int DESIRED_FPS = 25;
	int frameIndex;
	long timeNow; // Current time
	long timeDelta; // Delta time between current loop and previous

	long timePrev = 0; // Initialise previousTime to 0
	long timePrevFrame = 0;
	private SurfaceHolder surfaceHolder;

	wallpaper.UdaipurEngine engine;
	private volatile boolean run = false;
	/**
	 * Static copy of the holder most recently passed to any GameThread, reachable without a
	 * reference to the thread.
	 */
	public static SurfaceHolder surfaceHolderFire;
	public GameThread(SurfaceHolder surfaceHolder, wallpaper.UdaipurEngine engine) {
		this.surfaceHolder = surfaceHolder;
		surfaceHolderFire = surfaceHolder;
		this.engine = engine;
	}

	public void setRunning(boolean run) {
		this.run = run;

	}

	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}

	private static final int DESIRED_PERIOD_BETWEEN_FRAMES_MS = 1000 / DESIRED_FPS;

	@Override
	public void run() {
		Canvas c;
		while (run) {

			// This is uptime, so time spent blocked in lockCanvas also shortens the sleep.
			final long startOfFrame_TimeMillis = SystemClock
			         .uptimeMillis();
			// sleep for a short time, according to max frame rate

			c = null;
			try {
				c = this.surfaceHolder.lockCanvas(null);
				// Drawing holds the holder's lock, so any other code synchronizing on the same
				// holder cannot run in the middle of a frame.
				synchronized (this.surfaceHolder) {
					if ((c != null) && (this.engine.renderer != null)) {
						this.engine.renderer.onDraw(c);
					}
				}

			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					try {

						this.surfaceHolder.unlockCanvasAndPost(c);
					} catch (final IllegalArgumentException e) {
						e.printStackTrace();
					}

					// The frame cap applies only when a canvas was drawn and the engine is
					// visible. With a 40 ms period, a 15 ms frame sleeps 25 ms and a 50 ms frame
					// sleeps 0.
					if (this.engine.visible) {
						final long endOfFrameTime_TimeMillis = SystemClock
						         .uptimeMillis();
						final long frameTime_TimeMillis = endOfFrameTime_TimeMillis
						         - startOfFrame_TimeMillis;
						final long sleepTime = (DESIRED_PERIOD_BETWEEN_FRAMES_MS - frameTime_TimeMillis);

						try {
							Thread.sleep(Math.max(sleepTime, 0));
						} catch (final InterruptedException e) {
							e.printStackTrace();
						}

					}

				}
			}
		}
	}
}
