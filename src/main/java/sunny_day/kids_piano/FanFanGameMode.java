/*
 * Runs the card-matching mode. init reads the saved level from shared preferences, builds the
 * level table and deals a board through CardManager. Each board is a four-column grid centred on
 * the blackboard area, and random distinct notes from 1 to 8 are placed on random pairs of cards.
 * A touch first checks the previous and next buttons and is then passed to the cards. Once every
 * card is open, the next touch starts playback and the touch after that advances the level.
 * Drawing shows the cards, the level number and the elapsed seconds.
 */
package sunny_day.kids_piano;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.Random;
import java.util.Vector;

public class FanFanGameMode extends BaseMode
{
	private CardManager	cardMgr	= null;
	private int			mLevel	= 0;

	/**
	 * One entry per level; any level past the end of the table reuses the last entry.
	 */
	private Vector<LevelStruct>	levelArray;

	private static final int	BLACKBOARD_WIDTH		= 305;
	private static final int	BLACKBOARD_HEIGHT		= 294;
	private static final int	BLACKBOARD_X			= 154;
	private static final int	BLACKBOARD_Y			= 13;

	private long				mStartTime	= 0;
	private long				mResultTime	= 0;

	/**
	 * One generator serves note choice, card position and the random picture row.
	 */
	final Random				mRand = new Random();

	/**
	 * Touch areas of the previous-level and next-level buttons.
	 */
	private Rect mPreviousRect = new Rect(18, 38, 123, 66);
	private Rect mNextRect = new Rect(18, 158, 123, 186);

	@Override
	public void init(KidsPiano context, PianoView view)
	{
		super.init(context, view);

		cardMgr = new CardManager(context, view);

		mLevel = getLevel();
		if (mLevel < 0)
			mLevel = 0;
		
		initLevelStruct();

		generateCardsForLevel();
	}

	/**
	 * Thirteen levels. The first six cycle rows 0 to 2 with 12 cards, the next six do the same
	 * with 16, and the last uses row 3, which means a random row per card.
	 */
	private void initLevelStruct() {
		levelArray = new Vector<LevelStruct> ();
		levelArray.addElement(new LevelStruct(0, 12));   /*count 12*/
		levelArray.addElement(new LevelStruct(1, 12)); /*count 12*/
		levelArray.addElement(new LevelStruct(2, 12)); /*count 12*/
		levelArray.addElement(new LevelStruct(0, 12));   /*count 12*/
		levelArray.addElement(new LevelStruct(1, 12)); /*count 12*/
		levelArray.addElement(new LevelStruct(2, 12)); /*count 12*/
		levelArray.addElement(new LevelStruct(0, 16));   /*count 16*/
		levelArray.addElement(new LevelStruct(1, 16));   /*count 16*/
		levelArray.addElement(new LevelStruct(2, 16));   /*count 16*/
		levelArray.addElement(new LevelStruct(0, 16));   /*count 16*/
		levelArray.addElement(new LevelStruct(1, 16));   /*count 16*/
		levelArray.addElement(new LevelStruct(2, 16));   /*count 16*/
		levelArray.addElement(new LevelStruct(3, 16));   /*count 16*/
	}

	private int getLevel()
	{
		SharedPreferences sp = mContext.getSharedPreferences(Piano.KIDS_PIANO, Context.MODE_PRIVATE);

		// Returns 0 when no level has been saved.
		return sp.getInt(Piano.FAFALE_LEVEL, 0);
	}

