/*
 * Runs a whack-a-mole game on the eight piano keys. A single Mouse bobs at the bottom edge of one
 * key. A touch inside its hit box plays that key's note, and a touch outside it plays a miss
 * sound. onRealDraw counts down the mouse's hidden delay, lets Mouse.onRealDraw animate and
 * relocate it, then redraws the mouse's key over it. Three or more hits or misses in a row shrink
 * or grow the number of bobs the mouse makes before moving, between 1 and 10.
 */
package sunny_day.kids_piano;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import java.util.Random;

public class HitMouseGameMode extends BaseMode
{
	/**
	 * Holds the mouse's position, bob animation and hit state. Its methods mix their own fields
	 * with the outer mouse field, which refers to this same single instance.
	 */
	private class Mouse
	{
		final int MAX_COUNT = 10;
		final Random mRand = new Random();

		private int yStep = 1;
		private int xPos =0, yPos =0,yDestPos=0, yOriginPos= 0;
		private int nMaxShakeCount = 10;
		private int nShake = 0;
		private int	iKey = 0;
		private boolean	mbVisible = false;
		private	Bitmap	mBmpMouseNormal = null;
		private	Bitmap	mBmpMouseHitted = null;
		private Bitmap	mBmpHalfMouse = null;
		private boolean mbHitted = false;
		private boolean	mbShowHalfMouse = false;
		
		//随机出现隐藏时间
		private int		miHideTime = 0;
		
		//Set the initial position.
		public void setOrigin(int x, int y){
			xPos = x;
			yPos = y;
			yDestPos = y;
			yOriginPos = y;
		}
		
		public void setyDest(int yDest)
		{
			yDestPos = yDest;
			if (yDestPos<yOriginPos)
				yStep = -1;
		}
		
		public void setShowHalfMouse(boolean bHalf){
			mbShowHalfMouse = bHalf;
		}
		
		public void setVisible(boolean bVisible){
			mbVisible = bVisible;
		}
		
		public void setHitted(boolean bHitted){
			mbHitted = bHitted;
		}
		
		/**
		 * The hit box is the key rectangle inset 12 px on each side, spanning from 43 px to 5 px
		 * above the key's bottom. For a key with left 0, right 60 and bottom 200, a touch hits
		 * when x is 12..48 and y is 157..195.
		 */
		public boolean isHitted(int x, int y) {
			final int HIT_RECT_OFFSET = 12;

			Rect rKey = Piano.getInstance().get8PianoKeyRect(iKey);
			int xleft =   rKey.left + HIT_RECT_OFFSET;
			int yTop = rKey.bottom - 43;
			int xRight = rKey.right - HIT_RECT_OFFSET;
			int yBottom = rKey.bottom - 5;
			
			return (x >= xleft && x<= xRight && y >= yTop && y <=yBottom);
		}
		
		/**
		 * Draws one frame and advances the bob. The half image appears on the first frame after
		 * placement, and again once nShake passes nMaxShakeCount; at that point the mouse is
		 * relocated instead of moved.
		 */
		public void onRealDraw(Canvas canvas)
		{
			
			if (mbVisible)
			{
				if (mBmpMouseNormal!=null && !mbHitted)
				{				
					if(mbShowHalfMouse)
					{
						mPianoView.drawPic(canvas, mBmpHalfMouse,0,0,
								mBmpHalfMouse.getWidth(),mBmpHalfMouse.getHeight(),
								xPos,yPos,
								mBmpHalfMouse.getWidth(),mBmpHalfMouse.getHeight());
							if (nShake>nMaxShakeCount)
							{
								nShake = 0;
								generateMousePos();
								return;
							}
		
					}else{
					
						mPianoView.drawPic(canvas, mBmpMouseNormal,0,0,
								mBmpMouseNormal.getWidth(),mBmpMouseNormal.getHeight(),
								xPos,yPos,
								mBmpMouseNormal.getWidth(),mBmpMouseNormal.getHeight());
					}
					
					mbShowHalfMouse = false;
					
					// Each frame can step twice, first toward the destination and then toward the
					// origin. With origin 100, destination 98 and yStep -1, frame one moves yPos
					// 100→99→98. Frame two flips the step and moves to 99. Frame three moves to
					// 100, the second test fails, the step flips back and nShake counts one bob.
					if (yPos + yStep>yDestPos)
						yPos += yStep;
					else
						yStep = -yStep;
							
					if ( yPos + yStep< yOriginPos)
							yPos += yStep;
					else{
						yStep = -yStep;
						nShake++;	
						if (nShake> nMaxShakeCount)
						{						
							mbShowHalfMouse = true;
						}
					}
				}else if(mbHitted)
				{
		            Rect rKey = Piano.getInstance().get8PianoKeyRect(iKey);
		            // The hit image is bottom-aligned and centered on the key, and
		            // generateMousePos runs in the same frame, so the hit image is shown for only
		            // one frame.
		            int xCenterOffset = (rKey.width() - mouse.mBmpMouseHitted.getWidth())/2;
		            int hitMouseX =  rKey.left + xCenterOffset;
		            int hitMouseY = rKey.bottom  - mouse.mBmpMouseHitted.getHeight(); 
		    		mPianoView.drawPic(canvas, mBmpMouseHitted,0,0,
		    				mBmpMouseHitted.getWidth(),mBmpMouseHitted.getHeight(),
		    				hitMouseX,hitMouseY,
		    				mBmpMouseHitted.getWidth(),mBmpMouseHitted.getHeight());
					generateMousePos(); 					
				}
			}
			
		}
	
