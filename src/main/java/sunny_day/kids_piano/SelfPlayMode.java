/*
 * Free-play piano: touching one of the eight keys plays its sound, lights the key, shows a note
 * bubble and adds the key to the left key panel. onTouchEvent feeds hitKey, which is the only
 * place the three key fields change, and onRealDraw paints those fields with the record and sound
 * buttons.
 */
package sunny_day.kids_piano;

import android.graphics.Canvas;
import android.view.MotionEvent;

public class SelfPlayMode extends BaseMode{
	private int mLastKey = 0;
	private int mShinningKey = 0;
	private int mBubbleKey = 0;
	
	public void init(KidsPiano context, PianoView view) {
		super.init(context, view);
		
		mPianoView.mLeftKeysPanel.clearKeys();
		mPianoView.mLeftKeysPanel.setUpBrickLeft();
	}
	
	public boolean onTouchEvent(int iAction, int x, int y) {
    	switch (iAction) {
    		case MotionEvent.ACTION_DOWN: {
    			if (isInSoundBtn(x, y)) {
    				showChangeSoundType();
    				break;
    			}
    			
    			if ( !checkInRecordButton(x, y) ) {
    				int iHitKey = mPiano.get8PianoKeyID(x, y);
            		hitKey(iHitKey);
    			}
            	break;
    		}
        	case MotionEvent.ACTION_MOVE: {
        		int iHitKey = mPiano.get8PianoKeyID(x, y);
        		// Sliding within one key does not replay it. Sliding off the keys leaves mLastKey
        		// unchanged, so coming back to the same key stays silent.
        		if (iHitKey != mLastKey) {
        			hitKey(iHitKey);
        		}
        		
            	break;
        	}
        	// Release and any other action clear only mLastKey. The lit key and bubble stay drawn
        	// until another key is hit.
        	default: {
        		mLastKey = 0;
        		mPianoView.invalidate();
        	}
    	}
    	return false;
	}
	
	public void onRealDraw(Canvas canvas) {
		mPianoView.drawBackground(canvas);
		if ( Piano.is8PianoKey(mShinningKey) ) {
			mPianoView.drawShinningKey(canvas, mShinningKey);
		}
		if ( Piano.is8PianoKey(mBubbleKey) ) {
			mPianoView.drawBubbleNote(canvas, mBubbleKey, mPiano.getBubbleX(), mPiano.getBubbleY());
			
			// update bubble picture (not for the staff notation note type)
			if (Piano.getInstance().getNoteID() != 2) {
	        	mPianoView.drawBubblePic(canvas, mBubbleKey, mPiano.getBubbleX() + Piano.BUBBLE_X_OFFSET, mPiano.getBubbleY() + Piano.BUBBLE_Y_OFFSET);
	        }
		}
		mPianoView.mLeftKeysPanel.onDraw(mPianoView, canvas);
		if (iOptionRecord == 1 && !mContext.isBabyMode()) {
			if (mbRecording) {
				mPianoView.drawStopRecordBtn(canvas);
			}
			else {
				mPianoView.drawRecordBtn(canvas);
			}
		}
		
		mPianoView.drawSoundBtn(canvas, mPiano.getSoundX(), mPiano.getSoundY());
	}
	
	private void hitKey(int iHitKey) {
		// When is8PianoKey is false, for example on a touch between or off the keys, nothing
		// changes and nothing plays.
		if ( Piano.is8PianoKey(iHitKey) ) {
			mLastKey = iHitKey;
			
    		mPianoView.mLeftKeysPanel.pushKey(mLastKey);
    		mShinningKey = iHitKey;
    		mBubbleKey = iHitKey;
    		mPianoView.invalidate();
    		
    		mSoundManager.play8PianoKey(iHitKey);
    	}
	}
	
}
