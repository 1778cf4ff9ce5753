/*
 * Checks how a snow sprite and a balloon sprite move, react to a touch, leave sight, come back and
 * are cleared, judged only by the pixels they paint. Each check draws the sprite onto a
 * transparent bitmap and takes the first non-transparent pixel as its position. That way no
 * assertion reads the sprites' own fields.
 */
package com.s6.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** SnowFall and BalloonEffect as a caller moves, touches and draws them on a 300 x 300 screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpritesTest {
	private final Camera camera = new Camera();
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint();
	private Bitmap sprite;

	@Before
	public void setUp() {
		// The sprites ask the renderer's context whether the screen is a tablet's.
		Renderer.mContext = RuntimeEnvironment.getApplication();
		// The sprite is opaque white and 20 x 20, so every pixel it covers has nonzero alpha and
		// drawnAt can find it.
		sprite = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		sprite.eraseColor(Color.WHITE);
	}

	/** The top-left corner of what draw paints, or null when it paints nothing. */
	private static Point drawnAt(Consumer<Canvas> draw) {
		Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		draw.accept(new Canvas(b));
		// Rows are scanned top to bottom and each row left to right. For an upright square sprite,
		// the first hit is therefore its top-left corner.
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				if (Color.alpha(b.getPixel(x, y)) != 0) {
					return new Point(x, y);
				}
			}
		}
		return null;
	}

	@Test
	public void snowFallsOutOfSightComesBackAndIsPushedByANearTouch() {
		SnowFall snow = new SnowFall(sprite, 300, 100, 100, 300, 300, 1, 1);
		Consumer<Canvas> draw = c -> snow.doDraw(camera, matrix, c, paint);
		// Before any move, the flake is drawn at the 100,100 it was built with.
		assertEquals(new Point(100, 100), drawnAt(draw));

		snow.onDown(300, 300);
		snow.moving();
		Point fallen = drawnAt(draw);
		assertTrue(fallen.y > 100);

		// This touch is 15 pixels right of and below the flake's corner, which is inside the
		// 20-pixel sprite. After the next move the flake must lie up and to the left of where it
		// was.
		snow.onDown(fallen.x + 15, fallen.y + 15);
		snow.moving();
		Point pushed = drawnAt(draw);
		assertTrue(pushed.x < fallen.x && pushed.y < fallen.y);

		// The 1000-move bound makes the test fail, rather than hang, if the sprite never
		// deactivates.
		for (int i = 0; i < 1000 && snow.isActive(); i++) {
			snow.moving();
		}
		assertFalse(snow.isActive());
		assertNull(drawnAt(draw));
		// newPoint revives an inactive sprite at the given spot.
		snow.newPoint(100, 100);
		assertTrue(snow.isActive());
		assertEquals(new Point(100, 100), drawnAt(draw));

		snow.cleanUp();
		assertNull(drawnAt(draw));
	}

	@Test
	public void balloonDriftsOffComesBackAndIsPushedByANearTouch() {
		BalloonEffect balloon = new BalloonEffect(sprite, 300, 300, 100, 100, 0, 300, 160, 0, false);
		Consumer<Canvas> draw = c -> balloon.doDraw(camera, matrix, c, paint, 2);
		assertEquals(new Point(100, 100), drawnAt(draw));

		// This touch at 200,200 is far from the balloon, and the move must still carry the balloon
		// rightwards.
		balloon.onDown(200, 200);
		balloon.moving(0, 0);
		Point drifted = drawnAt(draw);
		assertTrue(drifted.x > 100);

		balloon.onDown(drifted.x + 15, drifted.y + 15);
		balloon.moving(0, 0);
		Point pushed = drawnAt(draw);
		assertTrue(pushed.x < drifted.x && pushed.y < drifted.y);

		for (int i = 0; i < 1000 && balloon.isActive(); i++) {
			balloon.moving(0, 0);
		}
		assertFalse(balloon.isActive());
		assertNull(drawnAt(draw));
		// As with the snow, newPoint brings back a balloon that drifted off, and cleanUp then
		// stops it being painted.
		balloon.newPoint(100, 100);
		assertTrue(balloon.isActive());

		balloon.cleanUp();
		assertNull(drawnAt(draw));
	}
}
