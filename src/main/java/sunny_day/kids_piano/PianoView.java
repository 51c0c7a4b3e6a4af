/*
 * Custom view that draws the piano screen in a logical coordinate space and maps it onto the real
 * display. initWidthHeight fits a 480x320 logical area (320x480 in portrait) to the raw size by
 * choosing a scale and a centering border. drawPic, drawRect, drawText and drawLine multiply
 * logical coordinates by the scale and add the border, and screenX2DrawArea and screenY2DrawArea
 * undo that for touches. init must run before drawing, and setMode before onDraw, which clears the
 * screen, lets the mode draw and overlays an optional volume bar. Screen size and scale are
 * static, so all instances share them.
 */
package sunny_day.kids_piano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class PianoView extends View {
	/**
	 * Width in logical units of the left panel drawn behind the volume control.
	 */
	public static final int LEFT_BOARD_WIDTH = 48;

    /**
     * Raw pixel size last passed to initWidthHeight; onDraw compares it with the view's size to
     * spot a shrunken height.
     */
    private static int mRawScreenWidth = 0;
    private static int mRawScreenHeight = 0;
    
    /**
     * Logical size: the raw size divided by the scale when scaling, otherwise the raw size.
     */
    private static int mScreenWidth = 0;
	private static int mScreenHeight = 0;
	
	/**
	 * mScaleSize maps logical units to pixels and mMouseScaleSize is its reciprocal, used for
	 * touches and measured text; mScale is false when the factor is within 0.01 of 1.
	 */
	private static boolean mScale = false;
	private static float mScaleSize = 1.0f;
	private static float mMouseScaleSize = 1.0f;
	
	public CLeftKeysPanel mLeftKeysPanel;
	private BaseMode mMode;
	private Piano mPiano;

	/**
	 * When true, drawOptionButton uses the hot option image.
	 */
	public boolean mOptionHot = false;
	
	/**
	 * Pixel offsets that center the scaled area; draw helpers add them after scaling, and the
	 * screen-to-area conversions subtract them before dividing.
	 */
	private int mBorderWidth = 0;
	private int mBorderHeight = 0;
	
	private int mVolumeGreenColor = Color.rgb(0, 255, 0);
	private int mVolumeWhiteColor = Color.rgb(255, 255, 255);
	   
	/**
	 * Volume bar size in logical units.
	 */
	private int mVolumeGreenWidth = 20;
	private int mVolumeGreenHeight = 200;
	/**
	 * Both stay -1 until set, and onDraw skips the volume overlay while either is -1.
	 */
	private int mVolumeMax = -1;
	private int mVolumeCurrent = -1;

	/**
	 * Logical height of one volume step, set by setMaxVolume.
	 */
	private int mVolumeEachHeight = -1;
	
	private Bitmap mBmpBK_Normal = null;
	private Bitmap mBmpBK_Light = null;
	private Bitmap mBmpBubble = null;
	private Bitmap mBmpNotation = null;	
	private Bitmap mBmpVolume = null;
	/**
	 * Size of the normal background bitmap.
	 */
	private int mBitmapWidth = 0;
	private int mBitmapHeight = 0;
	
	private boolean mbShowVolumeControl = false;
	
	/**
	 * Each constructor reads the notification option once, defaulting to 1 when nothing is stored.
	 */
	public PianoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mNotification = Piano.getStorageValue(context, Piano.OPTIONS_NOTIFY, 1);
	}
	
	public PianoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNotification = Piano.getStorageValue(context, Piano.OPTIONS_NOTIFY, 1);
	}
	
	public PianoView(Context context) {
		super(context);
		mNotification = Piano.getStorageValue(context, Piano.OPTIONS_NOTIFY, 1);
	}
	
    /**
     * Created in init; getTextWidth, drawText and drawRect use it, so they need init to have run.
     */
    private Paint mPaint = null; 
    private int mNotification = 1;

    /**
     * Compares raw dimensions, so a square screen counts as not landscape.
     */
    public boolean isLandscapeOrient() {
    	return mRawScreenWidth>mRawScreenHeight;
    }
    
    /**
     * Returns the width in logical units: the text is measured at the scaled size, then divided by
     * the scale. Example: size 20 at scale 2 is measured at 40 and the result is halved.
     */
    public float getTextWidth(int textsize, String s)
    {
    	float len;
    	if(mScale) {
    		mPaint.setTextSize(textsize*mScaleSize);
    		len = mPaint.measureText(s)*mMouseScaleSize;
    	}
    	else {
    		mPaint.setTextSize(textsize);
    		len = mPaint.measureText(s);
    	}
    	return len;
    }
    
    public Bitmap getBubbleBmp() {
    	return mBmpBubble;
    }

    public void setShowVolumeControl(boolean bShow) {
    	mbShowVolumeControl = bShow;
    }
    public boolean getShowVolumeControl(){ return mbShowVolumeControl;}
    
    public int getMaxVolume() { return mVolumeMax; }
    /**
     * Integer division: a max of 15 gives 200/15 = 13 per step, so a full bar uses 195 of the 200
     * units; a max of 0 throws ArithmeticException.
     */
    public void setMaxVolume(int nMax) {
    	mVolumeEachHeight = mVolumeGreenHeight/nMax;
    	mVolumeMax = nMax;
    }
    
    public int getCurrentVolume() {return mVolumeCurrent;}
    /**
     * Redraws so the bar shows the new level.
     */
    public void setCurrentVolume(int nCurrent) {
    	mVolumeCurrent = nCurrent;
    	this.invalidate();
    }
    
    public void setMode(BaseMode mode) {
    	mMode = mode;
    }
    
    /**
     * Drops the bubble bitmap as well, which recycleBmp leaves in place.
     */
    public void destroy() {
    	if(mBmpBubble!=null) {
			mBmpBubble = null;
		}
    	recycleBmp();
    }

    /**
     * Drops references to the background, light, notation and volume bitmaps and then requests
     * garbage collection.
     */
    private void recycleBmp() {
		if(mBmpBK_Normal!=null) {
			mBmpBK_Normal=null;
    	}
		if(mBmpBK_Light!=null) {
			mBmpBK_Light = null;
		}
		if(mBmpNotation!=null) {
			mBmpNotation = null;
		}
		if(mBmpVolume!=null) {
			mBmpVolume = null;
		}
		System.gc();
	}
    
    /**
     * An id of 0 or less leaves that slot as recycleBmp left it: null for the backgrounds and
     * notation, unchanged for the bubble. The volume bitmap is reloaded on every call.
     */
    private void loadBmp(int iBKNormalBmpID,
    		             int iBKLightBmpID, 
    		             int iBubbleID, 
    		             int iNotationID) {
    	recycleBmp();
    	if(iBKNormalBmpID>0) {
			mBmpBK_Normal = ((BitmapDrawable)getResources().getDrawable(iBKNormalBmpID)).getBitmap();
			// mBitmapWidth and mBitmapHeight change only when a normal background is loaded.
			// drawBackground draws that bitmap at this size from the logical origin.
			mBitmapWidth = mBmpBK_Normal.getWidth();
			mBitmapHeight = mBmpBK_Normal.getHeight();
		}
    	if(iBKLightBmpID>0) {
			mBmpBK_Light = ((BitmapDrawable)getResources().getDrawable(iBKLightBmpID)).getBitmap();
		}
    	if(iBubbleID>0) {
    		mBmpBubble = ((BitmapDrawable)getResources().getDrawable(iBubbleID)).getBitmap();
    	}
    	if(iNotationID>0) {
    		mBmpNotation = ((BitmapDrawable)getResources().getDrawable(iNotationID)).getBitmap();
		}
    	mBmpVolume = ((BitmapDrawable)getResources().getDrawable(R.drawable.volume)).getBitmap();
    }

    /**
     * Reverses the draw mapping by removing the border, then dividing by the scale. Example:
     * border 40, scale 2, x 240 gives (240-40)*0.5 = 100.
     */
    public int screenX2DrawArea(int x) {
    	return (!mScale)? x-mBorderWidth: (int)((x-mBorderWidth)*mMouseScaleSize);
    }
    public int screenY2DrawArea(int y) {
    	return (!mScale)? y-mBorderHeight: (int)((y-mBorderHeight)*mMouseScaleSize);
    }

    public static int getScreenWidth(){return mScreenWidth;}
    public static int getScreenHeight(){return mScreenHeight;}
    
    /**
     * Zeroes the offsets until initWidthHeight recomputes them, as onDraw can do.
     */
    public void disableBorder() {
    	mBorderWidth = 0;
    	mBorderHeight = 0;
	}
    
    /**
     * Factors between 0.99 and 1.01 count as 1, so every helper takes its unscaled path.
     */
    private static void initScale(float scaleSize) {
    	if(scaleSize>0.99f && scaleSize<1.01f) {
    		mScale = false;
    		mScaleSize = 1.0f;
    		mMouseScaleSize = 1.f;
    	}
    	else {
    		mScale = true;
    		mScaleSize = scaleSize;
    		mMouseScaleSize = 1.0f/mScaleSize;
    	}
    }
    
	/**
	 * Raw sizes whose long side is from 470 to 499, and square sizes, are used unscaled with no
	 * border.
	 */
	private void initWidthHeight(int screenWidth, int screenHeight, boolean bClear) {
		mRawScreenWidth = screenWidth;
		mRawScreenHeight = screenHeight;
	       	  
	    if(screenWidth>screenHeight 
	    		&& (screenWidth>=500 
	    			|| screenWidth<470)) {
	        	// Wider than 3:2 means height sets the scale. Example: 854x480 gives scale 1.5;
	        	// the 720-pixel logical width is centered with border (854-720)/2 = 67, and the
	        	// height border is 0.
	        	if((float)screenWidth/screenHeight>1.5) {
	        		// wx >> hy
	        		initScale(screenHeight/320.0f);
	        	}
	        	else {
	        		// Otherwise width sets the scale. Example: 800x600 gives about 1.667, so the
	        		// 533-pixel height leaves a border of (600-533.3)/2 = 33.
	        		initScale(screenWidth/480.0f);
	        	}
	        	mBorderWidth = (int)((mRawScreenWidth-mScaleSize*480.0f)/2.0f);
	        	mBorderHeight = (int)((mRawScreenHeight-mScaleSize*320.0f)/2.0f);
	        }
	        else if(screenWidth<screenHeight 
	        		&& (screenHeight>=500 
	        			|| screenHeight<470)) {
	        	// Same fit with the axes swapped for portrait.
	        	if((float)screenHeight/screenWidth>1.5) {
	        		// wx << hy
	        		initScale(screenWidth/320.0f);
	        	}
	        	else {
	        		initScale(screenHeight/480.0f);
	        	}
	        	mBorderWidth = (int)((mRawScreenWidth-mScaleSize*320.0f)/2.0f);
	        	mBorderHeight = (int)((mRawScreenHeight-mScaleSize*480.0f)/2.0f);
	        }
	        else {
	        	initScale(1.0f);
	        	mBorderWidth = 0;
	        	mBorderHeight = 0;
	        }
	        
	        // The logical size is the raw size times the reciprocal scale, e.g. 854x480 at 1.5
	        // gives about 569x320.
	        if(mScale) {
	        	mScreenWidth = (int)(screenWidth*mMouseScaleSize);
	    		mScreenHeight = (int)(screenHeight*mMouseScaleSize);
	        }
	        else {
	        	mScreenWidth = screenWidth;
	        	mScreenHeight = screenHeight;
	        }
	        
	        // The panel is created once and then reinitialized with the logical height on each
	        // call, passing bClear through.
	        if(mLeftKeysPanel==null) {
	        	mLeftKeysPanel = new CLeftKeysPanel();
	        }
	        mLeftKeysPanel.init(
	        				mScreenHeight, 
	        				((BitmapDrawable)getResources().getDrawable(Piano.getBrickKeys())).getBitmap(),
	        				bClear,
	        				this);
	}
    
	/**
	 * Creates the paint, caches the Piano instance, loads the skin bitmaps, then computes scale
	 * and borders from the given raw size.
	 */
	public void init(int screenWidth,
					 int screenHeight) {
	    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    mPiano = Piano.getInstance();
	
	    loadBmp(Piano.getInstance().getBK_Normal(),
	    		Piano.getInstance().getBK_Light(),
	    		Piano.getBubble(),
	    		Piano.getInstance().getPointer());
	
	    this.initWidthHeight(screenWidth, screenHeight, true);
	}
	
	/**
	 * Reloads the skin bitmaps without recomputing scale or borders.
	 */
	public void resetSkin() {
		loadBmp(Piano.getInstance().getBK_Normal(),
				Piano.getInstance().getBK_Light(),
				Piano.getBubble(),
				Piano.getInstance().getPointer());
	}
	
    /**
     * x and y are logical; when scaling, both the text size and position are scaled. Color and
     * bold typeface stay set on the shared paint afterwards.
     */
    public void drawText(Canvas canvas, int x, int y, int color, int textsize, CharSequence sText) {
    	mPaint.setColor(color);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        if(mScale)
        {
        	mPaint.setTextSize(textsize*mScaleSize);
        	canvas.drawText(sText.toString(), mBorderWidth+x*mScaleSize, mBorderHeight+y*mScaleSize, mPaint);
        }
        else
        {
        	mPaint.setTextSize(textsize);
        	canvas.drawText(sText.toString(), mBorderWidth+x, mBorderHeight+y, mPaint);	
        }
    }

    /**
     * The source rectangle is in bitmap pixels and is not scaled; only the destination is scaled,
     * then shifted by the border. Example: destination 100,50 sized 30x30, scale 2, border 40x0
     * becomes 240,100 to 300,160.
     */
    public void drawPic(Canvas canvas, Bitmap bmp, int srcLeft, int srcTop, int srcWidth, int srcHeight, int dstLeft, int dstTop, int dstWidth, int dstHeight) {
    	Rect src = new Rect();
    	Rect dst = new Rect();
    	src.left = srcLeft;
    	src.right = srcLeft+srcWidth;
    	src.top = srcTop;
    	src.bottom = srcTop+srcHeight;
    	
    	dst.left = dstLeft;
    	dst.right = dstLeft+dstWidth;
    	dst.top = dstTop;
    	dst.bottom = dstTop+dstHeight;
    	
    	if(mScale) {
    		dst.left = (int)(dst.left*mScaleSize);
    		dst.right = (int)(dst.right*mScaleSize);
    		dst.top = (int)(dst.top*mScaleSize);
    		dst.bottom = (int)(dst.bottom*mScaleSize);
    	}
    	
    	dst.left += mBorderWidth;
    	dst.right += mBorderWidth;
    	dst.top += mBorderHeight;
    	dst.bottom += mBorderHeight;
    	
    	canvas.drawBitmap(bmp, src, dst, null);
    }
    
    /**
     * The sprite region depends on the current note id and key; it is drawn at its own size, and
     * nothing is drawn while the bubble bitmap is null.
     */
    public void drawBubblePic(Canvas canvas, int iKeyID, int iScreenX, int iScreenY) {
    	if(mBmpBubble!=null) {
    		Rect rect = mPiano.getBubbleRect(Piano.getInstance().getNoteID(), iKeyID);
    		drawPic(canvas, 
					mBmpBubble, 
					rect.left, rect.top, 
					rect.width(), rect.height(), 
					iScreenX, iScreenY, 
					rect.width(), rect.height());
    	}
    }
    
    /**
     * Same as drawBubblePic, but getBubbleRect gets a fixed 2 instead of the current note id.
     */
    public void drawBubbleNote(Canvas canvas, int iKeyID, int iScreenX, int iScreenY) {
    	if(mBmpBubble!=null) {
    		Rect rect = mPiano.getBubbleRect(2, iKeyID);
    		drawPic(canvas, 
					mBmpBubble, 
					rect.left, rect.top, 
					rect.width(), rect.height(), 
					iScreenX, iScreenY, 
					rect.width(), rect.height());
    	}
    }
    
    /**
     * Normal and highlighted extra keys use getBubbleRect(0, 0) and (1, 0) respectively.
     */
    public void drawNormalExtraKey(Canvas canvas, int iScreenX, int iScreenY) {
    	if(mBmpBubble!=null) {
    		Rect rect = mPiano.getBubbleRect(0, 0);
    		drawPic(canvas, 
					mBmpBubble, 
					rect.left, rect.top, 
					rect.width(), rect.height(), 
					iScreenX, iScreenY, 
					rect.width(), rect.height());
    	}
    }
    
    /**
     * Draws a 30x30 region from the top-left of the image for the mode's current sound type; needs
     * setMode to have been called.
     */
    public void drawSoundBtn(Canvas canvas, int iScreenX, int iScreenY) {
    	int rc = Util.getSoundImgID(mMode.getSoundType());
    	Rect rect = new Rect(iScreenX,
    			             iScreenY,
    			             iScreenX + 30,
    			             iScreenY + 30);
    	drawPic(canvas, rc, rect);
    }
    
    public void drawHighLightExtraKey(Canvas canvas, int iScreenX, int iScreenY) {
    	if(mBmpBubble!=null) {
    		Rect rect = mPiano.getBubbleRect(1, 0);
    		drawPic(canvas, 
					mBmpBubble, 
					rect.left, rect.top, 
					rect.width(), rect.height(), 
					iScreenX, iScreenY, 
					rect.width(), rect.height());
    	}
    }
    
    public void drawVolumePic(Canvas canvas, int iScreenX, int iScreenY) {
    	if(mBmpVolume!=null) {
    		Rect rect = mPiano.getVolumeRect();
    		drawPic(canvas, 
					mBmpVolume, 
					rect.left, rect.top, 
					rect.width(), rect.height(), 
					iScreenX, iScreenY, 
					rect.width(), rect.height());
    	}
    }
    
    /**
     * Copies the key's region from the lit background onto the same logical spot, so only that key
     * looks lit over the normal background.
     */
    public void drawShinningKey(Canvas canvas, int iKeyID) {
    	if(mBmpBK_Light!=null) {
    		Rect rectKeyBmp = mPiano.getPianoKeyRect(iKeyID);
    		drawPic(canvas, 
    				mBmpBK_Light, 
    				rectKeyBmp.left, rectKeyBmp.top, 
    				rectKeyBmp.width(), rectKeyBmp.height(), 
    				rectKeyBmp.left, rectKeyBmp.top, 
    				rectKeyBmp.width(), rectKeyBmp.height());
    		// Key 7 also gets a separate shine image when Si is on and that image id is nonzero.
    		if(iKeyID==7) {
        		if(Piano.getInstance().isSi()) {
        			int rcSi = Piano.getInstance().getSiShineRCID();
        			if(rcSi!=0) {
        				drawPic(canvas, rcSi, Piano.getInstance().getSiOffsetX(), Piano.getInstance().getSiOffsetY());
        			}
        		}
        	}
    	}
    }
    
    /**
     * Crops rect.width by rect.height from the image's top-left; the bitmap is fetched from
     * resources on every call.
     */
    public void drawPic(Canvas canvas, int rc, Rect rect) {
    	Bitmap bmp = ((BitmapDrawable)getResources().getDrawable(rc)).getBitmap();
    	drawPic(canvas, bmp, 0, 0, rect.width(), rect.height(), rect.left, rect.top, rect.width(), rect.height());
    }
    
    /**
     * Draws the whole image at its natural size at logical x, y.
     */
    public void drawPic(Canvas canvas, int rc, int x, int y) {
    	Bitmap bmp = ((BitmapDrawable)getResources().getDrawable(rc)).getBitmap();
    	drawPic(canvas, bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), x, y, bmp.getWidth(), bmp.getHeight());
    }
    
    public void drawReplayButton(Canvas canvas) {
    	drawPic(canvas, mPiano.getReplayBtnRCID(), mPiano.getReplayButtonRect());
    }
    
    public void drawRecordBtn(Canvas canvas) {
    	drawPic(canvas, mPiano.getRecordBtnRCID(), mPiano.getRecordBtnRect());
    }
    
    public void drawStopRecordBtn(Canvas canvas) {
    	drawPic(canvas, mPiano.getStopRecBtnRCID(), mPiano.getRecordBtnRect());
    }
    
    public void drawLyricsButton(Canvas canvas) {
    	drawPic(canvas, mPiano.getLyricsBtnRCID(), mPiano.getLyricsButtonRect());
    }
    
    public void drawOptionButton(Canvas canvas) {
    	if(mOptionHot) {
    		drawPic(canvas, mPiano.getHotOptionBtnRCID(), mPiano.getOptionBtnRect());
    	}
    	else
    		drawPic(canvas, mPiano.getOptionBtnRCID(), mPiano.getOptionBtnRect());
    }
    
    public void drawQuitButton(Canvas canvas) {
    	drawPic(canvas, mPiano.getQuitBtnRCID(), mPiano.getQuitBtnRect());
    }
    
    /**
     * True draws the auto-play image and false the stop image, both in the auto-play rectangle.
     */
    public void drawAutoPlayButton(Canvas canvas, boolean bAutoPlay) {
    	if(bAutoPlay) {
    		drawPic(canvas, mPiano.getAutoPlayBtnRCID(), mPiano.getAutoPlayButtonRect());
    	}
    	else {
    		drawPic(canvas, mPiano.getStopBtnRCID(), mPiano.getAutoPlayButtonRect());
    	}
    }
    
    /**
     * Maps the rectangle the same way as drawPic's destination and fills it with the shared paint
     * in the given color.
     */
    public void drawRect(Canvas canvas, int color, int dstLeft, int dstTop, int dstWidth, int dstHeight) {
    	mPaint.setColor(color);
    	
    	Rect dst = new Rect();
    	
    	dst.left = dstLeft;
    	dst.right = dstLeft+dstWidth;
    	dst.top = dstTop;
    	dst.bottom = dstTop+dstHeight;
    	
    	if(mScale) {
    		dst.left = (int)(dst.left*mScaleSize);
    		dst.right = (int)(dst.right*mScaleSize);
    		dst.top = (int)(dst.top*mScaleSize);
    		dst.bottom = (int)(dst.bottom*mScaleSize);
    	}
    	
    	dst.left += mBorderWidth;
    	dst.right += mBorderWidth;
    	dst.top += mBorderHeight;
    	dst.bottom += mBorderHeight;
    	
    	canvas.drawRect(dst, mPaint);
    }
    
    /**
     * Draws the normal background at the logical origin and, with Si on, overlays the dark Si
     * image at its offset; without a normal background nothing is drawn.
     */
    public void drawBackground(Canvas canvas) {
    	if(mBmpBK_Normal!=null) {
    		drawPic(canvas, mBmpBK_Normal, 0, 0, mBitmapWidth, mBitmapHeight, 0, 0, mBitmapWidth, mBitmapHeight);
    		if(Piano.getInstance().isSi()) {
    			int rcSi = Piano.getInstance().getSiDarkRCID();
    			if(rcSi!=0) {
    				drawPic(canvas, rcSi, Piano.getInstance().getSiOffsetX(), Piano.getInstance().getSiOffsetY());
    			}
    		}
    	}
    }
    
    public void drawNotation(Canvas canvas, int iScreenX, int iScreenY) {
    	// mNotification is read only in the constructors, so a later change to the option does not
    	// reach an existing view. Only the first 33x40 pixels of the notation bitmap are drawn.
    	if(mNotification==1 && mBmpNotation!=null) {
    		drawPic(canvas, 
    				mBmpNotation, 
    				0, 0, 
    				33, 40, 
    				iScreenX, iScreenY, 
    				33, 40);
    	}
    }
    
    /**
     * Fills a strip LEFT_BOARD_WIDTH wide down the full logical height in the panel color.
     */
    public void drawLeftBoard(Canvas canvas) {
    	drawRect(canvas, 
    			Piano.getInstance().getLeftPanelColor(), 
    			0, 0, 
    			LEFT_BOARD_WIDTH, mScreenHeight);
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int screenWidth = this.getWidth();
		int screenHeight = this.getHeight();

		boolean bClear = false;
		// Only a smaller height at the same width triggers a recompute of scale and borders; other
		// size changes are not handled here.
		if(mRawScreenWidth==screenWidth
				&& screenHeight<mRawScreenHeight) {
			bClear = false;
			this.initWidthHeight(screenWidth, screenHeight, bClear);
		}
		
		// Clears to the skin color, then the mode draws everything, so mMode must already be set.
		this.clearBK(canvas);
		mMode.onDraw(canvas);
		if(this.getShowVolumeControl() 
				&& this.getCurrentVolume()>-1 
				&& this.getMaxVolume()>-1) {
			// The green bar spans logical y 45 to 245 at x 14, and the volume icon sits below it
			// at y 258.
			int greenStartX = 14;
			int greenStartY = 245;
			
			drawLeftBoard(canvas);
			this.drawVolumePic(canvas, 8, 258);
			this.drawRect(canvas, 
					mVolumeGreenColor, 
					greenStartX, greenStartY-mVolumeGreenHeight, 
					mVolumeGreenWidth, mVolumeGreenHeight);
			// At full volume the bar stays fully green. Otherwise a white box inset by 1 covers
			// the part above the level. Example: max 15 (step 13), current 5: bottom 245-65-1 =
			// 179 and height 200-65-2 = 133, so white covers y 46 to 179.
			if(this.getMaxVolume()!=this.getCurrentVolume()) {
				int whiteStartX = greenStartX+1;
				int whiteEndY = greenStartY - this.getCurrentVolume()*mVolumeEachHeight-1;
				int nWhiteHeight = mVolumeGreenHeight-this.getCurrentVolume()*mVolumeEachHeight-2;
				
				this.drawRect(canvas,
						mVolumeWhiteColor, 
						whiteStartX, whiteEndY-nWhiteHeight, 
						mVolumeGreenWidth-2, nWhiteHeight);
			}
			
		}
	}

    /**
     * Scales both endpoints, then adds the border, and draws with the caller's paint.
     */
    public void drawLine(Canvas canvas, int startX, int startY, int stopX, int stopY, Paint paint) {
    	if(mScale) {
    		startX = (int)(startX*mScaleSize);
    		startY = (int)(startY*mScaleSize);
    		stopX = (int)(stopX*mScaleSize);
    		stopY = (int)(stopY*mScaleSize);
    	}
    	canvas.drawLine(mBorderWidth+startX,
				mBorderHeight+startY,
				mBorderWidth+stopX,
				mBorderHeight+stopY,
				paint);
    }
    
	private void clearBK(Canvas canvas) {
		canvas.drawColor(mPiano.getBKColor());
	}
	
}
