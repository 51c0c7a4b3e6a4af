/*
 * Exercise mode that asks for a randomly chosen key out of eight. init clears the left brick panel
 * and picks the first target. A touch-down on the target plays its note, pushes a right brick and
 * picks a new target; a wrong key plays a retry sound and pushes a wrong brick. Any other action
 * turns off the lit key.
 */
package sunny_day.kids_piano;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Random;

public class PlayExercise extends BaseMode {
	private int mShinningKey = 0;
	private Random mRand = new Random();
	private int mCurrentExerHit = -1;

	public void init(KidsPiano context, PianoView view) {
		super.init(context, view);
		// Clears and resets the brick panel, so each exercise starts with an empty score.
		mPianoView.mLeftKeysPanel.clearKeys();
		mPianoView.mLeftKeysPanel.setUpBrickLeft();
		mCurrentExerHit = generateRandomHit();
	}
	
	public boolean onTouchEvent(int iAction, int x, int y) {
		switch (iAction) {
		case MotionEvent.ACTION_DOWN:
			// sound type button
			if(isInSoundBtn(x, y)) {
				showChangeSoundType();
				break;
			}
			
			// Touches outside the eight keys return a value that hitKey ignores.
			int iHitKey = mPiano.get8PianoKeyID(x, y);
			hitKey(iHitKey);
			break;
		// Every action other than down, including move and up, turns off the lit key and redraws.
		default:
			mShinningKey = 0;
			mPianoView.invalidate();
		}

		return false;
	}

    public void onRealDraw(Canvas canvas) {
    	mPianoView.drawBackground(canvas);
    	if(Piano.is8PianoKey(mShinningKey)) {
    		mPianoView.drawShinningKey(canvas, mShinningKey);
    	}
    	// The target bubble is drawn 37 units right of the normal bubble position.
    	if(Piano.is8PianoKey(mCurrentExerHit)) {
    		mPianoView.drawBubbleNote(canvas,
    								  mCurrentExerHit,
    								  mPiano.getBubbleX()+37,
    								  mPiano.getBubbleY());
    	}
    	mPianoView.mLeftKeysPanel.onDraw(mPianoView, canvas);
    	mPianoView.drawSoundBtn(canvas, mPiano.getSoundX(), mPiano.getSoundY());
    }

	private void hitKey(int iHitKey) {
		if(Piano.is8PianoKey(iHitKey)) {
			mShinningKey = iHitKey;
			if(iHitKey==mCurrentExerHit) {
				mSoundManager.play8PianoKey(iHitKey);
		    	mPianoView.mLeftKeysPanel.pushBrick(CLeftKeysPanel.RIGHT_BRICK_INDEX);
		    	mCurrentExerHit = generateRandomHit();
			}
			else {
				mSoundManager.playTryAgain();
				mPianoView.mLeftKeysPanel.pushBrick(CLeftKeysPanel.WRONG_BRICK_INDEX);
			}
			mPianoView.invalidate();
		}
	}
	
	/**
	 * Picks 1 to 8 and rerolls once if that equals the current target; the reroll can land on it
	 * again. The first call sees -1, so it never rerolls.
	 */
	private int generateRandomHit() {
		int iNext = mRand.nextInt(8);
		iNext++;
		if(iNext==mCurrentExerHit)
			iNext = mRand.nextInt(8)+1;
		return iNext;
	}
}
