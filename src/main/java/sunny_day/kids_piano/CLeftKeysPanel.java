/*
 * Keeps a fixed-length stack of note bricks and draws it down a left board, with each brick cut
 * from a key bitmap of 14 columns and 3 rows. init sizes the stack from the board height. pushKey
 * maps a key id to a bitmap column and pushes it in at index 0, shifting older entries toward the
 * end. onDraw paints the stack plus a status brick chosen by the setUp methods, using the bitmap
 * row given by the Piano singleton's note id.
 */
package sunny_day.kids_piano;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class CLeftKeysPanel {
	public static final int UNKNOWN_BRICK_INDEX 	= -1;
	public static final int UP_BRICK_INDEX 			= 0;
	public static final int MEDIUM_KEY_1_BRICK_INDEX = 1;
	public static final int HIGH_KEY_1_BRICK_INDEX		= 8;
	public static final int EXTRA_KEY_1_BRICK_INDEX		= 9;
	public static final int END_BRICK_INDEX				= 10;
	public static final int WRONG_BRICK_INDEX			= 11;
	public static final int RIGHT_BRICK_INDEX			= 12;
	
	public static final int UP_BRICK_TYPE_LEFT 			= -1;
	public static final int UP_BRICK_TYPE_RIGHT 		= 1;
	public static final int UP_BRICK_TYPE_WRONG_CLICK	= 2;
	
	private final int mBmpKeysCnt 	= 14;
	private Bitmap 	mBmpKeys 		= null;
	private int		mKeyWidth		= 0;
	private int 	mKeyHeight		= 0;
	private int 	mKeyMaxCnt		= 0;
	private int[] 	mKeysIndexArray = null;
	/**
	 * Selects the status brick. LEFT draws column 0 below the stack, RIGHT draws column 0 above
	 * it, and WRONG_CLICK draws column 11 above it.
	 */
	private int 	mUpBrickType	= UP_BRICK_TYPE_LEFT;
	private int		mUpBrickHeight	= 0;
	
	private PianoView mView = null;
	
	public int getKeyMaxCnt() {
		return mKeyMaxCnt;
	}
	
	/**
	 * Example: a 700 by 300 bitmap gives 50 by 100 cells, and an iHeight of 450 gives 450/100 - 1
	 * = 3 slots and an mUpBrickHeight of 150. The array is rebuilt only when bClear is set or the
	 * array is missing or too small, so after a shrink the old entries stay in a longer array. An
	 * iHeight below one cell height makes the count negative, and the allocation throws.
	 */
	public void init(int iHeight, Bitmap bmpKeys, boolean bClear, PianoView view)
	{
		mView = view;
		mBmpKeys 		= bmpKeys;
		mKeyWidth 		= mBmpKeys.getWidth() / mBmpKeysCnt;
		mKeyHeight		= mBmpKeys.getHeight() / 3;
		
		int iOldKeyMaxCnt = mKeyMaxCnt; 
		mKeyMaxCnt 		= iHeight/mKeyHeight - 1; 
		
		if (bClear || null == mKeysIndexArray || iOldKeyMaxCnt < mKeyMaxCnt) {
			mKeysIndexArray = new int[mKeyMaxCnt];
			clearKeys();
		}
		
		mUpBrickHeight = iHeight - mKeyMaxCnt * mKeyHeight;
	}
	
	public void clearKeys(){
		int i = 0;
		for (i = 0; i< mKeyMaxCnt; i++) {
			mKeysIndexArray[i] = UNKNOWN_BRICK_INDEX;
		}
	}
	
	public void setUpBrickLeft(){
		mUpBrickType = UP_BRICK_TYPE_LEFT;
	}
	
	public void setUpBrickRight(){
		mUpBrickType = UP_BRICK_TYPE_RIGHT;
	}
	
	public void setUpWrongClick(){
		mUpBrickType = UP_BRICK_TYPE_WRONG_CLICK;
	}
	
	public void pushKey(int iKeyID){
		int iBrickIndex = getKeyPicIndex(iKeyID);
		pushBrick(iBrickIndex);
	}
	
	/**
	 * Shifts entries toward the end and drops the last one: with 3 slots, [a,b,c] becomes [d,a,b]
	 * after pushing d.
	 */
	public void pushBrick(int iBrickIndex){
		int i = 0;
		for (i = mKeyMaxCnt - 1; i > UP_BRICK_INDEX; i--) {
			mKeysIndexArray[i] = mKeysIndexArray[i-1];
		}
		
		mKeysIndexArray[UP_BRICK_INDEX] = iBrickIndex;
	}
	
	/**
	 * Out-of-range slots or bricks are ignored. A brick of -1 is accepted and clears the slot.
	 */
	public void setBrick(int iArrayIndex, int iBrickIndex){
		if (iArrayIndex < 0 || iArrayIndex >= mKeyMaxCnt )
			return;
		if (iBrickIndex < UNKNOWN_BRICK_INDEX || iBrickIndex >= mBmpKeysCnt ) 
			return ;
		mKeysIndexArray[iArrayIndex] = iBrickIndex;
	}
	
	/**
	 * Piano keys use their own id as the column, and all extra keys share one column. END_KEY, the
	 * song end marker from CSongNotation, maps to END_BRICK_INDEX. Anything else gives -1, which
	 * onDraw leaves blank.
	 */
	private int getKeyPicIndex(int iKeyID) {
		int iBrickIndex = UNKNOWN_BRICK_INDEX;
		if (Piano.is8PianoKey(iKeyID)) {
			iBrickIndex = iKeyID;
		} else if (Piano.isExtraKey(iKeyID)){
			iBrickIndex = EXTRA_KEY_1_BRICK_INDEX;
		} else if (Piano.END_KEY == iKeyID) {
			iBrickIndex = END_BRICK_INDEX;
		}
		
		return iBrickIndex;
	}
	
	public void onDraw(PianoView pianoView, Canvas canvas ) {
		pianoView.drawLeftBoard(canvas);
		int iPicTopLeftX = 2;
		int iPicTopLeftY = 2;
		// Each cell is inset 2 px on every side in the source and drawn at that reduced size.
		int iPicWidth = mKeyWidth - 2 * iPicTopLeftX;
		int iPicHeight = mKeyHeight - 2 * iPicTopLeftY;
		int iBoardTopLeftX = 0;
		int iBoardTopLeftY = iPicTopLeftY;
		int iDrawWidth = iPicWidth;
		int iDrawHeight = iPicHeight;
		
		int iKeyIndex = UNKNOWN_BRICK_INDEX;
		int i = 0;
		
		// Each row of the key bitmap holds the bricks for one note style
		if (Piano.getInstance().getNoteID() > 0) {
			iPicTopLeftY += mKeyHeight* Piano.getInstance().getNoteID();
		}
		
		if (mUpBrickType == UP_BRICK_TYPE_RIGHT) {
			// Centres the brick in the leftover height, (150 - 100)/2 = 25 px down in the init
			// example. The stack then starts below that area.
			iBoardTopLeftY += (mUpBrickHeight - mKeyHeight)/2;
			mView.drawPic(canvas, mBmpKeys, iPicTopLeftX, iPicTopLeftY, iPicWidth, iPicHeight, iBoardTopLeftX, iBoardTopLeftY, iDrawWidth, iDrawHeight);
			iBoardTopLeftY = 2 + mUpBrickHeight;
		}
		else if (mUpBrickType == UP_BRICK_TYPE_WRONG_CLICK) {
			iPicTopLeftX = WRONG_BRICK_INDEX * mKeyWidth + iPicTopLeftX;
			iBoardTopLeftY += (mUpBrickHeight - mKeyHeight)/2;
			mView.drawPic(canvas, mBmpKeys, iPicTopLeftX, iPicTopLeftY, iPicWidth, iPicHeight, iBoardTopLeftX, iBoardTopLeftY, iDrawWidth, iDrawHeight);
			iBoardTopLeftY = 2 + mUpBrickHeight;
		}
		
		// The highest slot is drawn at the top, so slot 0, the newest brick, sits at the bottom of
		// the stack. Slots holding 0 or -1 draw nothing but still take up a row.
		for (i = mKeyMaxCnt - 1; i>=0; i--) {
				iKeyIndex = mKeysIndexArray[i];
				if (Piano.getInstance().isSi() && iKeyIndex == 7) {
					iKeyIndex = 13;
				}
				if (iKeyIndex >= MEDIUM_KEY_1_BRICK_INDEX && iKeyIndex < mBmpKeysCnt) {
					iPicTopLeftX = iKeyIndex * mKeyWidth + 2;
					mView.drawPic(canvas, mBmpKeys, iPicTopLeftX, iPicTopLeftY, iPicWidth, iPicHeight, iBoardTopLeftX, iBoardTopLeftY, iDrawWidth, iDrawHeight);
				}
				iBoardTopLeftY += mKeyHeight;
		}
		
		// The left status brick comes after the stack, centred in the leftover height at the
		// bottom.
		if (mUpBrickType == UP_BRICK_TYPE_LEFT) {
			iPicTopLeftX = 2;
			iBoardTopLeftY += (mUpBrickHeight - mKeyHeight)/2;
			mView.drawPic(canvas, mBmpKeys, iPicTopLeftX, iPicTopLeftY, iPicWidth, iPicHeight, iBoardTopLeftX, iBoardTopLeftY, iDrawWidth, iDrawHeight);
		}
	}
}
