/*
 * Note-shooting game: note bubbles fall through a sky above a piano panel. Pressing the key whose
 * note a bubble shows shoots that bubble for a point, and a bubble reaching the bottom costs a
 * life. Each onRealDraw frame draws the sky, lets Weapon fire the key set by switchWeapon, moves
 * and removes notes, and then spawns a note once the level's interval has passed. The score drives
 * the level table, which sets fall speed, spawn interval and sprite row. Touches go to the panel
 * first, then to the game-over, type and rock buttons, and the chosen type and rock style are kept
 * in SharedPreferences.
 */
package sunny_day.kids_piano;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class ShootGameMode extends BaseMode{
	private final static int FRAME_BORDER = 10;
	private final static int ROCK_BORDER = 86;
	/**
	 * Highest rock style value. It is the wrap point in changeRock and also gives the starting
	 * life count of MAX_ROCK - 1 = 2 in reset.
	 */
	private final static int MAX_ROCK = 3;
	
	public final static int DOREMI_NOTE = 1;
	public final static int ABC_NOTE = 0;
	public final static int WUXIANPU_NOTE = 2;
	
	private final static int DOREMI_ROCK = 0;
	private final static int ABC_ROCK = 1;
	private final static int NOTE_ROCK = 2;
	private final static int MIX_ROCK = 3;
	
	private int mRockType = DOREMI_ROCK;
	private ShootGamePianoPanel mPianoPanel = new ShootGamePianoPanel();
	private ShootGameSky sky = new ShootGameSky();
	private Weapon weapon = new Weapon();
		
	private int mBubbleWidth = 0;
	private int mBubbleHeight = 0;
	
	/**
	 * Play-area size shared with Weapon. init and onRealDraw set it to the screen size minus the
	 * piano panel's height.
	 */
	public static int sky_width = 320;
	public static int sky_height = 369;
	
	private PianoView mPView = null;
	
	private int mIntervalMilliSecond = 0;
	private int mBubbleHeightIdx = 0;
	private int mBubbleWidthSeed = 7;
	private long mCurrentTime = 0;
	private int mStep = 2;
	private int mLife = 2;
	private int mScore = 0;
	private int mLevel = 0;
	private int mThisLevelScore = 0;
	
	/**
	 * The bubble bitmap is a sprite sheet of COLUMNS by ROWS cells: the key picks the column and
	 * the rock style picks the row.
	 */
	public static final int COLUMNS = 11;
	public static final int ROWS = 3;
	public static final Random mRand = new Random();
	private Vector<MoveObject> notes = new Vector<MoveObject>();
	private HashMap<Integer, LevelStruct> mLevelsMap = null;
	
	private Bitmap mGameOverBmp = null;
	private Bitmap mTypeDoReMiBmp = null;
	private Bitmap mTypeABCBmp = null;
	private Bitmap mRockDoReMiBmp = null;
	private Bitmap mRockABCBmp = null;
	private Bitmap mRockMixBmp = null;
	private Bitmap mRockNoteBmp = null;
	
	public void init(KidsPiano context, PianoView view) {
		super.init(context, view);
		
		mPianoPanel.init(context, getType(), this, view);
		mRockType = getRock();
		
		sky_width = PianoView.getScreenWidth();
		
		sky_height = PianoView.getScreenHeight() - mPianoPanel.getHeight();
		
		// Weapon's y was computed from sky_height when this object was built, so its init
		// recomputes it from the new height.
		weapon.init(context);
		sky.init(context, view);
		
		mPView = view;
		if ( mPView.getBubbleBmp() != null ) {
			mBubbleWidth = mPView.getBubbleBmp().getWidth() / COLUMNS;
			mBubbleHeight = mPView.getBubbleBmp().getHeight() / ROWS;
		}
		
		// The level table must exist before reset, which reads level 0 from it.
		initLevelStructs();
		
		mGameOverBmp = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.shoot_gameover)).getBitmap();
		mTypeDoReMiBmp = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.shoottypedoremi)).getBitmap();
		mTypeABCBmp = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.shoottypecde)).getBitmap();
		
		mRockDoReMiBmp = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.rock_doremi)).getBitmap();
		mRockABCBmp = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.rock_cde)).getBitmap();
		mRockMixBmp = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.rock_mix)).getBitmap();
		mRockNoteBmp = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.rock_note)).getBitmap();
		
		reset();
	}
	
	public void onRealDraw(Canvas canvas) {        
        mPianoView.disableBorder();
        
        // If the available height shrank while the width stayed the same, the sky, panel and
        // weapon shrink to fit. A taller screen is not followed here.
        if ( sky_width == PianoView.getScreenWidth() && sky_height > PianoView.getScreenHeight() - mPianoPanel.getHeight() ) {
        	sky_height = PianoView.getScreenHeight() - mPianoPanel.getHeight();
        	mPianoPanel.refreshScreenHeight();
        	weapon.refreshSkyHeight();
        }
        
        canvas.drawColor(Color.BLACK);
        
        sky.onRealDraw(canvas);
        String score = String.format("Score  %d",mScore);
        if (!isDead()) {
        	weapon.onRealDraw(canvas);
        	drawNotes(canvas);
        }
        else {
        	// Game-over picture centred in the sky. Example: a 369-high sky and a 200-high picture
        	// give a top of 84, and the score then goes to 84 + (200 - 22) / 2 = 173.
        	int yy = (sky_height - mGameOverBmp.getHeight()) / 2;
        	int xx = (sky_width - mGameOverBmp.getWidth()) / 2;
        	
        	mPView.drawPic(canvas, mGameOverBmp, 0, 0, mGameOverBmp.getWidth(), mGameOverBmp.getHeight(), 
    				xx, yy, mGameOverBmp.getWidth(), mGameOverBmp.getHeight());
        	
        	int size = 22;
        	xx = (int) (sky_width - mPianoView.getTextWidth(size, score)) / 2;
        	// This moves the score text down into the game-over picture.
        	yy += (mGameOverBmp.getHeight() - size) / 2;
    		mPView.drawText(canvas, xx, yy, Color.rgb(255, 254, 183), size, score);    		
        }
        
        mPianoPanel.onRealDraw(canvas);
        
        // Spawning runs every frame, even after game over. Those notes are neither moved nor drawn
        // until reset clears the list.
        generateNote();		
        
        if (!isDead()) {
        	showTypeChangeButton(canvas);
        	showRockChangeButton(canvas);
        	mPianoView.drawText(canvas,10,25,Color.rgb(255, 254, 183), 20, score);
        }
	}
	
	public int getBubbleWidth() {
		return mBubbleWidth;
	}
	public int getBubbleHeight() {
		return mBubbleHeight;
	}
	
	private void decreaseLife() {
		mLife--;
	}
	
	/**
	 * Passing the running threshold raises the level by one. Example from reset: level 0 sets the
	 * threshold to 2, the third point reaches level 1 and raises it to 4, and the fifth point
	 * reaches level 2 and raises it to 7.
	 */
	private void increaseScore() {
		mScore++;
		if (mScore > mThisLevelScore) {
		    mLevel++;
			getInfoFromLevel(mLevel);
		}
	}
	
	private boolean isDead() {
		return mLife == 0;
	}
	
	private void reset() {
		// mThisLevelScore must be cleared before getInfoFromLevel because that method adds to it.
		// Emptying notes and zeroing the time make the next frame spawn at once.
		mLife = MAX_ROCK - 1;
		mCurrentTime = 0;
		mScore = 0;
		mLevel = 0;
		mThisLevelScore = 0;
		
		notes.clear();
		getInfoFromLevel(mLevel);
	}
	
	/**
	 * Levels in the table copy its step, interval and row and add its points to the threshold.
	 * From level 7 on, each level adds 10 points, raises the step by one up to 4 and cuts the
	 * interval by 40 ms down to 320; from level 6's 1400 ms, level 7 spawns every 1360 ms.
	 */
	private void getInfoFromLevel(int level) {
		if (level < mLevelsMap.size()) {
			LevelStruct ls = mLevelsMap.get(level);
			if (ls != null) {
				mStep = ls.Step;
				mIntervalMilliSecond = ls.Interval;
				mBubbleHeightIdx = ls.HeightIdx;
				mThisLevelScore += ls.ThisLevelScore;
			}
		}
		else {
			mThisLevelScore += 10;
			mStep++;
			if (mStep > 4) mStep = 4;
			mIntervalMilliSecond = mIntervalMilliSecond - 40;
			if (mIntervalMilliSecond < 320) {
				mIntervalMilliSecond = 320;
			}
		}
	}
	
	private int getType() {
		SharedPreferences dataStore = mContext.getSharedPreferences(Piano.KIDS_PIANO, Context.MODE_PRIVATE);
		int type = dataStore.getInt(Piano.SHOOT_TYPE, DOREMI_NOTE);
		return type;
	}
	
	private int getRock() {
		SharedPreferences dataStore = mContext.getSharedPreferences(Piano.KIDS_PIANO, Context.MODE_PRIVATE);
		int rock = dataStore.getInt(Piano.ROCK_TYPE, DOREMI_ROCK);
		return rock;
	}
	
	private void setType(int type) {
		SharedPreferences dataStore = mContext.getSharedPreferences(Piano.KIDS_PIANO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = dataStore.edit();
		editor.putInt(Piano.SHOOT_TYPE, type);
		// commit writes to storage synchronously before returning.
		editor.commit();
	}
	
	private void setRock(int type) {
		SharedPreferences dataStore = mContext.getSharedPreferences(Piano.KIDS_PIANO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = dataStore.edit();
		editor.putInt(Piano.ROCK_TYPE, type);
		editor.commit();
	}
	
	private void showTypeChangeButton(Canvas canvas) {
		// The button shows the picture for the current type.
		if (mPianoPanel.getType() == DOREMI_NOTE) {
			mPView.drawPic(canvas, mTypeDoReMiBmp, 0, 0, mTypeDoReMiBmp.getWidth(), mTypeDoReMiBmp.getHeight(), 
					sky_width - mTypeDoReMiBmp.getWidth() - FRAME_BORDER, 0, mTypeDoReMiBmp.getWidth(), mTypeDoReMiBmp.getHeight());
		}
		else {
			// Every type other than DOREMI_NOTE, WUXIANPU_NOTE included, shows the ABC picture.
			mPView.drawPic(canvas, mTypeABCBmp, 0, 0, mTypeABCBmp.getWidth(), mTypeABCBmp.getHeight(), 
					sky_width - mTypeABCBmp.getWidth() - FRAME_BORDER, 0, mTypeABCBmp.getWidth(), mTypeABCBmp.getHeight());
		}
	}
	
	private void showRockChangeButton(Canvas canvas) {
		// Any unknown rock value draws the DoReMi picture.
		switch (mRockType) {
		case ABC_ROCK:
			mPView.drawPic(canvas, mRockABCBmp, 0, 0, mRockABCBmp.getWidth(), mRockABCBmp.getHeight(), 
					sky_width - mRockABCBmp.getWidth() - ROCK_BORDER, 0, mRockABCBmp.getWidth(), mRockABCBmp.getHeight());
			break;
		case NOTE_ROCK:
			mPView.drawPic(canvas, mRockNoteBmp, 0, 0, mRockNoteBmp.getWidth(), mRockNoteBmp.getHeight(), 
					sky_width - mRockNoteBmp.getWidth() - ROCK_BORDER, 0, mRockNoteBmp.getWidth(), mRockNoteBmp.getHeight());
			break;
		case MIX_ROCK:
			mPView.drawPic(canvas, mRockMixBmp, 0, 0, mRockMixBmp.getWidth(), mRockMixBmp.getHeight(), 
					sky_width - mRockMixBmp.getWidth() - ROCK_BORDER, 0, mRockMixBmp.getWidth(), mRockMixBmp.getHeight());
			break;
		default:
			mPView.drawPic(canvas, mRockDoReMiBmp, 0, 0, mRockDoReMiBmp.getWidth(), mRockDoReMiBmp.getHeight(), 
					sky_width - mRockDoReMiBmp.getWidth() - ROCK_BORDER, 0, mRockDoReMiBmp.getWidth(), mRockDoReMiBmp.getHeight());
			break;
		}
	}
	
	
	public boolean onTouchEvent(int iAction, int x, int y) {
		// The panel sees every action first, so key presses reach the game even when a tap also
		// lands on a button.
		mPianoPanel.onTouchEvent(iAction, x, y);
		if (iAction == MotionEvent.ACTION_DOWN) {
			// Return and replay respond only when dead, type and rock only when alive. The rock
			// region reaches the right edge and so covers the type button, where this else-if
			// order lets the type change win.
			if (isHitInReturnBtn(x, y)) {
				mContext.finish();
			}
			else if (isHitInReplayBtn(x, y)) {
				reset();
			}
			else if (isHitInTypeChangeRegion(x, y)) {
				changeType();
			}
			else if (isHitInRockChangeRegion(x, y)) {
				changeRock();
			}
		}
    	return false;
	}
	
	/**
	 * Fires the key chosen by switchWeapon for one frame. It hits at most one matching note, draws
	 * a beam to it and shows that key's picture, then clears back to 0.
	 */
	class Weapon {
		private int mWeaponKey = 0;
		/**
		 * Both tables are indexed by the weapon key, so keys must lie in 0..7. Index 0 is the idle
		 * picture with a transparent beam.
		 */
		private Bitmap[] weaponBmps = new Bitmap[8];
		private int[] colors = new int[8];
		private int weaponXX = 0;
		private int weaponYY = sky_height - 19;
		private Paint mPaint = null;
		
		private void init(KidsPiano context) {
			weaponBmps[0] = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.weapon0)).getBitmap();
			weaponBmps[1] = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.weapon1)).getBitmap();
			weaponBmps[2] = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.weapon2)).getBitmap();
			weaponBmps[3] = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.weapon3)).getBitmap();
			weaponBmps[4] = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.weapon4)).getBitmap();
			weaponBmps[5] = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.weapon5)).getBitmap();
			weaponBmps[6] = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.weapon6)).getBitmap();
			weaponBmps[7] = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.weapon7)).getBitmap();
			
			colors[0] = Color.TRANSPARENT;
			colors[1] = Color.rgb(246, 39, 34);
			colors[2] = Color.rgb(255, 142, 41);
			colors[3] = Color.rgb(244, 226, 49);
			colors[4] = Color.rgb(18, 208, 64);
			colors[5] = Color.rgb(62, 40, 255);
			colors[6] = Color.rgb(37, 204, 255);
			colors[7] = Color.rgb(161, 24, 227);
			
			weaponXX = (sky_width - weaponBmps[0].getWidth()) / 2;
			refreshSkyHeight();
			
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		
		private void refreshSkyHeight() {
			weaponYY = sky_height - 19;
		}
		
		private void setWeapon(int key) {
			mWeaponKey = key;
		}
		
		/**
		 * A hit needs a note not yet shot and a non-zero weapon key equal to the note's picture
		 * index. A hit marks the note removed, plays the hit sound and scores, which can raise the
		 * level.
		 */
		private boolean checkShoot(MoveObject note) {
			boolean bShoot = false;
			
			if (note != null) {
				if (!note.mbRemoved && mWeaponKey != 0) {
					if (note.mPicIdx == mWeaponKey) {
						mSoundManager.shootHit();
						note.mbRemoved = true;
						increaseScore();
						bShoot = true;
					}
				}
			}
			return bShoot;
		}
		private void onRealDraw(Canvas canvas) {
			for (int ii=0; ii<notes.size(); ++ii) {
				MoveObject note = notes.get(ii);
				
				// The loop stops at the first hit, so one press shoots at most the earliest
				// matching note in the list.
				if ( !checkShoot(note) ) continue;
				
				mPaint.setColor(colors[mWeaponKey]);
				mPaint.setStrokeWidth(2);
				
				// The beam runs from the centre of the note's cell to the bottom centre of the
				// sky.
				int middleXX = note.xx + mBubbleWidth / 2;
				int middleYY = note.yy + mBubbleHeight / 2;
				
				mPView.drawLine(canvas, middleXX, middleYY, sky_width / 2, sky_height, mPaint);
				
				break;
			}
			
			mPView.drawPic(canvas, weaponBmps[mWeaponKey], 0, 0, weaponBmps[mWeaponKey].getWidth(), weaponBmps[mWeaponKey].getHeight(),
	        		weaponXX, weaponYY, weaponBmps[mWeaponKey].getWidth(), weaponBmps[mWeaponKey].getHeight());
			
			setWeapon(0);
		}
	}
	
	public void switchWeapon(int key) {
		weapon.setWeapon(key);
	}
	
	/**
	 * The hit box uses the ABC picture's size whichever picture is shown. In baby mode a tap here
	 * only shows a toast.
	 */
	private boolean isHitInTypeChangeRegion(int x, int y) {
		if (!isDead()) {
			if (x > sky_width - mTypeABCBmp.getWidth() - FRAME_BORDER && 
			x < sky_width && 
			y > 0 && 
			y < mTypeABCBmp.getHeight()) {
				if (mContext.isBabyMode()) {
	    			Toast.makeText(mContext, R.string.off_baby_mode, Toast.LENGTH_SHORT).show();
	    		}
				else {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean isHitInRockChangeRegion(int x, int y) {
		if (!isDead()) {
			if (x > sky_width - mRockABCBmp.getWidth() - ROCK_BORDER && 
			x < sky_width && 
			y > 0 && 
			y < mRockABCBmp.getHeight()) {
				if (mContext.isBabyMode()) {
	    			Toast.makeText(mContext, R.string.off_baby_mode, Toast.LENGTH_SHORT).show();
	    		}
				else {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * ABC becomes DoReMi, and any other type becomes ABC; the panel's new value is then saved.
	 */
	private void changeType() {
		if (mPianoPanel.getType() == ABC_NOTE) {
			mPianoPanel.setType(DOREMI_NOTE);
		}
		else {
			mPianoPanel.setType(ABC_NOTE);
		}
		setType(mPianoPanel.getType());
	}
	
	/**
	 * Cycles DoReMi, ABC, note, mix and back to DoReMi, saving each choice.
	 */
	private void changeRock() {
		int iRockType = mRockType;
		if (++iRockType > MAX_ROCK) {
			iRockType = DOREMI_ROCK;
		}
		mRockType = iRockType;
		setRock(mRockType);
	}
	
	/**
	 * Replay is the lower right quarter of the centred game-over picture; a 320-wide sky and a
	 * 200-wide picture give x from 160 to 260. In baby mode any tap after game over replays.
	 */
	private boolean isHitInReplayBtn(int x, int y) {
		if (isDead()) {
    		if (mContext.isBabyMode()) {
    			return true;
    		}
    		int gameovertop = (sky_height - mGameOverBmp.getHeight()) / 2;
    		int top = gameovertop + mGameOverBmp.getHeight() / 2;
            int left = sky_width / 2;
            int right = left + mGameOverBmp.getWidth() / 2;
            int bottom = gameovertop + mGameOverBmp.getHeight();
            
            if (x > left && x < right && y > top && y < bottom) {
            	return true;
            }
    	}
    	return false;
	}
	
	/**
	 * Return mirrors replay in the lower left quarter, x from 60 to 160 in the same example, and
	 * never fires in baby mode.
	 */
	private boolean isHitInReturnBtn(int x, int y) {
		if (isDead()) {
    		if (mContext.isBabyMode()) {
    			return false;
    		}
    		int gameovertop = (sky_height - mGameOverBmp.getHeight()) / 2;
    		int top = gameovertop + mGameOverBmp.getHeight() / 2;
            int right = sky_width / 2;
            int left = right - mGameOverBmp.getWidth() / 2;
            int bottom = gameovertop + mGameOverBmp.getHeight();
            
            if (x > left && x < right && y > top && y < bottom) {
            	return true;
            }
    	}
    	return false;
	}

	private void drawNotes(Canvas canvas) {
		MoveObject note = null;
		int iPicYY;
		for (int ii=0; ii<notes.size(); ++ii) {
			iPicYY = 0;
			
			note = notes.get(ii);
			if (note != null) {
				iPicYY = note.mPicYY;
				// The rock style picks the sprite row: DoReMi uses row 1, ABC row 0 and note row
				// 2. Mix keeps the row the note got when it spawned.
				switch (mRockType) {
				case DOREMI_ROCK:
					iPicYY = getBubbleHeight();
					break;
				case ABC_ROCK:
					iPicYY = 0;
					break;
				case NOTE_ROCK:
					iPicYY = getBubbleHeight() * 2;
					break;
				default:
					break;
				}
				mPView.drawPic(canvas, mPView.getBubbleBmp(), note.mPicXX, iPicYY, getBubbleWidth(), getBubbleHeight(),
						note.xx, note.yy, getBubbleWidth(), getBubbleHeight());
				
				// A shot note stops falling and slides 20 pixels a frame away from the centre line
				// until it leaves the sky sideways.
				if (note.mbRemoved) {
					if (note.xx > sky_width / 2) {
						note.xx += 20;
					}
					else {
						note.xx -= 20;
					}
					
				}
				else {
					note.yy += mStep;
				}
				
				// isOutOfSky also takes a life, so it runs once per note per frame. Stepping ii
				// back keeps the next note from being skipped after the removal.
				if (isOutOfSky(note)) {
					notes.remove(ii);
					ii--;
				}
			}
		}
	}
	
	/**
	 * A note is gone when its bottom passes sky_height, which costs a life and plays the piano hit
	 * sound, or when it has fully left the sky sideways. A null entry also counts as gone.
	 */
	private boolean isOutOfSky(MoveObject note) {
		boolean bOutOfSky = true;
		
		if (note != null) {
			if (note.yy + getBubbleHeight() > sky_height) {
				decreaseLife();
				mSoundManager.pianoHit();
			}
			else if (note.xx > sky_width || note.xx < - getBubbleWidth()) {
				// a shot note has left the sky sideways
			}
			else {
				bOutOfSky = false;
			}
		}
		return bOutOfSky;
	}
	
	private void generateNote() {
		 // A note spawns when the list is empty or the level's interval has passed; mCurrentTime
		 // of 0 after reset makes the first frame spawn.
		 if (notes.size() == 0 || System.currentTimeMillis() - mCurrentTime > mIntervalMilliSecond) {
         	mCurrentTime = System.currentTimeMillis();
         	
         	int nSeed = sky_width - mBubbleWidth;
         	// The key is 1 to 7 and also picks the sprite column, except that with isSi key 7 uses
         	// column 10. Example: key 3 with 29-pixel cells reads the sheet from x 87.
         	int keyNote = (mRand.nextInt(mBubbleWidthSeed) + 1);
         	int iKeyColumn = keyNote;
         	if (iKeyColumn == 7 && Piano.getInstance().isSi()) {
         		iKeyColumn = 10;
         	}
         	int xx = iKeyColumn * getBubbleWidth();
         	
         	// Rows 0 to 2 are used as given, and level 6's row 3 becomes a random row for each
         	// note.
         	int heightIdx = mBubbleHeightIdx;
         	if (heightIdx > ROWS - 1) {
         		heightIdx = mRand.nextInt(ROWS);
         	}
         	int yy = heightIdx * getBubbleHeight();
         	
         	// nSeed must be positive or nextInt throws, so the sky must be wider than one cell.
         	// The note starts at a random x below nSeed, one cell height above the top.
         	MoveObject note = new MoveObject(mRand.nextInt(nSeed), -mBubbleHeight, xx, yy, keyNote);
         	notes.add(note);
		 }
	}
	
	/**
	 * Entries are step, spawn interval in ms, sprite row and points. getInfoFromLevel treats every
	 * level below the map size as a table level.
	 */
	private void initLevelStructs() {
		mLevelsMap = new HashMap<Integer, LevelStruct>();
		
		mLevelsMap.put(0, new LevelStruct(2, 5000, 0, 2));
		mLevelsMap.put(1, new LevelStruct(2, 3600, 1, 2));
		mLevelsMap.put(2, new LevelStruct(2, 3000, 2, 3));
		
		mLevelsMap.put(3, new LevelStruct(3, 2800, 0, 5));
		mLevelsMap.put(4, new LevelStruct(3, 2200, 1, 5));
		mLevelsMap.put(5, new LevelStruct(3, 1600, 2, 6));
		mLevelsMap.put(6, new LevelStruct(4, 1400, 3, 5));
	}
	/**
	 * Step is pixels fallen per frame, Interval the ms between spawns, HeightIdx the sprite row
	 * (above 2 means random), and ThisLevelScore the points added to the level-up threshold.
	 */
	class LevelStruct {
		public int Step;
		public int Interval;
		public int HeightIdx;
		public int ThisLevelScore;
		
		public LevelStruct(int step, int interval, int heightidx, int levelScore) {
			Step = step;
			Interval = interval;
			HeightIdx = heightidx;
			ThisLevelScore = levelScore;
		}
	}
	
	public int getLife() {
		return mLife;
	}
	
	
}
