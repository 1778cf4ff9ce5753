/*
 * Animates one falling snowflake sprite. The constructor picks its scale, speeds and alpha at
 * random, scaled by screen width and screen-size class. Each frame, moving() advances the flake
 * until it passes the screen height, and doDraw() renders it. newPoint() respawns it at a new
 * position. onDown() arms a touch flag, after which moving() hands every frame to handleTouched()
 * until the push-away offset decays. cleanUp() nulls the bitmap, random and matrix, so newPoint()
 * and any touch handling dereference null after it.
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

public class SnowFall {
    private Bitmap mBitmap;
    private Matrix mMatrix = new Matrix();
    private int  mX , mY;
    private boolean mAlive;
    private float mFloatSpeedX;
    private float mFloatSpeedY;
    private int  mAlpha;
    private int  mMoveType =1;
    private Random mRandom = new Random();
    private float mScale =1;
    private float scaleFactor;
    private int mScreenHeight;
    private int mScreenWidth;
    private boolean IsTouch = false;
    private float bounceOffset;
    private float touchX, touchY;
    private int speedFactor;
    private int speedFactorX;

    public SnowFall(Bitmap bitmap, int screenHeight, int x, int y, int screenWidth, int screenHeight1,
                    int spX, int spY) {
        mScreenHeight = screenHeight;
        mScreenWidth = screenWidth;
        mX = x;
        mY = y;
        mMoveType =0;
        // Renderer.mContext must already be set when a flake is built.
        if(isTablet(Renderer.mContext)) {
            scaleFactor = 0.8f;
        } else {
            scaleFactor = 0.3f;
        }
        // For a phone, scaleFactor 0.3 gives a scale from 0.301 to 0.701.
        mScale = getRandomLittleScale();
        // spX feeds the vertical speed and spY the horizontal speed; widths of 750 or more double
        // both and the bounce distance.
        if(screenWidth>=750){
            speedFactor = spX*2;
            speedFactorX= spY*2;
            bounceOffset = 16;
        }else{
            speedFactor = spX;
            speedFactorX= spY;
            bounceOffset = 8;
        }

        // mMoveType was just set to 0, so the random horizontal drift branch is the one taken.
        switch (mMoveType) {
            case 0:
                // speedFactorX must be positive or nextInt throws. With spY 1 the drift is -3 to 2
                // px per frame.
                mFloatSpeedX = mRandom.nextInt(speedFactorX*6) - 3;
                break;
            case 1:
                mFloatSpeedX = 0;
                break;
        }
        // With spX 1 the fall speed is 2 to 4 px per frame; on wide screens it is 2 to 7.
        mFloatSpeedY = mRandom.nextInt(speedFactor*3) + 2;
        mAlive = true;
        if (bitmap != null) {
            mBitmap = bitmap;
        }
        mAlpha = mRandom.nextInt(255);
        // Clamps alpha to 150–254 so no flake is nearly invisible.
        mAlpha = mAlpha < 150 ? 150 : mAlpha;

    }

    private float getRandomLittleScale() {
        return scaleFactor + (mRandom.nextInt(5) + 0.01f) / 10;
    }

    public boolean isTablet(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Pre-Gingerbread builds only count LARGE, since the XLARGE constant is checked only
            // on newer builds.
            boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
            boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
            return (xlarge || large);
        }
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public void cleanUp() {
        mBitmap = null;
        mRandom = null;
        mMatrix = null;
    }

    public void newPoint(int x, int y) {  
        mX = x;  
        mY = y;  
        mFloatSpeedX = mRandom.nextInt(speedFactorX*6) - 3;  
        mAlpha = mRandom.nextInt(255);  
        mAlpha = mAlpha < 150 ? 150 : mAlpha;  
        mAlive = true;   
    }

    /**
     * Draws at mX, mY scaled by mScale, then applies the camera's current matrix, so the caller
     * positions the camera first.
     */
    public void doDraw(Camera camera, Matrix matrix, Canvas canvas,  
            Paint paint) {   
        if (mAlive) {  
            if (mBitmap != null) {  
                mMatrix.set(matrix);   
                canvas.save();  
                canvas.translate(mX, mY);  
                canvas.scale(mScale, mScale);  
                camera.save();  
                camera.getMatrix(mMatrix);   
                canvas.concat(mMatrix);  
                camera.restore();  
                // The shared paint's alpha is swapped only when it differs and is put back
                // afterwards, so other flakes drawn with the same paint are unaffected.
                int oldAlpha = paint.getAlpha();  
                if (mAlpha != oldAlpha) {  
                    paint.setAlpha(mAlpha);  
                }  
                canvas.drawBitmap(mBitmap, 0, 0, paint);   
                canvas.restore();   
                if (mAlpha != oldAlpha) {  
                    paint.setAlpha(oldAlpha);  
                }  
                mMatrix.reset();   
            }  
        }  
    }

    public boolean isTapped(float x, float y) {
        return false;
    }

    public boolean isActive() {
        return mAlive;
    }

    public void moving() {
        if (mAlive)  {
            // While a touch is active, normal falling stops and only the bounce runs.
            if (IsTouch) {
                handleTouched(touchX , touchY);
            } else {		
                mX += mFloatSpeedX;
                mY += mFloatSpeedY;
                if (mY >= mScreenHeight || mAlpha <= 0) {
                    mAlive = false;
                }
            }
        }
    }

    public void onDown(int x, int y) {
        touchX = x;
        touchY = y;
        float pX = mX + mBitmap.getWidth() /2.0f ;
        float pY = mY + mBitmap.getHeight()/2.0f ;

        // Arms the bounce only when the flake's centre lies within 80 px of the touch on both axes
        // and is not exactly level horizontally. A touch that arrives while a bounce is running is
        // ignored.
        if (!IsTouch&&!(Math.abs(pX - touchX) > 80)&&!(Math.abs(pY - touchY) > 80)&& pX != touchX) {
            IsTouch = true;
        }
    }
    public void handleTouched(float touchX , float touchY){

        // The centre is computed once, before any move. Several branches below can fire in one
        // call and push the flake away from the touch. For example, a touch below and to the right
        // moves it left and up twice.
        float pX = mX + mBitmap.getWidth() /2.0f ;
        float pY = mY + mBitmap.getHeight()/2.0f ;
        if(pX<=touchX){
            mX = (int) (mX - bounceOffset);
            if(pY<=touchY){
                mY-=bounceOffset;
            }
            if(pY>touchY){
                mY+=bounceOffset;
            }
        }
        // Decays by 10% per call. From 8 it falls below 1 on the 20th call (8 × 0.9^20 ≈ 0.97),
        // which ends the bounce and restores the full offset.
        bounceOffset = (float) (bounceOffset * 0.9);
        if(bounceOffset<1){

            if (mScreenWidth >= 750) {
                bounceOffset = 16;
            }else{
                bounceOffset = 8;
            }
            IsTouch = false;
            return;
        }
        if(pY>touchY){
            mY+=bounceOffset;
            if(pX>touchX){
                mX+=bounceOffset;
            }
            if(pX<=touchX){
                mX-=bounceOffset;
            }
        }
        if(pX>touchX){
            mX = (int) (mX + bounceOffset);
            if(pY<=touchY){
                mY-=bounceOffset;
            }
            if(pY>touchY){
                mY+=bounceOffset;
            }
        }
        if(pY<=touchY){
            mY-=bounceOffset;
            if(pX>touchX){
                mX+=bounceOffset;
            }
            if(pX<=touchX){
                mX-=bounceOffset;
            }
        }

    }

}
