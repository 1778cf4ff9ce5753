/*
 * Models one floating sprite in an animated scene: its position, drift speed, tumble angles, alpha
 * and a pause-and-sway state. The caller builds it with a direction code and the screen size, then
 * on each frame calls moving to advance it and doDraw to paint it with a shared Camera, Matrix and
 * Paint. When isActive turns false, newPoint can recycle the sprite. A touch goes to onDown, which
 * may start a fading push-away that moving then runs through handleTouched.
 */
package com.s6.clock;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;

import java.util.Random;

public class BalloonEffect {
	private Bitmap mBitmap;
	private int mX;
	private int mY;
	private Matrix mMatrix = new Matrix();
	private int mMoveType = 1;
	/**
	 * Direction code: 0 drifts right, 1 drifts down, and any other value drifts left; it decides
	 * which speed is jitter and which screen bounds end the sprite.
	 */
	private int mAutumnDirection;
	private boolean leavesOnScreenOnOff;
	private int mScreenWidth;
	private int mScreenWidthInPixels;
	private int mScreenHeight;
	private Random mRandom = new Random();
	private float speedFactor;
	private float scaleFactor;
	private float bounceOffset;
	private float mScale = 1.0F;
	private int mRotateX;
	private int mRotateY;
	private int mTumbleSpdX;
	private int mTumbleSpdY;
	private float mFloatSpeedX;
	private float mFloatSpeedY;
	private float touchX;
	private float touchY;
	private boolean IsTouch = false;
	private boolean isAlpha = false;
	private double time = 0;
	private int mAlpha;
	private int mSpeedAlpha;
	private boolean mAlive;
	/**
	 * 0 means travel until leaving the screen; 1 means stop and sway once mXPos is reached, or
	 * mYPos for direction 1.
	 */
	private int mRandomPos;
	private float mXPos;
	private float mYPos;
	private boolean mPause;

	public BalloonEffect(Bitmap bitmap, int screenWidth, int screenHeight,
	     int x, int y, int speedAlpha, int screenWidthInPixels,
	     int screenDensityInDpi, int angulation, boolean leavesOnScreenOnOff) {
		this.mScreenHeight = screenHeight;
		this.mScreenWidth = screenWidth;
		this.mScreenWidthInPixels = screenWidthInPixels;
		this.mX = x;
		this.mY = y;
		this.mMoveType = 0;
		this.mAutumnDirection = angulation;
		this.leavesOnScreenOnOff = leavesOnScreenOnOff;

		this.time = 0;

		// Renderer.mContext must already be set before any sprite is built, because isTablet reads
		// its resources.
		if (isTablet(Renderer.mContext)) {
			scaleFactor = 0.8f;
		} else {
			scaleFactor = 0.3f;
		}
		this.mSpeedAlpha = speedAlpha;
		isAlpha = false;
		this.mScale = getRandomLittleScale();

		// Wider screens get twice the speed and push distance. At 1080 px speedFactor is 6, so for
		// direction 0 the X speed is nextInt(12)+2 (2 to 13 px per step) and the Y jitter is
		// nextInt(24)-3 (-3 to 20).
		if (screenWidthInPixels >= 750) {
			speedFactor = 6;
			bounceOffset = 16;
		} else {
			speedFactor = 3;
			bounceOffset = 8;
		}

		if (this.mMoveType == 0) {
			this.mRotateX = this.mRandom.nextInt(180);
			this.mRotateY = this.mRandom.nextInt(180);
			this.mTumbleSpdX = this.mRandom.nextInt(3) + 1;

			this.mTumbleSpdY = this.mRandom.nextInt(3) + 1;

			if ((mAutumnDirection == 0) || (mAutumnDirection == 2)) {
				this.mFloatSpeedY = this.mRandom
				         .nextInt((int) (speedFactor * 4)) - 3;
			} else {
				this.mFloatSpeedX = this.mRandom
				         .nextInt((int) (speedFactor * 5)) - 3;
			}
		}

		if (this.mMoveType == 1) {
			this.mRotateX = 0;
			this.mRotateY = 0;
			this.mTumbleSpdX = 0;
			this.mTumbleSpdY = 0;
			this.mFloatSpeedX = 0.0F;
		}

		// With the same factor, direction 1 falls at nextInt(18)+1 (1 to 18 px per step), and
		// direction 2 mirrors direction 0 with a negative X speed.
		if (mAutumnDirection == 0) {
			this.mFloatSpeedX = this.mRandom.nextInt((int) (speedFactor * 2)) + 2;
		} else if (mAutumnDirection == 1) {
			this.mFloatSpeedY = this.mRandom.nextInt((int) (speedFactor * 3)) + 1;
		} else {
			this.mFloatSpeedX = -(this.mRandom.nextInt((int) (speedFactor * 2)) + 2);
		}
		this.mAlive = true;
		this.mPause = false;

		if (bitmap != null) {
			this.mBitmap = bitmap;
		}

		this.mAlpha = 255;
	}