		/**
		 * Places the mouse on a random key from 1 to 8, centered horizontally with its bitmap
		 * bottom on the key's bottom, bobbing up to 2 px above that. It also draws a hidden delay
		 * of 0 to 9 frames, during which the mouse is neither drawn nor hittable, and it resets
		 * the bob count.
		 */
		public void generateMousePos(){
	            mouse.setVisible(true);
	            mouse.setHitted(false);
	            mouse.setShowHalfMouse(true);
	            
	            miHideTime = mRand.nextInt(10);
	            
	            int nTempkey = mRand.nextInt(8)+1;
	            // A repeat of the current key is bumped to the next key, wrapping 8 to 1, so the
	            // mouse always changes key. The key right after the current one is therefore twice
	            // as likely as the others.
	            if(nTempkey == iKey)
	            {
	            	nTempkey++;
	            	if (nTempkey >8)
	            		nTempkey = 1;
	            }
	            
	            Rect rKey = Piano.getInstance().get8PianoKeyRect(nTempkey);
	            int xCenterOffset = (rKey.width() - mouse.mBmpMouseNormal.getWidth())/2;
	            int mouseX =  rKey.left + xCenterOffset;
	            final int yTopOffset = 2;
	            int mouseY = rKey.bottom  - mouse.mBmpMouseNormal.getHeight() ; 
	            
	            mouse.setOrigin(mouseX, mouseY);
	            mouse.setyDest(mouseY - yTopOffset); 
	            
	            iKey = nTempkey; 
	            nShake = 0;
		}
	};
	
