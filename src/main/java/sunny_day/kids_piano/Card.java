/*
 * A memory-game card at a fixed spot, drawn from its CardManager's bitmap using the manager's cell
 * size. The face is the cell at the card's column and row, and the back is cell (0,0). A touch
 * opens the card, openCard(false) closes it after a short delay, and two cards match on column
 * alone.
 */
package sunny_day.kids_piano;

import android.graphics.Canvas;

public class Card {
	private static final int WAIT_FRAMES = 5;
	private int mX = 0;
	private int mY = 0;
	private int mStepY = 0;
	/**
	 * Both stay -1 until set; the second constructor leaves them at -1.
	 */
	private int mPicRowIdx = -1;
	private int mPicColumnIdx = -1;
	private boolean isOpen = false;
	private int mWaitTime = 0;
	private CardManager mpCardMgr = null;
	
	public Card (int xx, int yy, int picRow, int picColumn, CardManager cardMgr) {
		mX = xx; 
		mY = yy;
		setPicIdxs(picRow, picColumn);
		mpCardMgr = cardMgr;
		isOpen = false;
		mStepY = 0;
	}
	
	public Card (int xx, int yy, CardManager cardMgr) {
		mX = xx; 
		mY = yy;
		mpCardMgr = cardMgr;
		isOpen = false;
		mStepY = 0;
		setPicIdxs(-1, -1);
	}
	
	public void stepCardY(int stepY) {
		mStepY = stepY;
	}
	
	public boolean isOpen() {
		return isOpen;
	}
	
	public boolean isEqualMusicNote(Card other) {
		return mPicColumnIdx == other.mPicColumnIdx;
	}
	
	public int getKeyNote() {
		return mPicColumnIdx;
	}
	
	public void setPicIdxs(int picRow, int picColumn) {
		mPicRowIdx = picRow;
		mPicColumnIdx = picColumn;
	}
	
	/**
	 * Closing starts a WAIT_FRAMES countdown, so the face stays visible for 5 more draws.
	 */
	public void openCard(boolean bOpen) {
		isOpen = bOpen;
		if (!isOpen) {
			mWaitTime = WAIT_FRAMES;
		}
	}
	
	public void onRealDraw(Canvas canvas) {
		int iColumnID = 0;
		
		if (mpCardMgr.getBmpCards() == null)
			return;
		
		// A card that was just closed keeps showing its face for a few frames
		if ( isOpen || mWaitTime > 0) {
			iColumnID = mPicColumnIdx;
			if (mPicColumnIdx == 7 && Piano.getInstance().isSi()) 
				iColumnID = 10;
			mpCardMgr.mPView.drawPic(canvas, mpCardMgr.getBmpCards(), iColumnID * mpCardMgr.getCardWidth(), mPicRowIdx * mpCardMgr.getCardHeight(),
					mpCardMgr.getCardWidth(), mpCardMgr.getCardHeight(), mX, mY + mStepY, mpCardMgr.getCardWidth(), mpCardMgr.getCardHeight());
			// Also counts down while the card is open, going below zero. Only a positive value
			// keeps a closed card's face showing.
			mWaitTime--;
		}
		else {
			// The back is drawn without the mStepY offset.
			mpCardMgr.mPView.drawPic(canvas, mpCardMgr.getBmpCards(), 0, 0,
					mpCardMgr.getCardWidth(), mpCardMgr.getCardHeight(), mX, mY, mpCardMgr.getCardWidth(), mpCardMgr.getCardHeight());
		}
	}
	
	public boolean onTouchEvent(int x, int y) {
		boolean bIntercept = false;
		// The bounds are strict, so the card's edges do not count as hits. An open card ignores
		// touches and returns false.
		if (!isOpen && x>mX && x<(mX + mpCardMgr.getCardWidth()) &&  y>mY && y<(mY + mpCardMgr.getCardHeight())) {
			isOpen = true;
			bIntercept = true;
		}
		return bIntercept;
	}
}
