package com.s6.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The one part of the phone's wallpaper host that Robolectric lacks: a surface to draw on. Its
 * canvas draws into a bitmap, and each posted frame is counted.
 */
class BitmapSurfaceHolder implements SurfaceHolder {
	final Bitmap bitmap;
	volatile int posted;

	BitmapSurfaceHolder(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public Canvas lockCanvas() {
		return new Canvas(bitmap);
	}

	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	public void unlockCanvasAndPost(Canvas canvas) {
		posted++;
	}

	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public Surface getSurface() {
		return null;
	}

	public boolean isCreating() {
		return false;
	}

	public void addCallback(Callback callback) {
	}

	public void removeCallback(Callback callback) {
	}

	public void setType(int type) {
	}

	public void setFixedSize(int width, int height) {
	}

	public void setSizeFromLayout() {
	}

	public void setFormat(int format) {
	}

	public void setKeepScreenOn(boolean screenOn) {
	}
}