	private void saveLevel(int level)
	{
		SharedPreferences sp = mContext.getSharedPreferences(Piano.KIDS_PIANO, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(Piano.FAFALE_LEVEL, level);
		// commit writes the value synchronously before returning.
		editor.commit();
	}

	private void generateCardsForLevel()
	{
		cardMgr.clearCards();
		int cardsCount, noteRowIdx;
		// A level at or past the table size, such as 20, uses the last entry: 16 cards and row
		// index 3.
		if(mLevel >= levelArray.size())
		{
			cardsCount = levelArray.get(levelArray.size()-1).cardCount;
			noteRowIdx = levelArray.get(levelArray.size()-1).noteRowIndex;
		}
		else
		{
			cardsCount = levelArray.get(mLevel).cardCount;		
			noteRowIdx = levelArray.get(mLevel).noteRowIndex;
		}	

		int columns = 4;
		// Twelve cards make 3 rows and sixteen make 4. cardsCount must be a multiple of four so
		// that every dealt card has a slot.
		int rows = cardsCount / columns;

		// The grid is centred inside the blackboard. With 50-pixel cards, four columns take 200
		// pixels, so startX is (305 - 200) / 2 + 154 = 206.
		int startX = (BLACKBOARD_WIDTH - cardMgr.getCardWidth() * columns) / 2 + BLACKBOARD_X;
		int startY = (BLACKBOARD_HEIGHT - cardMgr.getCardHeight() * rows) / 2 + BLACKBOARD_Y;

		for (int ii = 0; ii < rows; ii++)
		{
			for (int jj = 0; jj < columns; jj++)
			{
				int xx = startX + cardMgr.getCardWidth() * jj;
				int yy = startY + cardMgr.getCardHeight() * ii;
				Card card = new Card(xx, yy, cardMgr);
				cardMgr.addCard(card);
			}
		}
		
		Vector<Integer> notes = new Vector<Integer>();
		int ii,jj;
		// Only eight notes exist, so a level can hold at most 16 cards before nextInt runs out of
		// notes.
		for(ii = 1;ii<9;ii++)
			notes.add(ii);
		
		Vector<Integer> allItems = new Vector<Integer>();
		for(ii = 0;ii< cardMgr.numberCards();ii++)
			allItems.add(ii);
		int idx,selectedNote,selectedCardIdx;
		// Each pair takes a note and removes it so no note repeats. It then takes two free
		// positions and removes them so no card gets two notes.
		for(ii = 0;ii < cardsCount/2;ii++)
		{
			idx = mRand.nextInt(notes.size());
			selectedNote  = notes.get(idx);
			notes.remove(idx);
			for(jj = 0; jj < 2;jj++)
			{
				idx = mRand.nextInt(allItems.size());
				selectedCardIdx  = allItems.get(idx);
				allItems.remove(idx);
				Card pcard = cardMgr.getCard(selectedCardIdx);
				if(pcard != null)
				{
					int rowIdx = noteRowIdx;
					// The random row is chosen per card, so the two cards of a pair can show
					// different rows.
					if(rowIdx > 2)
						rowIdx = mRand.nextInt(3);
					pcard.setPicIdxs(rowIdx, selectedNote );
				}
			}
		}
		// The timer restarts with every new board.
		resetStartTime();
	}

	private void nextLevel()
	{
		mLevel++;
		saveLevel(mLevel);
		generateCardsForLevel();
	}
	
	private void previousLevel()
	{
		// Level 0 is the floor. nextLevel has no ceiling and saves levels past the table.
		if(mLevel >= 1)
		{
			mLevel--;
			saveLevel(mLevel);
			generateCardsForLevel();
		}
	}

	@Override
	public boolean onTouchEvent(int iAction, int x, int y)
	{
		switch (iAction)
		{
			case MotionEvent.ACTION_DOWN:

				if(Util.isInRect(x, y, mPreviousRect))
				{
					previousLevel();
				}
				else if(Util.isInRect(x, y, mNextRect))
				{
					nextLevel();
				}

				// A touch on a level button is still passed on to the cards.
				cardMgr.onTouchEvent(x, y);
				// After the board is finished, the first touch starts playback. The next touch,
				// even one made during playback, moves to the next level.
				if (cardMgr.isFinish())
				{
					if (!cardMgr.isPlayingCards())
					{
						cardMgr.playCards();
					}
					else
					{
						nextLevel();
					}
				}
				break;
		}
		return false;
	}

	private void resetStartTime()
	{
		mStartTime = System.currentTimeMillis();
	}

	public long getSurviveTime()
	{
		return System.currentTimeMillis() - mStartTime;
	}

	private void drawTime(Canvas canvas)
	{
		// Elapsed time updates only while unfinished, so the shown time freezes when the last card
		// opens.
		if (!cardMgr.isFinish())
			mResultTime = getSurviveTime();

		// Shows whole seconds with at least two digits; for example, 75,300 ms becomes "75 ".
		String strSurviveTime = String.format("%02d ", mResultTime / 1000);
		strSurviveTime += mContext.getText(R.string.second);
		mPianoView.drawText(canvas, 53, 225, Color.rgb(255, 241, 0), 20, strSurviveTime);
	}
	
	@Override
	public void onRealDraw(Canvas canvas)
	{
		canvas.drawColor(Color.BLACK);

		mPianoView.drawBackground(canvas);

		cardMgr.onRealDraw(canvas);

		String levelText = String.valueOf(mLevel + 1);
		int left = 70;
		// Two-digit level numbers start further left.
		if (mLevel + 1 > 9)
			left = 63;
		mPianoView.drawText(canvas, left, 130, Color.rgb(255, 241, 0), 20, levelText);
		drawTime(canvas);
	}


	@Override
	public void destroy()
	{
		if (cardMgr != null)
		{
			cardMgr.destroy();
		}
	}

	/**
	 * Describes one level: which picture row the cards use and how many cards are dealt.
	 */
	class LevelStruct
	{
		/** row of the card picture; above 2 picks a random row per card */
		public int noteRowIndex = 1;
		/**should be even*/
		public int cardCount = 12;

		public LevelStruct(int row, int cards)
		{
			this.noteRowIndex = row;
			this.cardCount = cards;
		}
	}
}