	/**
	 * Adds 0.001 to 0.401 to the base, so a phone with base 0.3 gets a scale from 0.301 to 0.701.
	 */
	private float getRandomLittleScale() {
		return scaleFactor + (this.mRandom.nextInt(5) + 0.01F) / 10.0F;
	}

	/**
	 * Counts large and xlarge screens as tablets on Gingerbread and later, and only large screens
	 * before that.
	 */
	public boolean isTablet(Context context) {
		boolean xlarge;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
			boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
			return (xlarge || large);
		} else {
			xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
			return xlarge;
		}
	}

	/**
	 * After this, newPoint, onDown and handleTouched throw NullPointerException; doDraw draws
	 * nothing because its bitmap check comes first.
	 */
	public void cleanUp() {
		this.mBitmap = null;
		this.mRandom = null;
		this.mMatrix = null;
	}

	/**
	 * Recycles the sprite at a new start point with fresh tumble, a perpendicular jitter of -3 to
	 * 2, a random alpha of 0 to 254 and a random pause target on screen, while keeping the main
	 * drift speed. Screen width and height must be positive or nextInt throws.
	 */
	public void newPoint(int x, int y) {
		this.mX = x;
		this.mY = y;

		this.mRotateX = this.mRandom.nextInt(180);
		this.mRotateY = this.mRandom.nextInt(180);
		this.mTumbleSpdX = this.mRandom.nextInt(3) + 1;

		this.mTumbleSpdY = this.mRandom.nextInt(3) + 1;

		if ((this.mAutumnDirection == 0)
		     || (this.mAutumnDirection == 2)) {
			this.mFloatSpeedY = this.mRandom.nextInt(6) - 3;
		} else {
			this.mFloatSpeedX = this.mRandom.nextInt(6) - 3;
		}

		this.mAlpha = this.mRandom.nextInt(255);
		if (this.leavesOnScreenOnOff) {
			this.mRandomPos = this.mRandom.nextInt(2);
		} else {
			this.mRandomPos = 0;
		}
		this.mXPos = this.mRandom.nextInt(this.mScreenWidth);
		this.mYPos = this.mRandom.nextInt(this.mScreenHeight);
		this.mAlive = true;
		this.mPause = false;
	}

	/**
	 * Type 1 spins the bitmap flat about its centre, and type 0 tilts it in 3D through the Camera.
	 * Saving and restoring the Camera keeps this sprite's rotation from carrying over to the next
	 * one, and the paint alpha is swapped in for this draw and then put back.
	 */
	public void doDraw(Camera camera, Matrix patch, Canvas canvas,
	     Paint paint, int type) {
		if ((this.mAlive) && (this.mBitmap != null)) {
			this.mMatrix.set(patch);
			if (!this.mPause) {
				canvas.save();
				canvas.translate(this.mX, this.mY);

				if (type == 1) {
					canvas.rotate(this.mRotateX,
					     this.mBitmap.getWidth() / 2,
					     this.mBitmap.getHeight() / 2);
				}
				camera.save();
				if ((type == 0) && (!this.mPause)) {
					camera.rotateX(this.mRotateX);
					camera.rotateY(this.mRotateY);
				}

				camera.getMatrix(this.mMatrix);
				canvas.concat(this.mMatrix);
				camera.restore();

				final int alp = paint.getAlpha();

				if (this.mAlpha != alp) {
					paint.setAlpha(this.mAlpha);
				}
				canvas.drawBitmap(this.mBitmap, 0.0F, 0.0F, paint);

				canvas.restore();
				if (this.mAlpha != alp) {

					paint.setAlpha(alp);
				}
				this.mMatrix.reset();
			} else {
				// A paused sprite ignores its tumble and is drawn with the sway matrix at its last
				// position; this branch resets the caller's Paint and Matrix.
				paint.reset();
				patch.reset();

				int alp = paint.getAlpha();
				patch.reset();

				Matrix matrix1 = Sway(patch, this.time, this.mBitmap, 1.4F);

				matrix1.postTranslate(mX, mY);
				canvas.drawBitmap(this.mBitmap, matrix1, paint);

				int alp1 = paint.getAlpha();

				if (this.mAlpha != alp1) {
					paint.setAlpha(this.mAlpha);
				}
				if (this.mAlpha != alp) {

					paint.setAlpha(alp);
				}
				this.mMatrix.reset();
			}
		}
	}

	/**
	 * Rotates and skews about the bitmap's bottom centre by y = 0.014·sin(1.4π + 5t) for depth
	 * 1.4. At t = 0 this is about -0.013, so the effect is a slight rocking.
	 */
	public Matrix Sway(Matrix matrix, double time, Bitmap bitmap, float depth) {
		float y = (float) ((0.01F * depth) * Math
		         .sin(Math.PI * depth + 5D * time));

		float x = -0.5F * y;
		matrix.preRotate(y, bitmap.getWidth() / 2F, bitmap.getHeight());
		matrix.postSkew(y, x, bitmap.getWidth() / 2F,
		     bitmap.getHeight());

		return matrix;
	}

	public boolean isActive() {
		return this.mAlive;
	}

	/**
	 * A running touch reaction replaces normal movement. A non-zero fZSpeed overrides the drift:
	 * direction 1 uses -fZSpeed as its X speed, and the other directions use -2·fZSpeed as their Y
	 * speed. Positions are cast back to int each step, so fractional movement is dropped.
	 */
	public void moving(double fZSpeed, double fZSpeedAccel) {
		if (this.mAlive) {
			if (IsTouch) {
				this.handleTouched(this.touchX, this.touchY);
			} else {

				if (!this.mPause) {
					if (this.mAutumnDirection == 1) {
						if (fZSpeed != 0.0D) {
							this.mFloatSpeedX = -(float) fZSpeed;
						}
					} else {
						if (fZSpeed != 0.0D) {
							this.mFloatSpeedY = (float) (fZSpeed *= -2D);
						}
					}

					this.mX = ((int) (this.mX + this.mFloatSpeedX));
					this.mY = ((int) (this.mY + this.mFloatSpeedY));
					this.mRotateX += this.mTumbleSpdX;
					this.mRotateY += this.mTumbleSpdY;

					this.mRotateX %= 360;
					this.mRotateY %= 360;

					this.mAlpha = 255;

				} else {
					// While paused, only the sway phase advances, by 0.025 per frame, wrapping to
					// 0 after 40000 frames.
					this.time += 0.025F;

					if (time >= 1000) {
						this.time = 0.0f;
					}

				}
				// Bounds are tested on the top-left corner. A paused sprite no longer moves, so it
				// stays paused until onDown clears the pause or newPoint recycles it.
				if (this.mAutumnDirection == 0) {
					if (this.mRandomPos == 0) {
						if ((this.mX >= this.mScreenWidth)
						         || (this.mY >= this.mScreenHeight)) {
							this.mAlive = false;
						}
						if (this.mY <= 0) {
							this.mAlive = false;
						}
					}

					else if (this.mRandomPos == 1) {
						if (this.mX >= this.mXPos) {
							this.mPause = true;
						}

						if ((this.mX >= this.mScreenWidth)
						         || (this.mY >= this.mScreenHeight)) {
							this.mAlive = false;
						}
						if (this.mY <= 0) {
							this.mAlive = false;
						}
					}
				} else if (this.mAutumnDirection == 1) {
					if (this.mRandomPos == 0) {
						if ((this.mY >= this.mScreenHeight) || (mAlpha <= 0)) {
							this.mAlive = false;
						}
					} else if (this.mRandomPos == 1) {
						if (this.mY >= this.mYPos) {
							this.mPause = true;
						}

						if ((this.mX <= 0) || (this.mY >= this.mScreenHeight)
						         || (this.mX >= this.mScreenWidth)) {
							this.mAlive = false;
						}
					}
				} else {
					if (this.mRandomPos == 0) {
						if ((this.mX <= 0) || (this.mY >= this.mScreenHeight)) {
							this.mAlive = false;
						}
						if (this.mY <= 0) {
							this.mAlive = false;
						}
					}

					else if (this.mRandomPos == 1) {
						if (this.mX <= this.mXPos) {
							this.mPause = true;
						}

						if ((this.mX <= 0) || (this.mY >= this.mScreenHeight)) {
							this.mAlive = false;
						}
						if (this.mY <= 0) {
							this.mAlive = false;
						}
					}
				}
			}
		}
	}

	public boolean isTapped(float x, float y) {
		return false;
	}

	/**
	 * Starts a push-away only when none is running and the touch lies within mScreenWidth/12 of
	 * the bitmap centre on both axes, for example 60 px on a 720-wide screen. A touch exactly
	 * level with the centre in X is ignored. Starting a push unpauses the sprite and sets
	 * mRandomPos to 0, so it will not pause again.
	 */
	public void onDown(int x, int y) {
		this.touchX = x;
		this.touchY = y;

		float xMid = this.mX + this.mBitmap.getWidth() / 2F;

		float yMid = this.mY + this.mBitmap.getHeight() / 2F;

		if (!IsTouch) {
			if ((Math.abs(xMid - touchX) > mScreenWidth / 12)
			         || ((Math.abs(yMid - touchY) > mScreenWidth / 12))
			         || (xMid == touchX)) {
				return;
			}
			IsTouch = true;
			mPause = false;
			this.mRandomPos = 0;
		}
	}

	/**
	 * Moves the sprite away from the touch point stored by onDown on both axes, stepping once by
	 * the current offset or the decayed one and again by the decayed one. With an offset of 16,
	 * the first call moves about 29 to 30 px per axis. The offset shrinks by 0.9 per call: from 16
	 * it drops below 1 on the 27th call and from 8 on the 20th, and the reaction then ends.
	 */
	public void handleTouched(float x, float y) {
		float xMid = this.mX + this.mBitmap.getWidth() / 2F;

		float yMid = this.mY + this.mBitmap.getHeight() / 2F;

		if (xMid <= x) {
			this.mX -= bounceOffset;
			if ((yMid <= y)) {
				this.mY -= bounceOffset;
			}
			if ((yMid > y)) {
				this.mY += bounceOffset;
			}
		}

		bounceOffset = (float) (bounceOffset * 0.9D);

		// bounce has faded out: reset the offset and end the touch reaction
		if (bounceOffset < 1) {
			// This reset uses the same width test as the constructor.
			if (mScreenWidthInPixels >= 750) {
				bounceOffset = 16;
			} else {
				bounceOffset = 8;
			}
			IsTouch = false;
			return;
		}
		if (yMid > y) {
			this.mY += bounceOffset;

			if (xMid > x) {
				this.mX += bounceOffset;

			}

			if (xMid <= x) {
				this.mX -= bounceOffset;
			}

		}

		if (xMid > x) {
			this.mX += bounceOffset;

			if ((yMid <= y)) {
				this.mY -= bounceOffset;
			}
			if ((yMid > y)) {
				this.mY += bounceOffset;
			}
		}
		if (yMid <= y) {
			this.mY -= bounceOffset;

			if ((xMid > x)) {
				this.mX += bounceOffset;
			}
			if ((xMid <= x)) {
				this.mX -= bounceOffset;
			}
		}
	}
}
