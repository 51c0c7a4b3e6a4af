/*
 * Keeps the cards of a memory-matching board, sized by splitting the sprite sheet from
 * getBubbleBmp into a 3-by-11 grid. It also tracks the one card that was opened and is still
 * waiting for its pair. Touches go through onTouchEvent, which plays the touched card's note and
 * compares it with the waiting card; a mismatched pair gets openCard(false). Once the board is
 * done, playCards starts a playback that onRealDraw advances one card at a time, ending with a
 * pass sound and the pass picture. clearCards resets this state before a new board is filled with
 * addCard.
 */
package sunny_day.kids_piano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import java.util.Vector;

public class CardManager
{
	/**
	 * The sheet is divided into this grid, and integer division in the constructor gives one
	 * card's size. For example, a 550-pixel-wide sheet gives 50-pixel-wide cards.
	 */
	public final static int				CARD_ROWS			= 3;
	public final static int				CARD_COLUMNS		= 11;

	private static final int			WAIT_FRAMES		= 3;

	private Bitmap						mBmpPass			= null;

	private int							mCardWidth			= 0;
	private int							mCardHeight			= 0;

	private Vector<Card>				mCards				= null;
	private Context						mContext			= null;
	
	public PianoView					mPView				= null;
	
	/**
	 * Index of the card opened by touch whose partner has not been chosen yet; -1 means no card is
	 * waiting.
	 */
	private int							mPrevOpenNotMatch	= -1;

	/**
	 * mbPlayCard is true only while playback is still advancing. mCurrentIdx is -1 before playback
	 * and stays at numberCards() after it ends.
	 */
	private boolean						mbPlayCard			= false;
	private int							mCurrentIdx			= -1;

	private int							mWaitTime			= 0;

	public CardManager(KidsPiano ctx, PianoView view)
	{
		mContext = ctx;
		mPView = view;

		mBmpPass = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.pass)).getBitmap();

		// Without the bubble bitmap both card sizes stay 0.
		if (mPView.getBubbleBmp() != null)
		{
			mCardWidth = mPView.getBubbleBmp().getWidth() / CARD_COLUMNS;
			mCardHeight = mPView.getBubbleBmp().getHeight() / CARD_ROWS;
		}

		mCards = new Vector<Card>();
	}

	public void destroy()
	{
		if (mBmpPass != null)
		{
			mBmpPass = null;
			System.gc();
		}
	}

	/**
	 * Only arms playback at card 0 with a full wait; the stepping itself happens in onRealDraw.
	 */
	public void playCards()
	{
		mbPlayCard = true;
		mCurrentIdx = 0;
		mWaitTime = WAIT_FRAMES;
	}

	/**
	 * Stays true from playCards until clearCards, even after playback has finished, because
	 * mCurrentIdx ends at numberCards() rather than -1.
	 */
	public boolean isPlayingCards()
	{
		return mCurrentIdx > -1;
	}

	public Bitmap getBmpCards()
	{
		return mPView.getBubbleBmp();
	}

	public int getCardWidth()
	{
		return mCardWidth;
	}

	public int getCardHeight()
	{
		return mCardHeight;
	}

	public int numberCards()
	{
		return mCards == null ? 0 : mCards.size();
	}

	public void clearCards()
	{
		mPrevOpenNotMatch = -1;
		mbPlayCard = false;
		mCurrentIdx = -1;
		mWaitTime = 0;
		if (mCards != null)
			mCards.clear();
	}

	public void addCard(Card pCard)
	{
		if (pCard != null && mCards != null)
		{
			mCards.addElement(pCard);
		}
	}

	public Card getCard(int idx)
	{
		// Out-of-range indices return null instead of throwing.
		return mCards != null && idx >= 0 && idx < numberCards() ? mCards.get(idx) : null;
	}
	
	/**
	 * True only when every card is open and playback has moved past the last card.
	 */
	public boolean isDrawPass()
	{
		return isFinish() && mCurrentIdx >=numberCards();
	}

	public void onRealDraw(Canvas canvas)
	{
		for (int ii = 0; ii < numberCards(); ii++)
		{
			Card pCard = mCards.get(ii);
			if (pCard != null)
			{
				// Playback counts draw calls, not seconds: the current card stays raised for
				// WAIT_FRAMES frames, with its note on the first frame, then is lowered and the
				// next card starts.
				if (mbPlayCard && mCurrentIdx == ii)
				{
					// With WAIT_FRAMES at 3, each card takes four frames: three frames at
					// stepCardY(-3) with its note on the first, then one frame at stepCardY(0)
					// that moves on to the next index.
					if (mWaitTime > 0)
					{
						pCard.stepCardY(-3);
						if (mWaitTime == WAIT_FRAMES)
						{
							playCardMusic(pCard);
						}
						mWaitTime--;
					}
					else
					{
						pCard.stepCardY(0);
						mCurrentIdx = ii + 1;
						mWaitTime = WAIT_FRAMES;
						// After the last card the pass sound plays once and stepping stops;
						// mCurrentIdx is left at the card count so isDrawPass becomes true.
						if (mCurrentIdx == numberCards())
						{
							SoundManager.getInstance().playPass();
							mbPlayCard = false;
						}
					}
				}

				pCard.onRealDraw(canvas);
			}
		}

		if (isDrawPass())
		{
			// Draws the whole pass bitmap at its own size at a fixed spot.
			mPView.drawPic(canvas, mBmpPass, 0, 0, mBmpPass.getWidth(), mBmpPass.getHeight(), 200, 52,
				mBmpPass.getWidth(), mBmpPass.getHeight());
		}
	}

	public void playCardMusic(Card pCard)
	{
		if (pCard != null)
		{
			SoundManager.getInstance().play8PianoKey(pCard.getKeyNote());
		}
	}
	
	/**
	 * Only the first card whose onTouchEvent returns true is handled. Touching the waiting card
	 * again changes nothing in the pairing.
	 */
	public void onTouchEvent(int x, int y)
	{
		for (int ii = 0; ii < numberCards(); ii++)
		{
			Card pCard = mCards.get(ii);
			if (pCard != null && pCard.onTouchEvent(x, y))
			{
				if (mPrevOpenNotMatch == -1)
				{
					mPrevOpenNotMatch = ii;
					playCardMusic(pCard);
				}
				else if (mPrevOpenNotMatch != ii)
				{
					playCardMusic(pCard);
					Card pPreCard = mCards.get(mPrevOpenNotMatch);
					if (pPreCard != null && !pPreCard.isEqualMusicNote(pCard))
					{
						pPreCard.openCard(false);
						pCard.openCard(false);
					}
					else
					{
						SoundManager.getInstance().playMatch();
					}
					// Matched or not, the pair is resolved, so the next touched card starts a new
					// pair.
					mPrevOpenNotMatch = -1;
				}
				break;
			}
		}
	}

	/**
	 * An empty board counts as finished.
	 */
	public boolean isFinish()
	{
		boolean bFinish = true;

		for (int ii = 0; ii < numberCards(); ii++)
		{
			Card pCard = mCards.get(ii);
			if (pCard != null && !pCard.isOpen())
			{
				bFinish = false;
				break;
			}
		}
		return bFinish;
	}
}
