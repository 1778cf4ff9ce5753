/*
 * Draws a clock scene onto a supplied Canvas: a background bitmap chosen in settings, an optional
 * fog overlay that touch strokes wipe away, and an optional panel showing hour, minute, an AM/PM
 * glyph, day, month, year and weekday. Settings come from a private SharedPreferences store. Each
 * settings change sets the image_load and scaling flags, so the next onDraw first decodes bitmaps
 * and fonts and then scales them to the screen before drawing. onTouch builds the wipe path that
 * onDraw strokes into the overlay through the canvas c3. Almost all state is static, so every
 * instance in the process shares it.
 */
package com.s6.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Listens for settings changes, which trigger a full reload, and for sensor events, which store
 * the accelerometer x and y in ax and ay.
 */
public class Renderer implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
	private static Camera camera = new Camera();
	/**
	 * Shared paint that carries the fog overlay's fade-in alpha; it is reset before each use.
	 */
	private static Paint paint = new Paint();
	private static Matrix matrix = new Matrix();
	private static Random mRandom = new Random();
	/**
	 * Opened in the constructor and kept so an OutOfMemoryError in onDraw can reread settings and
	 * Destroy can unregister.
	 */
	private static SharedPreferences mPrefs = null;
	public static final String SHARED_PREFS_NAME = "wallpaperpreference";
	private static final byte[] FALLING_LEAF__MUTEX = new byte[0];
	
	/**
	 * Static, so each new Renderer replaces the context used by the static loaders such as
	 * dust_top_load.
	 */
	public static Context mContext = null;
	/**
	 * Horizontal offset applied to the background draw and subtracted from touch X; the landscape
	 * branch of onDraw sets it to 0.
	 */
	private static float TranslatePixel = 0;
	
	/**
	 * options decodes at RGB_565 and options2 also halves each dimension; the constructor picks
	 * one of them into option.
	 */
	private static BitmapFactory.Options options,options2,option;
	
	/**
	 * image_load asks onDraw to decode again and scaling asks it to rescale; both are set by
	 * settings changes and by init.
	 */
	private static boolean image_load;
	private static boolean scaling;
	/**
	 * Static copies of the screen size, so the static onVisible can scale the overlay without an
	 * instance.
	 */
	static int W, H;
	static int bgrwidth;
	/**
	 * L_x and L_y hold the touch point shifted by TranslatePixel, while tx and ty keep the raw
	 * point.
	 */
	private static int L_x, L_y;
	private static int tx, ty;
	private static double ax = 0;
	private static double ay =0;
	
	/**
	 * Paint that strokes the wipe path into the fog overlay; onDraw reconfigures it every frame.
	 */
	static Paint pTouch;
	
	/**
	 * Per-instance screen size used for scaling and text layout; init may replace the constructor
	 * values with the display metrics.
	 */
	int screenW, screenH;
	
	// Settings
		private static int mBackground;
		/**
		 * Index of the fog image, 0 to 3, parsed from the DustPref setting.
		 */
		private static int mDust ;
		/**
		 * Index of the clock font, 0 to 5, parsed from the FontPref setting.
		 */
		static int mFont;
		private static boolean ClockOnOffPref;
		private static boolean DustOnOffPref;

		/**
		 * Currently decoded background, scaled to screenW by screenH in the scaling stage of
		 * onDraw.
		 */
		private static Bitmap back;
		/**
		 * Every value is recycled and then the map is cleared in recycleBitmaps.
		 */
		private static Map<Integer, Bitmap> _bitmapCache = new HashMap<Integer, Bitmap>();
		
		
		/**
		 * Mutable ARGB_8888 fog image; c3 draws into it, so cleared pixels stay cleared until the
		 * image is decoded again.
		 */
		public static Bitmap overlay_rainy=null;
		/**
		 * While main_top_alpha is set, main_top_alphaCount rises by 2 per frame and stops at 255.
		 * From 0 it reads 254 after 127 frames and is clamped to 255 on frame 128.
		 */
		static boolean main_top_alpha=false;
		private static int main_top_alphaCount=0;
		/**
		 * The current wipe gesture; the whole path is stroked into the overlay each frame and
		 * reset on finger up.
		 */
		private static Path path=new Path();
		
		// Balloons
		private static List<BalloonEffect> balloon_fall = new ArrayList<BalloonEffect>();
		private static final byte[] BALLOON__MUTEX = new byte[0];
		private static float[] mLastMovePointBalloon;
	
		// crystal
		private static Bitmap crystal = null;
		/**
		 * Top-left corner of the clock panel; every text position in getTime is measured from it
		 * or from the screen centre.
		 */
		private static float crystalX=0;
		private static float crystalY=0;

		// Text
		
		private static final Paint paintTime = new Paint();
	
		/**
		 * Alpha of the AM/PM glyph, switched between 0 and timetextopacity by the k frame counter.
		 */
		private static int timealpha = 0; 
		/**
		 * Reused by every getTextBounds call in getTime to centre each string.
		 */
		private static Rect bounds = new Rect(); // For text paint bounds.
		/**
		 * Opacity of the clock text, 0 to 255; replaced by TimeTextOpacityPref on every settings
		 * change.
		 */
		static int timetextopacity = 190;
		/**
		 * The text colour is stored as 0xRRGGBB with a zero alpha byte, and opacity is applied
		 * separately through timetextopacity (0 to 255). The outline colour is drawn as it is, so
		 * it carries an opaque alpha byte.
		 */
		public static int TimeText_COLOR = 0xffffff , TimeStroke_COLOR = 0xff000000;
		/**
		 * Canvas bound to overlay_rainy; it is rebuilt whenever the overlay bitmap is replaced,
		 * because the old canvas would keep drawing into the old bitmap.
		 */
		static Canvas c3;
		
		// Snow
		private static List<SnowFall> snow_fall = new ArrayList<SnowFall>();
		/**
		 * Lock held while recycleBitmaps cleans up and clears snow_fall.
		 */
		private static final byte[] SNOW__MUTEX = new byte[0];
		/**
		 * Last touch point; the constructor and init point this and mLastMovePointBalloon at one
		 * shared array.
		 */
		private static float[] mLastMovePoint;
		private static int mSnowSpeed = 3,mWindSpeed=1;
		
		//Dust
		
		BlurMaskFilter blurMaskFilter=new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL); 
		/**
		 * With SRC mode and alpha 0, the stroke writes transparent pixels into the overlay instead
		 * of blending over it, which is what clears the fog.
		 */
		PorterDuffXfermode porterDuff=new PorterDuffXfermode(PorterDuff.Mode.SRC);
		boolean isTransRot=true;
		boolean isFlag = true;
		
		/**
		 * timestrokeWidth comes from TimeStrokePref; iconstrokewidth follows the k cycle so the
		 * glyph outline appears and disappears with the glyph.
		 */
		float timestrokeWidth = 1, iconstrokewidth=1;
		
		    /**
		     * ttf is the clock font chosen by mFont; ttfIcon holds the AM/PM glyphs; both are
		     * loaded in the decode stage of onDraw.
		     */
		    Typeface ttf = null;
			Typeface ttfIcon = null;
			Typeface ttfMed = null;
			
			/**
			 * Outline paint, created in the decode stage; getTime swaps its typeface, size, width
			 * and colour before each outline.
			 */
			private Paint mTextPaintOutline = null;
			private Paint paintIcon=null;
			/**
			 * Frame counter for the AM/PM glyph blink, running from 0 to 50.
			 */
			int k = 0;

		    protected Date lastRedraw = null;
		    
		    /**
		     * Zero-padded parts of the date, rebuilt on each getTime call.
		     */
		    String minute = null;
	        String hour = null;
	        String day = null;

	        // Constructor 
			public Renderer(Context context, int w, int h, boolean isPreview) {
				// Every instance overwrites this static context.
				mContext=context;
		    	screenW = w;
				screenH = h;
				
			   // Copied to the statics so static methods such as onVisible can use the size.
			   W = screenW;		
			   H = screenH;
			   
				// RGB_565 uses 2 bytes per pixel, half of ARGB_8888; background_load decodes with
				// this object.
				options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inDither = true;
				options.inPurgeable = true;
				
				// An inSampleSize of 2 halves each side, so a 2000x1200 image decodes to 1000x600.
				options2 = new BitmapFactory.Options();
		        options2.inPreferredConfig = Bitmap.Config.RGB_565;
		        options2.inDither = true;
		        options2.inPurgeable = true; 
		        options2.inSampleSize = 2;
		        
		        // Placeholder that the tablet check below replaces.
		        option = new BitmapFactory.Options();
		        
		        image_load = true;
				scaling = true;
				
				pTouch=new Paint();
				// Both last-point fields start at one shared array holding (-5, -5), a point
				// outside the screen.
				mLastMovePoint =mLastMovePointBalloon = new float[] { -5/*X*/, -5/*Y*/ };
				// Tablets in landscape take the half-size options2 and tablets in portrait take
				// full-size options.
				if (isTablet(mContext)) {

					if (this.screenW > this.screenH) {
						option = options2;
					} else 
						option = options;
					} 
				else {
					// option is the same object as options here, so setting the sample size also
					// makes background_load decode phone backgrounds at half size.
					option = options;
					option.inSampleSize = 2;
				}
		        
		        
				// Registration comes before the first settings read, and calling
				// onSharedPreferenceChanged with a null key loads every setting at once and arms
				// both flags for the first frame.
				mPrefs =  mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
				mPrefs.registerOnSharedPreferenceChangeListener(this);
				onSharedPreferenceChanged(mPrefs, null);
			}

		 /**
		  * Replaces the instance and static sizes with the default display's metrics, which can
		  * differ from the w and h passed to the constructor.
		  */
		 void getScreenWidthHeight(){
	    	        DisplayMetrics util = new DisplayMetrics();
	    	        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
	    	        wm.getDefaultDisplay().getMetrics(util);

	    	        screenW = util.widthPixels;
	    			screenH = util.heightPixels;
	    			
	    		   W = screenW;		
	    		   H = screenH;
	    			
	    	    }
		
		/**
		 * Rereads the display size and arms both flags, so the next onDraw decodes and rescales
		 * everything for that size; the touch paint and last-point array are also replaced.
		 */
		public void init() {
		getScreenWidthHeight();
		image_load = true;
		scaling = true;
		pTouch=new Paint();
		mLastMovePoint = mLastMovePointBalloon = new float[] { -5/*X*/, -5/*Y*/ };
		
		
		}
		
		/**
		 * XLARGE only exists from API 9, so older releases check only LARGE.
		 */
		public boolean isTablet(Context c)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    // The mask keeps only the screen-size bits of screenLayout; large or xlarge
                    // both count as a tablet.
                    boolean xlarge = ((c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
                    boolean large = ((c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
                    return (xlarge || large);
            }
            return ((c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        }
        


		/**
		 * Touches are ignored until a background has been decoded, so no path is built before the
		 * first frame draws.
		 */
		public void onTouch(MotionEvent event) {
			
			int cur_event  = event.getAction();
			if (back != null) {	
				
				// Only the gesture detector sees the event; its listener takes no action.
				mGestureDetector.onTouchEvent(event);

				L_x = (int) (event.getX());
				L_y = (int) (event.getY());
				tx=L_x;
				ty=L_y;
				// Moves the touch X into background coordinates by undoing the translate that
				// onDraw applies to the background.
				L_x= (int) (L_x - TranslatePixel);
				
				switch(cur_event){
				case MotionEvent.ACTION_DOWN:
					// Wipe handling runs only while fog is enabled. Down starts a new subpath at
					// the touch point and move extends it with lineTo.
					if(DustOnOffPref)path.moveTo(L_x, L_y);
					break;
				case MotionEvent.ACTION_UP:

					// Resetting on finger up stops the old path from being stroked again. Pixels
					// it already cleared in the overlay stay transparent until the overlay is
					// decoded again.
					if(DustOnOffPref)path.reset();
				
					break;
					
				case MotionEvent.ACTION_MOVE:
					if(DustOnOffPref)path.lineTo(event.getX(), event.getY());
					
					break;
				
				}
			}
			
		}
		



		// //////////////////////////////////////////////////// 
		private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
			// Returning true from onDown makes the detector keep tracking the rest of the gesture;
			// the callbacks take no action and only return values.
			@Override
			public boolean onDown(MotionEvent event) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent event, MotionEvent event1,
					float velocityX, float velocityY) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent event) {

			}

			@Override
			public boolean onScroll(MotionEvent event, MotionEvent event1,
					float distanceX, float distanceY) {

				// onScroll returns false, so scrolls are reported as not consumed.
				return false;
			}

			@Override
			public void onShowPress(MotionEvent event) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {

				return true;

			}
		};

		// //////////////////////////////////////////////////// 
		GestureDetector mGestureDetector =

		new GestureDetector(gestureListener);
		
		/**
		 * When fog is enabled, decodes a fresh overlay, which undoes earlier wipes, scales it to
		 * the stored screen size and binds a new c3. It also restarts the fade-in from alpha 0 and
		 * starts a new path and paint.
		 */
		public static void onVisible() {
			if(DustOnOffPref) {
			dust_top_load();
					
			// W and H are used because this method is static and cannot reach screenW or screenH.
			overlay_rainy =Bitmap.createScaledBitmap(overlay_rainy, W, H, false);
			c3 = new Canvas(overlay_rainy);
 			main_top_alphaCount=0;
			main_top_alpha=true;
			path=new Path();
			pTouch.reset();
			pTouch=new Paint();
			}
		}
		
		/**
		 * Recycles the old overlay first, then decodes the image for mDust. copy with ARGB_8888
		 * and true gives a mutable bitmap with an alpha channel, which c3 needs for drawing and
		 * for transparent pixels. Values outside 0 to 3 leave the overlay null.
		 */
		private static  void dust_top_load() {
			
			if (overlay_rainy != null) {
				overlay_rainy.recycle();
				overlay_rainy = null;
			}
 
			switch (mDust) {
			
				// With the default DustPref of "0", mDust is 0 and fog1 is used.
				case 0:try {overlay_rainy = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.fog1).copy(
								Bitmap.Config.ARGB_8888, true);
					} catch (Exception e) {
						Log.e("Error", "Exception loading drawable");
					} break;
				case 1:try {overlay_rainy = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.fog2).copy(
								Bitmap.Config.ARGB_8888, true);
								
					} catch (Exception e) {
						Log.e("Error", "Exception loading drawable");
					} break;
					case 2:try {overlay_rainy = BitmapFactory
								.decodeResource(mContext.getResources(), R.drawable.fog3).copy(
									Bitmap.Config.ARGB_8888, true);
					} catch (Exception e) {
						Log.e("Error", "Exception loading drawable");
					} break;
					case 3:try {overlay_rainy = BitmapFactory
								.decodeResource(mContext.getResources(), R.drawable.fog4).copy(
									Bitmap.Config.ARGB_8888, true);
					} catch (Exception e) {
						Log.e("Error", "Exception loading drawable");
					} break;
			}
		}
    
		/**
		 * Runs three stages: decode when image_load is set, scale when scaling is set, then draw
		 * the background, the fog layer and the clock. Each flag is cleared after its stage, so
		 * later frames only draw.
		 */
		public void onDraw(Canvas canvas) {

		
			// This save is matched by the restore after the background draw, and also by the early
			// return in the OutOfMemoryError handler.
			canvas.save();
			if (image_load) {
				try {
					background_load();
					
					// The old panel is recycled before a new one is decoded, so two copies are
					// never held at once.
					if (crystal != null) {
						crystal.recycle();
						crystal = null;
					}
					
					
					if (ClockOnOffPref) {
					
						fontFile_load();
						// The panel frame is decoded without options, so it keeps full size and
						// the default config before scaling.
						crystal = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gl_panel_frame);
					
						/**********ttf**********/
						paintTime.setStyle(Style.FILL_AND_STROKE);
						paintTime.setAntiAlias(true);
						paintTime.setTypeface(ttf);
						
						// The icon font draws the AM/PM glyphs "4" and "5" in getTime, so it is
						// loaded whenever the clock is shown.
						ttfIcon = Typeface.createFromAsset(mContext.getAssets(), "fonts/icons.ttf");
						ttfMed= Typeface.createFromAsset(mContext.getAssets(), "fonts/med.ttf");
					
						
						//*********** Text Stroke************//
						paintIcon = new Paint();
						paintIcon.setTypeface(ttfIcon);
						
						// Black is only a starting colour; getTime sets TimeStroke_COLOR before
						// each outline draw.
						mTextPaintOutline = new Paint();
						mTextPaintOutline.setAntiAlias(true);
						mTextPaintOutline.setTypeface(ttf);
						mTextPaintOutline.setColor(Color.BLACK);					
						mTextPaintOutline.setStyle(Style.STROKE);

						
					}
			
				} catch (Exception e) {
					// A plain exception is only logged and the flag below still clears, so a
					// failed decode is not tried again until the next settings change or init.
					Log.e("Error", "Exception loading drawable");
				} catch (OutOfMemoryError e) {
					onSharedPreferenceChanged(mPrefs, null);
					e.printStackTrace();
					// The call above has set image_load and scaling again. The frame is skipped, so
					// the next frame decodes again instead of drawing a null background.
					canvas.restore();
					return;
				}
				// Reached after the try either completes or throws a plain exception.
				image_load = false;
			}

			if (scaling) {
				try {

                    // Landscape scales only the background and overlay, so the panel keeps its
                    // decoded size. Portrait also stretches the panel to full width.
                    if((screenW>screenH)) {
                    	TranslatePixel=0;
                    	loadBack();
                    } 
                    else {
                    	loadBackground();
                    }

					// ////////////////////////////////////////////
					
					
					
					if(ClockOnOffPref) {
						// For a portrait 1080x1920 screen, the panel scales to 1080 by 468, since
						// 1920 * 0.243902 truncates to 468. That gives crystalX = 540 - 540 = 0
						// and crystalY = 468 / 4 = 117.
						crystalX=screenW/2-crystal.getWidth()/2;
						crystalY=crystal.getHeight()/4;
					}
					
					// The old canvas is dropped because scaling may have replaced the overlay
					// bitmap it drew into.
					if(c3!=null) c3 = null;
					
					if(DustOnOffPref) {
					c3 = new Canvas(overlay_rainy);
					}
					
				} catch (Exception e) {
				}
		
				scaling = false;
			}
			// The translate shifts only the background; the restore after it keeps the fog and
			// clock layers unshifted.
			canvas.translate(TranslatePixel, 0);
			canvas.drawBitmap(back, 0, 0, null);
			canvas.restore();
			
			// ************  Dust Effects *********************//
			if(DustOnOffPref) {
			// Reset clears any alpha left from earlier use before the fade value is applied.
			paint.reset();
			
			 
				if(main_top_alpha){
					main_top_alphaCount+=2;
					if(main_top_alphaCount>=255)main_top_alphaCount=255;
				
					paint.setAlpha(main_top_alphaCount);
					System.out.println("DUST:::::::::::::::::::::::::::::::::::::"+overlay_rainy);
					// The overlay is drawn before the path is stroked into it, so each new wipe
					// segment shows on the next frame.
					canvas.drawBitmap(overlay_rainy, 0, 0, paint);
				 
		      	c3.save();
	    		pTouch.reset();
	    		pTouch.setAntiAlias(true);  
	    		// Stroke width is a tenth of the shorter side; for 1080x1920 that is 108 pixels.
	    		if(screenW<screenH){
	    		pTouch.setStrokeWidth(screenW*0.1f); 
	    		}
	    		else{
	    			pTouch.setStrokeWidth(screenH*0.1f); 
	    		}
		       	pTouch.setXfermode(porterDuff);
		       	pTouch.setAlpha(0);
		       	
				pTouch.setStyle(Paint.Style.STROKE);
				pTouch.setStrokeJoin(Paint.Join.ROUND);
				pTouch.setMaskFilter(blurMaskFilter);
				// The whole path is stroked again each frame; pixels it has already cleared stay
				// at alpha 0.
				c3.drawPath(path,pTouch); 
			
				c3.restore();		
				
			}
			}
		// The panel is drawn first so that getTime's text lands on top of it.
		if(ClockOnOffPref) {
			canvas.drawBitmap(crystal, crystalX, crystalY, null);
						
			getTime(canvas);
		}
		}

		//******************** get Time ****************//
		private void getTime(Canvas canvas) {
		
			// Uses the default time zone and locale for the current moment.
			Calendar c = Calendar.getInstance(); 
			int hours = c.get(Calendar.HOUR_OF_DAY); 
					
		       // Paint should have proper text size.
			/////////////HOUR/////////////
			if (hours == 0 || hours == 1 || hours == 2 || hours == 3 || hours == 4 ||  hours == 5 || hours == 6 || hours == 7 || hours == 8 || hours == 9) {
		    	  hour = "0" + String.valueOf(hours);
		      } else {
		    	  hour = String.valueOf(hours);
		   	  }
		     
		      /////////////MINUTE/////////////
			int minutes = c.get(Calendar.MINUTE);
				   	  
		    // Zeros for one digit minutes
		      if (minutes == 0 || minutes == 1 || minutes == 2 || minutes == 3 || minutes == 4 ||  minutes == 5 || minutes == 6 || minutes == 7 || minutes == 8 || minutes == 9) {
		    	  minute = "0" + String.valueOf(minutes);
		      } else {
		    	  minute = String.valueOf(minutes);
		     }
			
			
		      //next set the day of month
		    	  
		          int dayOfMonth = c.get(Calendar.DATE);
		          if (dayOfMonth == 0 || dayOfMonth == 1 || dayOfMonth == 2 || dayOfMonth == 3 || dayOfMonth == 4 ||  dayOfMonth == 5 || dayOfMonth == 6 || dayOfMonth == 7 || dayOfMonth == 8 || dayOfMonth == 9) {
		            day = "0" + String.valueOf(dayOfMonth);
		          } else {
		            day = String.valueOf(dayOfMonth);
		          }
		        
		        
		        String year = String.valueOf(c.get(Calendar.YEAR));
		        // The month abbreviation follows the default locale and is uppercased, while the
		        // weekday below is fixed to US English names.
		        SimpleDateFormat formatter_month = new SimpleDateFormat("MMM"); 
	            String month = formatter_month.format(c.getTime()).toUpperCase();
	            
	            SimpleDateFormat formatter_Day = new SimpleDateFormat("EEEE",Locale.US); 
	            String weekday = formatter_Day.format(c.getTime());
	            
	            
	        	  // k runs 0 to 50 and then wraps. The glyph is hidden at k = 0 and shown at k =
	        	  // 40, so over each 51-call cycle it stays hidden for 40 calls and visible for
	        	  // 11.
	        	  switch(k){
	        	  case 0:
	        		  timealpha=0;
	        		  iconstrokewidth = 0;
	        	  break;
	        	  
	        	  case 40:
	        		  timealpha=timetextopacity;
	        		  iconstrokewidth = timestrokeWidth;
	        	  break;
	        	  
	        	  }
	        	  
	        	  k++;
	        	  if(k>50) k=0;
	        	 
		/******************hour number***********************/
			paintTime.setColor(TimeText_COLOR);
			paintTime.setAlpha(timetextopacity);
		   
		   // Integer division gives a size of 192 for a 1920-pixel-high screen. Month uses
		   // screenH/25 and day and year use screenH/18.
		   paintTime.setTextSize(screenH/10);
		   
		   // The measured width centres the text on its anchor point.
		   paintTime.getTextBounds(hour, 0, hour.length(), bounds);
		   mTextPaintOutline.setStrokeWidth(timestrokeWidth);
		 
		   // The outline is drawn before the fill so the fill covers the inner half of the stroke
		   // and the outline reads as a border.
		   if (timestrokeWidth>0) {
		   mTextPaintOutline.setColor(TimeStroke_COLOR);
		   mTextPaintOutline.setTextSize(screenH/10);
		   // The hour is centred a quarter of the panel width in from crystalX, with its baseline
		   // at 39% of panel height. With the 1080x468 panel at (0, 117), that is x = 270 and a
		   // baseline of about 299.5.
		   canvas.drawText(hour, crystalX+crystal.getWidth()/4-(bounds.width()/2) , crystalY+crystal.getHeight()*0.39f, mTextPaintOutline);
		   }
		   
			canvas.drawText(hour, crystalX+crystal.getWidth()/4-(bounds.width()/2) , crystalY+crystal.getHeight()*0.39f, paintTime);
			
			//AM & PM//
			 if(c.get(Calendar.AM_PM) == Calendar.PM) {
				//set the text to pm
				 paintIcon.setColor(TimeText_COLOR);
				paintIcon.setAlpha(timealpha);
				paintIcon.setTextSize(screenH/10);
			   
			    paintIcon.getTextBounds("4", 0, 1, bounds);
			    
			    // The outline paint is switched to the icon font here and switched back to ttf
			    // before the minute is drawn.
			    mTextPaintOutline.setTypeface(ttfIcon);
			    
			    // When iconstrokewidth is 0, in the hidden phase, no outline is drawn either.
			    if (timestrokeWidth>0 && iconstrokewidth>0) {
				mTextPaintOutline.setColor(TimeStroke_COLOR);
				mTextPaintOutline.setStrokeWidth(iconstrokewidth );
				mTextPaintOutline.setTextSize(screenH/10);
				canvas.drawText("4", (screenW*0.5f)-(bounds.width()/2) , crystalY+crystal.getHeight()*0.39f, mTextPaintOutline);
			    }
				canvas.drawText("4", (screenW*0.5f)-(bounds.width()/2) , crystalY+crystal.getHeight()*0.39f, paintIcon);
				
				
				
			 } else {
				//set the text to am
				 paintIcon.setColor(TimeText_COLOR);
				paintIcon.setAlpha(timealpha);
				paintIcon.setTextSize(screenH/10);
			   
			    paintIcon.getTextBounds("5", 0, 1, bounds);
			    
			    mTextPaintOutline.setTypeface(ttfIcon);
			    if (timestrokeWidth>0 && iconstrokewidth>0) {
				mTextPaintOutline.setColor(TimeStroke_COLOR);
				mTextPaintOutline.setStrokeWidth(iconstrokewidth );
				mTextPaintOutline.setTextSize(screenH/10);
				canvas.drawText("5", (screenW*0.5f)-(bounds.width()/2) , crystalY+crystal.getHeight()*0.39f, mTextPaintOutline);
			    }
				canvas.drawText("5", (screenW*0.5f)-(bounds.width()/2) , crystalY+crystal.getHeight()*0.39f, paintIcon);

			 }

	
		/******************minute numbers ***********************/
		
			mTextPaintOutline.setTypeface(ttf);
			// paintTime still holds the text colour set for the hour.
			paintTime.setAlpha(timetextopacity);

		   paintTime.setTextSize(screenH/10);
		   
		   paintTime.getTextBounds(minute, 0, minute.length(), bounds);
		   mTextPaintOutline.setStrokeWidth(timestrokeWidth);
		   
		   if (timestrokeWidth>0) {
		   mTextPaintOutline.setColor(TimeStroke_COLOR);
		   mTextPaintOutline.setTextSize(screenH/10);
		   // The minute is centred at screenW/2 plus a quarter of the panel width; with 1080 and a
		   // 1080-wide panel that is x = 810, mirroring the hour at 270.
		   canvas.drawText(minute, (screenW/2)+crystal.getWidth()/4-(bounds.width()/2), crystalY+crystal.getHeight()*0.39f, mTextPaintOutline);
		   }
		   
		   canvas.drawText(minute, (screenW/2)+crystal.getWidth()/4-(bounds.width()/2), crystalY+crystal.getHeight()*0.39f, paintTime);

		/******************* Day *************************/
	     
			paintTime.setColor(TimeText_COLOR);
			paintTime.setAlpha(timetextopacity);

		   
		   // The day of month sits on the left quarter of the panel, with its baseline at 65% of
		   // panel height.
		   paintTime.setTextSize(screenH/18);
		   paintTime.getTextBounds(day, 0, day.length(), bounds);
		   mTextPaintOutline.setStrokeWidth(timestrokeWidth);
		   
		   if (timestrokeWidth>0) {
		   mTextPaintOutline.setColor(TimeStroke_COLOR);
		   mTextPaintOutline.setTextSize(screenH/18);
		   canvas.drawText(day, crystalX+crystal.getWidth()/4-(bounds.width()/2), crystalY+crystal.getHeight()*0.65f, mTextPaintOutline);
		   }
		   
		   canvas.drawText(day, crystalX+crystal.getWidth()/4-(bounds.width()/2), crystalY+crystal.getHeight()*0.65f, paintTime);
		
	     
		   
		   /****************MONTH & YEAR********************/
		   paintTime.setTextSize(screenH/25);
		   paintTime.getTextBounds(month, 0, month.length(), bounds);
		   
		   if (timestrokeWidth>0) {
		   mTextPaintOutline.setColor(TimeStroke_COLOR);
		   mTextPaintOutline.setTextSize(screenH/25);
		   canvas.drawText(month, (screenW/2)-(bounds.width()/2), crystalY+crystal.getHeight()*0.65f , mTextPaintOutline);
		   }  
		   canvas.drawText(month, (screenW/2)-(bounds.width()/2), crystalY+crystal.getHeight()*0.65f , paintTime);
		   
		   // The year sits on the right quarter, matching the minute's column.
		   paintTime.setTextSize(screenH/18);
		   paintTime.getTextBounds(year, 0, year.length(), bounds);
		   
		   if (timestrokeWidth>0) {
		   mTextPaintOutline.setColor(TimeStroke_COLOR);
		   mTextPaintOutline.setTextSize(screenH/18);
		   canvas.drawText(year, (screenW/2)+crystal.getWidth()/4-(bounds.width()/2), crystalY+crystal.getHeight()*0.65f , mTextPaintOutline);
		   }   
		   canvas.drawText(year, (screenW/2)+crystal.getWidth()/4-(bounds.width()/2), crystalY+crystal.getHeight()*0.65f , paintTime);
			
		   /****************DAY********************/
		   paint.reset();
			paintTime.setColor(TimeText_COLOR);
			paintTime.setAlpha(timetextopacity);

		   
		    // The weekday is centred on the screen with its baseline at 85% of panel height, the
		    // lowest line of the panel.
		    paintTime.setTextSize(screenH/20);
		    
		    paintTime.getTextBounds(weekday, 0, weekday.length(), bounds);
		    mTextPaintOutline.setStrokeWidth(timestrokeWidth);
		    
		    if (timestrokeWidth>0) {
		    
		   
	 	   mTextPaintOutline.setColor(TimeStroke_COLOR);
		   mTextPaintOutline.setTextSize(screenH/20);
		   canvas.drawText(weekday, (screenW*0.5f)-(bounds.width()/2) , crystalY+crystal.getHeight()*0.85f, mTextPaintOutline);
		    }
		   
			canvas.drawText(weekday, (screenW*0.5f)-(bounds.width()/2), crystalY+crystal.getHeight()*0.85f, paintTime);
		    
		    	
		}
		
		//******************** Fonts ****************//
		private void fontFile_load() {
		
			// mFont values 0 to 5 select a font. Any other value leaves ttf null, and the paints
			// then fall back to the default typeface.
			if(ttf!=null) ttf = null;
			
			switch (mFont) {
				case 0:try {ttf = Typeface.createFromAsset(mContext.getAssets(), "fonts/space.ttf");
					} catch (Exception e) {
						Log.e("Error", "Exception loading drawable");
					} break;
				case 1:try {ttf = Typeface.createFromAsset(mContext.getAssets(), "fonts/med.ttf");
					} catch (Exception e) {
						Log.e("Error", "Exception loading drawable");
					} break;
				case 2:try {ttf = Typeface.createFromAsset(mContext.getAssets(), "fonts/SFSportsNight.ttf"); 
		      		} catch (Exception e) {
						Log.e("Error", "Exception loading drawable");
					} break;
				case 3:try {ttf = Typeface.createFromAsset(mContext.getAssets(), "fonts/digital.ttf"); 
	      			} catch (Exception e) {
						Log.e("Error", "Exception loading drawable");
					} break;
				case 4:try {ttf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Clockopia.ttf"); 
	      			} catch (Exception e) {
		  				Log.e("Error", "Exception loading drawable");
		  			} break;
				case 5:try {ttf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Christmas.ttf"); 
		  			} catch (Exception e) {
			  			Log.e("Error", "Exception loading drawable");
			  		} break;
			}
		}


		/**
		 * Portrait scaling: background and overlay are stretched to the screen, and the panel to
		 * full width by 24.39% of the height. Exceptions are printed and swallowed.
		 */
		private void loadBackground() {
			try {
				
				back = Bitmap.createScaledBitmap(back, screenW, screenH, false);
				if(ClockOnOffPref){
			    	crystal = Bitmap.createScaledBitmap(crystal, screenW, (int) (screenH*0.243902f), false);
				}
				if(DustOnOffPref){
					overlay_rainy =Bitmap.createScaledBitmap(overlay_rainy, screenW, screenH, false);
				
				}
				

				
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			}
		
		/**
		 * Landscape scaling leaves the panel at its decoded size.
		 */
		private void loadBack() {
			try {
				back = Bitmap.createScaledBitmap(back, screenW, screenH, false);
				if(DustOnOffPref){
					overlay_rainy =Bitmap.createScaledBitmap(overlay_rainy, screenW, screenH, false);
				
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			}

		/**
		 * Recycles the old background and decodes the one for mBackground, 0 to 59, using options.
		 * The default BackgroundPref of "8" maps to back9. Any other index leaves back null.
		 */
		private void background_load() {
			if(back!=null) {
				back.recycle();
				back=null;
			}
			switch (mBackground) {
			case 0:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back1, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
			
	
				case 1:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back2, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 2:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back3, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 3:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back4, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 4:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back5, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 5:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back6, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 6:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back7, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 7:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back8, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 8:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back9, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 9:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back10, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				
			case 10:try {back = BitmapFactory
						.decodeResource(mContext.getResources(), R.drawable.back11, options);
			} catch (Exception e) {
				Log.e("Error", "Exception loading drawable");
			} break;
		
				case 11:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back12, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 12:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back13, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 13:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back14, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 14:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back15, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 15:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back16, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 16:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back17, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 17:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back18, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 18:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back19, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				case 19:try {back = BitmapFactory
							.decodeResource(mContext.getResources(), R.drawable.back20, options);
				} catch (Exception e) {
					Log.e("Error", "Exception loading drawable");
				} break;
				
				case 20:try {back = BitmapFactory
						.decodeResource(mContext.getResources(), R.drawable.back22, options);
			} catch (Exception e) {
				Log.e("Error", "Exception loading drawable");
			} break;
		
			case 21:try {back = BitmapFactory
						.decodeResource(mContext.getResources(), R.drawable.back27, options);
			} catch (Exception e) {
				Log.e("Error", "Exception loading drawable");
			} break;
			case 22:try {back = BitmapFactory
						.decodeResource(mContext.getResources(), R.drawable.back28, options);
			} catch (Exception e) {
				Log.e("Error", "Exception loading drawable");
			} break;
			case 23:try {back = BitmapFactory
						.decodeResource(mContext.getResources(), R.drawable.back29, options);
			} catch (Exception e) {
				Log.e("Error", "Exception loading drawable");
			} break;
			case 24:try {back = BitmapFactory
						.decodeResource(mContext.getResources(), R.drawable.back30, options);
			} catch (Exception e) {
				Log.e("Error", "Exception loading drawable");
			}
			
		     break;
			case 25:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg1, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 26:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg40, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 27:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg3, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
	     
			case 28:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg4, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 29:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg5, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 30:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg6, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 31:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg7, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 32:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg8, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 33:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg9, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 34:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg10, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
	     
			case 35:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg11, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 36:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg12, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 37:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg13, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 38:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg14, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;

			case 39:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg15, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
		     break;
		     
			case 40:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg16, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
		     break;
			case 41:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg17, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
		     break;
			case 42:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg18, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
		     break;
			case 43:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg19, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
		     break;
			case 44:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg20, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
		     break;
			case 45:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg21, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
		     break;
			case 46:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg22, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
		     break;
			case 47:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg23, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
		     break;
			case 48:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg24, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 49:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg25, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 50:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg26, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 51:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg27, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
	     
			case 52:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg28, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 53:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg29, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 54:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg30, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 55:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg31, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 56:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg32, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 57:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg33, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 58:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg34, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
			case 59:try {back = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg35, options);
			} catch (Exception e) { Log.e("Error", "Exception loading drawable"); }
			
	     break;
		
			}
		}

		/**
		 * This releases the bitmaps and the touch paint, unregisters the sensor and settings
		 * listeners, and clears the snow and cache bitmaps. The statics are nulled so a later
		 * onDraw decodes them again.
		 */
		public void Destroy() {
			try {
				if(back!=null) {
					back.recycle();
					back=null;
				}
				if(pTouch!=null){
					pTouch.reset();
					pTouch=null;
				}
				if(crystal!=null) {
					crystal.recycle();
					crystal=null;
				}
				// Stops sensor callbacks to this renderer when a sensor manager has been set.
				if(sensorManager!=null){
					sensorManager.unregisterListener(this);
				}
				// After this, settings changes no longer reach this renderer.
				mPrefs.unregisterOnSharedPreferenceChangeListener(this);
				
				
				recycleBitmaps();
				
				// Asks for a collection after the recycling above.
				Runtime.getRuntime().gc(); 
				System.gc();		         
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		/**
		 * Recycles each cached bitmap before the map is emptied.
		 */
		public void recycleBitmaps() {
			Iterator <Map.Entry<Integer, Bitmap>> iterator = 
					_bitmapCache.entrySet().iterator();
			
			while(iterator.hasNext()) {
				iterator.next().getValue().recycle();
			}
			
			// Remove all elements.
			_bitmapCache.clear();
			
			// Also snowbitmaps will be recycled.
			synchronized (SNOW__MUTEX) {
				for(SnowFall sw: snow_fall) {
					sw.cleanUp();
				}
				snow_fall.clear();
			}
		}
		
	
		/**
		 * The key is ignored, so any single change rereads every setting. Non-numeric strings for
		 * the four string settings throw NumberFormatException from parseInt.
		 */
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			
		
			// Both flags are armed so the next onDraw decodes and rescales with the new values.
			image_load = true;
			scaling = true;
			
			
			select_background(prefs.getString("BackgroundPref", "8"));
			changeDustOnOffPref(prefs.getBoolean("DustOnOffPref",false));
			select_dust(prefs.getString("DustPref", "0"));
			clock_hide_show(prefs.getBoolean("ClockOnOffPref",true));
			select_font(prefs.getString("FontPref", "0"));	
			// The integer width is stored in a float field; a width of 0 turns off every outline
			// in getTime.
			set_Time_stroke(prefs.getInt("TimeStrokePref",1));
			set_Timetext_opacity(prefs.getInt("TimeTextOpacityPref", 190));
			// The defaults are the current static colours, so a missing key keeps the last colour
			// set.
			changeTimeTextColorPref(prefs.getInt("tmColorPref", TimeText_COLOR));
			changeTimeStrokeColorPref(prefs.getInt("tmStrokeColorPref", TimeStroke_COLOR));
			
			
		}

		private void changeTimeStrokeColorPref(int tmStrokeColorPref) {
			TimeStroke_COLOR = tmStrokeColorPref;
		}

		private void changeTimeTextColorPref(int tmTextColorPref) {
			TimeText_COLOR = tmTextColorPref;
			
		}

		private void set_Timetext_opacity(int i) {
			timetextopacity = i;
			
		}

		private void set_Time_stroke(int i) {
			timestrokeWidth = i;
		}

		private void select_font(String string) {
		
			mFont = Integer.parseInt(string);
		}

		 
			private void clock_hide_show(boolean clockOnOffPref) {
				ClockOnOffPref = clockOnOffPref;
				
			}
			
			private void select_dust(String dust) {
				mDust=Integer.parseInt(dust);
				
				}

			
			private void changeDustOnOffPref(boolean pref) {
				DustOnOffPref = pref;
				}
			
		    private void select_background(String back) {
		    	mBackground=Integer.parseInt(back);
		    	
			}
				
			@Override
			public void onSensorChanged(SensorEvent event) {
				// Only the accelerometer's x and y axes are kept; z and other sensor types are
				// ignored.
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					// get the change of the x,y values of the accelerometer
					ax = event.values[0];
					ay = event.values[1];
					
				}
			}
		
			
			public void onAccuracyChanged(Sensor sensor, int accuracy) {}

			
		    /**
		     * Destroy unregisters the listener from this manager only when it is non-null.
		     */
		    private static SensorManager sensorManager=null;
}