	private Mouse			 mouse = new Mouse();
	private boolean		mbShowMissPng = false;
	private int xMiss = 0, yMiss=0;
	private Bitmap		mBmpMissingHit = null;
	private	Bitmap		mBmpKeys = null;
	private final int 	KEY_WIDTH = 40;
	private final int 	KEY_HEIGHT = 26;
	private int 		mSequenceHittedCount = 0;
	private int 		mSequenceMissedCount = 0;
	
	
	@Override
	public void init(KidsPiano context, PianoView pianoView)
	{
		super.init(context, pianoView);

		mPianoView.mLeftKeysPanel.clearKeys();
		mPianoView.mLeftKeysPanel.setUpBrickLeft();
		
		mBmpMissingHit = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.hitmissed)).getBitmap();
		mBmpKeys = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.keys)).getBitmap();
		
		mouse.mBmpMouseNormal = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.mouse)).getBitmap();	
		mouse.mBmpMouseHitted = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.hittedmouse)).getBitmap();	
		mouse.mBmpHalfMouse = ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.halfmouse)).getBitmap();
		
		mouse.generateMousePos();
	}
	
	 
	@Override
	public boolean onTouchEvent(int iAction, int x, int y) {
		
		switch(iAction)
		{
		case MotionEvent.ACTION_DOWN:
			
			mbShowMissPng = true;
			xMiss = x - mBmpMissingHit.getWidth()/2;
			yMiss = y - mBmpMissingHit.getHeight()/2;
						
			// A mouse still hidden by its countdown cannot be hit.
			if (mouse.miHideTime == 0 && mouse.isHitted(x, y))
			{
				//hit
				mouse.setHitted(true);
				
				//hit sound
				hitKey(mouse.iKey);
				
				mSequenceMissedCount = 0;
				mSequenceHittedCount ++;
				// From the third hit in a row, each hit removes one bob, down to a minimum of 1.
				// From the third miss in a row, each miss adds one bob back, up to MAX_COUNT.
				if (mSequenceHittedCount>2)
				{
					if (mouse.nMaxShakeCount>1)
						mouse.nMaxShakeCount--;
				}
				
			}else{
				//miss				
				//miss sound
				mSoundManager.playMissMouse();			
				
				mSequenceHittedCount = 0;
				mSequenceMissedCount ++;
				if (mSequenceMissedCount>2)
				{
					if (mouse.nMaxShakeCount<mouse.MAX_COUNT)
						mouse.nMaxShakeCount++;
				}				
			}
			break;
		}
		
		// Returning false lets KidsPiano pass the event on to the activity's default handling.
		return false;
	}

	/**
	 * Draws the frame in layers: background and left panel, the one-frame touch marker, seven
	 * keys, then the bubble and the mouse once its delay has run out. The mouse's own key is drawn
	 * last, so it covers the mouse's lower part.
	 */
	@Override
	public void onRealDraw(Canvas canvas) {
		
		
		mPianoView.drawBackground(canvas);
		mPianoView.mLeftKeysPanel.onDraw(mPianoView, canvas);
      
      	//画点击标记图片
       	if (mbShowMissPng)
       	{
       		mPianoView.drawPic(canvas, mBmpMissingHit,0,0,
       				mBmpMissingHit.getWidth(),mBmpMissingHit.getHeight(),
       				xMiss,yMiss,
       				mBmpMissingHit.getWidth(),mBmpMissingHit.getHeight());
       		mbShowMissPng = false;
       	}
		
      	//先画key,然后盖住老鼠
      	int key = mouse.iKey;
      	
		for (int ii=1 ; ii <=8 ; ii++)
		{
			if (mouse.iKey!=ii)
				drawKey(canvas,ii);
		}
		mouse.miHideTime =  (mouse.miHideTime>0)? mouse.miHideTime-1:0;		
        if (mouse.miHideTime==0)
        {
			if (Piano.is8PianoKey(mouse.iKey))
			{
				mPianoView.drawBubbleNote(canvas,mouse.iKey,mPiano.getBubbleX(),mPiano.getBubbleY());	
				mPianoView.drawBubblePic(canvas, mouse.iKey,mPiano.getBubbleX() + Piano.BUBBLE_X_OFFSET,mPiano.getBubbleY() + Piano.BUBBLE_Y_OFFSET);
			}	
			
			mouse.onRealDraw(canvas);	
        }
		// key was read before mouse.onRealDraw, which may move the mouse to another key. The loop
		// has already drawn that new key, so drawing the old one here keeps all eight keys on
		// screen.
		drawKey(canvas,key);
		
	}
	
	/**
	 * Copies one 40×26 cell, cell iKey-1, from the key sprite strip. The cell is centered across
	 * the key rectangle with its middle on the key's bottom edge; for example, key 3 uses source x
	 * 80 to 120.
	 */
	private void drawKey(Canvas canvas, int iKey)
	{
		Rect rKey = Piano.getInstance().get8PianoKeyRect(iKey);
		
		int top = 0;
		int bottom = KEY_HEIGHT;
		int nKey = iKey;
		// When the Si option is on, key 7 uses the ninth cell, at source x 320.
		if (iKey==7)
			if (Piano.getInstance().isSi())
				nKey = 9;
		int left = (nKey-1)*KEY_WIDTH;
		int right = left + KEY_WIDTH;
		
        int xCenterOffset = (rKey.width() - KEY_WIDTH)/2;
        int x =  rKey.left + xCenterOffset;
		int y =  rKey.bottom - KEY_HEIGHT/2;
		mPianoView.drawPic(canvas, mBmpKeys, left,top, right-left, bottom,x,y,right-left,bottom-top);
	}
	
	
	private void hitKey(int iHitKey)
	{
		 if (Piano.is8PianoKey(iHitKey))
         {
         	mPianoView.mLeftKeysPanel.pushKey(iHitKey);
         	mSoundManager.play8PianoKey(iHitKey);
         }
		 
	}

}
