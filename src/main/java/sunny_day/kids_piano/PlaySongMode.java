/*
 * Runs the song-practice mode of the kids piano: a song is loaded from a raw resource as a note
 * list, upcoming notes fill the left panel, and each touch is checked against the note due next,
 * with mistakes counted toward a five-star score shown at the end. A java.util.Timer fires ticks
 * that mTask forwards to mHandler, and the handler plays notes on the handler's thread, spaced by
 * the rhythm that SongWithRhythm reports. The play index and the panel index both advance only in
 * hitEnd, so the panel stays a fixed number of notes ahead of the note being played. init must run
 * first, because it takes the left panel from the view and loads the song that every other method
 * reads.
 */
package sunny_day.kids_piano;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PlaySongMode extends BaseMode {

	// play song
	public static final int RAND_FAVORITE_SONG = -1;
	private static final int RAND_TYPE_NONE = 0;
	private static final int RAND_TYPE_FAVORITE = 1;
	private static final int SONG_CNT = 52;
	/**
	 * Static, so the random choice made by setSongID carries over to every later instance and to
	 * each reload in loadSong.
	 */
	private static int mRandType = RAND_TYPE_NONE;
	private static final String PLAYSONG_REPEAT = "playsong_repeat";
	private boolean mRepeat = false;
	/**
	 * Pause in milliseconds between the end of an autoplayed song and its restart when repeat is
	 * on.
	 */
	private int mRepeatPauseMSecond = 2000;
	/**
	 * The song, lyrics and title resources are static and start at the defaults, so whatever
	 * setSongID picked is still in force when a new instance calls init.
	 */
	private static int mSongID = R.raw.default_song;
	private static int mLyricsID = R.string.word_0;
	private static int mSongNameID = R.string.song_0;
	/**
	 * Key ID given to the separate extra-key button; it is never a value that Piano.is8PianoKey
	 * accepts, so touch, autoplay and drawing use it to tell that button apart from the eight
	 * piano keys.
	 */
	public static final int EXTRA_KEY = 100;
	private static final int EXTRA_KEY_WIDTH = 70;
	private static final int EXTRA_KEY_HEIGHT = 70;
	private static final int AUTOPLAY_TIMER = 1;
	private static final int SCORE_WIDTH_HEIGHT = 48;
	private static final int SCORE_X = 60;
	private static final int SCORE_TITLE_X = 200;
	private static final int SCORE_Y = 45;
	private static final int SCORE_TITLE_Y = 32;
	private int mScoreTextColor = Color.rgb(255, 3, 3);
	/**
	 * Star thresholds filled in init: star i is lit while mWrongSum is below SCORE_ARRAY[i]. For
	 * example, 5 wrong presses gives 5<20, 5<12 and 5<7 lit, while 5<4 and 5<1 are grey, so 3
	 * stars.
	 */
	private int[] SCORE_ARRAY = new int[5];
	/**
	 * Set by onRealDraw while the score screen is showing, so onTouchEvent then ignores the sound,
	 * record, autoplay, lyrics and replay buttons, which are not drawn.
	 */
	private boolean mHideBtns = false;
	private int mLastKey = 0;
	private int mShinningKey = 0; // 当前闪烁的琴键，如果为0 表示没有琴键闪烁
	/**
	 * Note shown in the hint bubble; set to the due note by setNextPlayKeyIndex, and to the last
	 * pressed key after the song ends.
	 */
	private int mBubbleKey = 0;
	private boolean mbShowExtraKey = false;
	private CSongNotation song = new CSongNotation(); // 曲谱
	private SongWithRhythm songWithRhythm = null; // 带有节拍的曲谱
	CLeftKeysPanel mLeftKeysPanel = null;
	private int mSongNoteIndexToPlay = 0;
	private int mSongNoteIndexToShow = 0; // 下一个需要显示到左侧面板上的音符
	private boolean mRight = false; // 是否已经按对了
	private boolean mLoadSongSuccess = false;
	private int mWrongTimes = 0; // 当前音符按错的次数, 达到3次时播放 try again
	private boolean mSongFinish = false;
	private boolean mAutoPlay = false;
	private Timer mTimer = null;
	/**
	 * Wall-clock time before which autoplay ticks do nothing; 0 makes the next tick play at once.
	 */
	private long mNextAutoPlayTime = 0;

	// 评分机制
	private int mWrongSum = 0;
	/**
	 * Cleared as soon as autoplay is used, so the score screen appears only for a song played
	 * entirely by hand since the last reset.
	 */
	private boolean mMakeScore = true;
	/**
	 * Set by the first key touch after a reset; move and release handling do nothing until it is
	 * set.
	 */
	private boolean mBeginPlayNewSong = false;

	private long getCurrentTimeInMS() {
		return System.currentTimeMillis();
	}

	/**
	 * Locks the context for the duration of autoplay; stopAutoPlay undoes this unless baby mode is
	 * on.
	 */
	private void startAutoPlay() {
		mAutoPlay = true;
		if (mContext != null) {
			mContext.lock();
		}
	}

	private void stopAutoPlay() {
		mAutoPlay = false;
		if (mContext != null) {
			if (!mContext.isBabyMode()) {
				mContext.unlock();
			}
		}
		mPianoView.invalidate();
	}

	/**
	 * Clearing mAutoPlay is enough to silence playback while paused: the timer keeps ticking, but
	 * the handler does nothing while mAutoPlay is false.
	 */
	@Override
	public void onPause(){
		stopAutoPlay();
		super.onPause();
	}

	/**
	 * Maps a 0-based song index to its raw resource, from 0 to 51; any other index, including -1,
	 * falls back to default_song.
	 */
	private static int getSongResourceID(int iSongIndex) {
		int ret = R.raw.default_song;
		int[] arrayRawID = { R.raw.happy_new_year, R.raw.how_do_you_do,
				R.raw.the_basic_song, R.raw.ten_little_babies, R.raw.tigers_2,
				R.raw.singsingtogether, R.raw.abc_song, R.raw.song_of_joy,
				R.raw.edelweiss, R.raw.do_re_mi, R.raw.always_with_me,
				R.raw.yesterday_once_more, R.raw.princess, R.raw.three_blind_mice,
				R.raw.big_big_world, R.raw.red_river_valley, R.raw.helene,
				R.raw.jingle_bells, R.raw.three_blue_pigeons, R.raw.cradle_song,
				R.raw.star, R.raw.row_your_boat, R.raw.sound_of_silence,
				R.raw.oh_susanna, R.raw.mary_had_a_little_lamb,
				R.raw.old_mac_donald, R.raw.yankee_doodle, R.raw.my_heart_will_go_on,
	            R.raw.howl, R.raw.color_of_the_wind, R.raw.auld, R.raw.bingo,
	            R.raw.sakura, R.raw.hope, R.raw.jasmine, R.raw.bach, R.raw.clapyourhands,
	            R.raw.itsy, R.raw.jesusloveme, R.raw.bumblebee, R.raw.youaremysunshine,
	          R.raw.london, R.raw.doraemon, R.raw.joy_to_the_world, R.raw.a_tisket_a_tasket,
	          R.raw.aiken_drum, R.raw.alouette, R.raw.angles_we_have_heard_on_high,
	          R.raw.deck_the_halls, R.raw.ding_dong, R.raw.do_your_ears_hang_low,
	          R.raw.down_by_the_bay
		};
		if (iSongIndex >= 0 && iSongIndex < arrayRawID.length) {
			ret = arrayRawID[iSongIndex];
		}
		return ret;
	}

	/**
	 * Index i gives word_(i+1), so index 0 gives word_1; any index outside 0..51 falls back to
	 * word_0. getSongNameID uses the same numbering with song_ strings.
	 */
	private static int getLyricsID(int iSongIndex) {
		int ret = R.string.word_0;
		final int[] arrayLyricsID = { R.string.word_1, R.string.word_2,
				R.string.word_3, R.string.word_4, R.string.word_5,
				R.string.word_6, R.string.word_7, R.string.word_8,
				R.string.word_9, R.string.word_10, R.string.word_11,
				R.string.word_12, R.string.word_13, R.string.word_14,
				R.string.word_15, R.string.word_16, R.string.word_17,
				R.string.word_18, R.string.word_19, R.string.word_20,
				R.string.word_21, R.string.word_22, R.string.word_23,
				R.string.word_24, R.string.word_25, R.string.word_26,
				R.string.word_27, R.string.word_28, R.string.word_29,
				R.string.word_30, R.string.word_31, R.string.word_32,
				R.string.word_33, R.string.word_34, R.string.word_35,
				R.string.word_36, R.string.word_37, R.string.word_38,
				R.string.word_39, R.string.word_40, R.string.word_41,
				R.string.word_42, R.string.word_43, R.string.word_44,
				R.string.word_45, R.string.word_46, R.string.word_47,
				R.string.word_48, R.string.word_49, R.string.word_50,
				R.string.word_51, R.string.word_52
		};
		if (iSongIndex >= 0 && iSongIndex < arrayLyricsID.length) {
			ret = arrayLyricsID[iSongIndex];
		}
		return ret;
	}

	private static int getSongNameID(int iSongIndex) {
		int ret = R.string.song_0;
		final int[] arraySongNameID = { R.string.song_1, R.string.song_2,
				R.string.song_3, R.string.song_4, R.string.song_5,
				R.string.song_6, R.string.song_7, R.string.song_8,
				R.string.song_9, R.string.song_10, R.string.song_11,
				R.string.song_12, R.string.song_13, R.string.song_14,
				R.string.song_15, R.string.song_16, R.string.song_17,
				R.string.song_18, R.string.song_19, R.string.song_20,
				R.string.song_21, R.string.song_22, R.string.song_23,
				R.string.song_24, R.string.song_25, R.string.song_26,
				R.string.song_27, R.string.song_28, R.string.song_29,
				R.string.song_30, R.string.song_31, R.string.song_32,
				R.string.song_33, R.string.song_34, R.string.song_35,
				R.string.song_36, R.string.song_37, R.string.song_38,
				R.string.song_39, R.string.song_40, R.string.song_41,
				R.string.song_42, R.string.song_43, R.string.song_44,
				R.string.song_45, R.string.song_46, R.string.song_47,
				R.string.song_48, R.string.song_49, R.string.song_50,
				R.string.song_51, R.string.song_52
		};
		if (iSongIndex >= 0 && iSongIndex < arraySongNameID.length) {
			ret = arraySongNameID[iSongIndex];
		}
		return ret;
	}

	/**
	 * For RAND_FAVORITE_SONG a random index 0..51 is drawn and, if it maps to the song already
	 * selected, redrawn once; the second draw is kept even if it is the same song. Any other index
	 * turns random mode off.
	 */
	public static void setSongID(int iSongIndex) {
		if (iSongIndex == RAND_FAVORITE_SONG) {
			// 随机选一首
			mRandType = RAND_TYPE_FAVORITE;
			Random rand = new Random();
			// 尽量不和当前的歌一样，只重选一次
			iSongIndex = rand.nextInt(SONG_CNT);
			if (getSongResourceID(iSongIndex) == mSongID) {
				iSongIndex = rand.nextInt(SONG_CNT);
			}
		} else {
			mRandType = RAND_TYPE_NONE;
		}
		mSongID = getSongResourceID(iSongIndex);
		mLyricsID = getLyricsID(iSongIndex);
		mSongNameID = getSongNameID(iSongIndex);
	}

	/**
	 * Lyrics text shorter than 6 characters counts as having no lyrics, which hides the lyrics
	 * button and ignores taps on its area.
	 */
	private boolean hasLyrics() {
		return mContext.getResources().getText(mLyricsID).length() >= 6;
	}

	/**
	 * A stored repeat value other than 0 turns repeat on. The thresholds are filled after the song
	 * loads, which is fine because only the score drawing reads them.
	 */
	@Override
	public void init(KidsPiano context, PianoView pianoView) {
		super.init(context, pianoView);
		mRepeat = (Piano.getStorageValue(context, PLAYSONG_REPEAT, 0) != 0);
		mLeftKeysPanel = mPianoView.mLeftKeysPanel;
		mLeftKeysPanel.clearKeys();
		mLeftKeysPanel.setUpBrickRight();
		resetSong_MaybeRand(); // 这里面会load song
		SCORE_ARRAY[0] = 20;
		SCORE_ARRAY[1] = 12;
		SCORE_ARRAY[2] = 7;
		SCORE_ARRAY[3] = 4;
		SCORE_ARRAY[4] = 1;
	}

	// @param iNextKeyIndex 本来下面要弹的key,从0开始index。
	private void setNextPlayKeyIndex(int iNextKeyIndex) {
		mWrongTimes = 0;
		mSongNoteIndexToPlay = iNextKeyIndex;
		mBubbleKey = song.getNotation(mSongNoteIndexToPlay);
		mbShowExtraKey = false;
		if (Piano.isExtraKey(mBubbleKey)) {
			mbShowExtraKey = true;
		}
		if (mSongNoteIndexToPlay >= song.getNotationCnt()) {
			songFinish();
		}
	}

	// Reset the song to the beginning, loading it only if it is not loaded yet.
	private void resetSong() {
		if (!mLoadSongSuccess) {
			if (!loadSong()) {
				return;
			}
		}
		mSongFinish = false;
		mWrongSum = 0; // clear wrong key
		mMakeScore = true;
		mBeginPlayNewSong = false;
		mLeftKeysPanel.setUpBrickRight();
		setNextPlayKeyIndex(0);
		// 要draw 的范围
		int iLeftKeysPanelCnt = mLeftKeysPanel.getKeyMaxCnt();
		// start from the first symbol index
		mSongNoteIndexToShow = 0;
		for (; mSongNoteIndexToShow < iLeftKeysPanelCnt; ++mSongNoteIndexToShow) {
			mLeftKeysPanel.pushKey(song.getNotation(mSongNoteIndexToShow));
		}
		// reset song with rhythm
		if (songWithRhythm != null) {
			songWithRhythm.resetPos();
		}
	}

	/**
	 * In random mode loadSong picks and loads a new song first, so the resetSong call sees
	 * mLoadSongSuccess set and does not load a second time.
	 */
	private void resetSong_MaybeRand() {
		if (mRandType == RAND_TYPE_FAVORITE) {
			// 随机模式下先换一首歌
			if (!loadSong()) {
				return;
			}
		}
		resetSong();
		if (mRandType == RAND_TYPE_FAVORITE) {
			Toast.makeText(mContext, mSongNameID, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * songWithRhythm is dropped before it is rebuilt, because loadSongWithRhythm only creates one
	 * when the field is null and would otherwise keep the previous song's rhythm.
	 */
	private boolean loadSong() {
		boolean ret = true;
		if (mRandType == RAND_TYPE_FAVORITE) {
			// 随机读取另外一首歌
			setSongID(RAND_FAVORITE_SONG);
		}
		mLoadSongSuccess = song.init(mContext.getResources().openRawResource(
				mSongID));
		if (!mLoadSongSuccess) {
			ret = false;
		} else {
			songWithRhythm = null;
			loadSongWithRhythm();
		}
		return ret;
	}

	// screen coordinate
	private boolean isInExtraKey(int x, int y) {
		return (x >= mPiano.getExtraKeyX() - 5
				&& x <= mPiano.getExtraKeyX() + EXTRA_KEY_WIDTH + 5
				&& y >= mPiano.getExtraKeyY() - 5 && y <= mPiano.getExtraKeyY()
				+ EXTRA_KEY_HEIGHT + 5);
	}

	private void showLyrics() {
		new AlertDialog.Builder(mContext).setTitle(mSongNameID)
				.setMessage(mLyricsID)
				.setPositiveButton(R.string.close_lyrics,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
	}

	/**
	 * Builds the rhythm walker once per loaded song, from the same resource that the note list was
	 * read from.
	 */
	private void loadSongWithRhythm() {
		if (songWithRhythm == null) {
			songWithRhythm = new SongWithRhythm();
			songWithRhythm.init(mContext.getResources().openRawResource(mSongID));
		}
	}

	/**
	 * Toggles autoplay and turns off scoring for this run. When the song is part-played, the
	 * rhythm walker is rewound and stepped forward to the current play index, so timing resumes
	 * from the note the child reached. The timer is created only once and keeps running until
	 * destroy; the first tick comes after 100 ms and later ticks come every getTimerUnit()
	 * milliseconds.
	 */
	private void onClickAutoPlay() {
		mMakeScore = false;
		// 先得到 song with rhythm
		try {
			if (!mAutoPlay) {
				if (mSongFinish) {
					// 重新开始
					resetSong_MaybeRand();
				} else {
					// 先设置遍历类
					loadSongWithRhythm();
					songWithRhythm.resetPos();
					// 前移
					for (int i = 0; i < mSongNoteIndexToPlay; ++i) {
						songWithRhythm.moveToNextNotation();
					}
				}
				if (mTimer == null) {
					mTimer = new Timer();
					// A TimerTask can be scheduled only once, so each new timer gets a fresh task
					// that runs mTask's tick.
					mTimer.schedule(new TimerTask() {
						public void run() {
							mTask.run();
						}
					}, 100, songWithRhythm.getTimerUnit());
				}
				mNextAutoPlayTime = 0;
				startAutoPlay();
			} else {
				stopAutoPlay();
				mShinningKey = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the timer's own thread and only posts a message, so the note playing and view
	 * changes run in mHandler on the thread that created it.
	 */
	TimerTask mTask = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = AUTOPLAY_TIMER;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * On each due tick the handler plays the current note, marks it right and calls hitEnd to
	 * advance. The next play time is now plus the gap returned by moveToNextNotation, less 10 ms
	 * so tick spacing does not delay the note: at 1000 ms with a 500 ms gap, the next note plays
	 * from 1490 ms. After the last note it either stops, or with repeat waits mRepeatPauseMSecond,
	 * after which the next due tick sees the song finished and restarts it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTOPLAY_TIMER:
				long current = getCurrentTimeInMS();
				if (mAutoPlay && mNextAutoPlayTime <= current) {
					if (!mSongFinish) {
						mMakeScore = false;
						int iNotationToPlay = song
								.getNotation(mSongNoteIndexToPlay);
						mSoundManager.playPianoKey(iNotationToPlay);
						mRight = true;
						hitEnd();
						// A note outside the eight keys is highlighted as the extra-key button.
						int iHitKey = iNotationToPlay;
						if (!Piano.is8PianoKey(iHitKey)) {
							iHitKey = EXTRA_KEY;
						}
						if (mSongFinish) {
							if (!mRepeat) {
								stopAutoPlay();
								mNextAutoPlayTime = current + 10000000; // 不实际做了
							} else {
								mNextAutoPlayTime = current
										+ mRepeatPauseMSecond;
							}
							mShinningKey = 0;
						} else {
							mShinningKey = iHitKey;
							// 得到下次的时钟值加上现在时间即为下次autoplay的时间(毫秒), 提前10ms
							mNextAutoPlayTime = current
									+ songWithRhythm.moveToNextNotation() - 10;
						}
						mPianoView.invalidate();
					} else {
						if (mRepeat) {
							resetSong_MaybeRand();
							mPianoView.invalidate();
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Setting mTimer to null lets the next autoplay click create a new timer.
	 */
	@Override
	public void destroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * Always returns false. The branches are checked in order: sound button, record button,
	 * restart after a finished song, the on-screen buttons, and finally a piano key, which is
	 * checked only when autoplay is off.
	 */
	@Override
	public boolean onTouchEvent(int iAction, int x, final int y) {
		switch (iAction) {
		case MotionEvent.ACTION_DOWN:
			if (!mHideBtns && isInSoundBtn(x, y)) {
				showChangeSoundType();
			} else if (!mHideBtns && checkInRecordButton(x, y)) {
				return false;
			} else {
				// A finished song restarts on any touch when the score is showing, in baby mode,
				// or with repeat on. After an autoplayed song without repeat, touches reach the
				// buttons and keys instead, and keys just play freely through hitKey.
				if (mSongFinish
						&& (mMakeScore || mContext.isBabyMode() || mRepeat)) {
					mPianoView.invalidate();
					resetSong_MaybeRand();
				} else {
					if (!mLoadSongSuccess) {
						resetSong_MaybeRand();
					}
					if (!mHideBtns && mPiano.isInAutoPlayButton(x, y)) {
						onClickAutoPlay();
						mPianoView.invalidate();
					} else if (!mHideBtns && hasLyrics() && !mContext.isBabyMode()
							&& mPiano.isInLyricsButton(x, y)) {
						showLyrics();
					} else if (!mHideBtns && mPiano.isInReplayButton(x, y)) {
						mPianoView.invalidate();
						resetSong();
					} else if (!mAutoPlay) {
						mBeginPlayNewSong = true;
						mRight = false;
						int iHitKey = mPiano.get8PianoKeyID(x, y);
						if (!Piano.is8PianoKey(iHitKey)) {
							if (isInExtraKey(x, y)) {
								iHitKey = EXTRA_KEY;
							}
						}
						hitKey(iHitKey);
					}
				}
			}
			break;
		// Sliding onto a different key counts as releasing the old key and pressing the new one.
		case MotionEvent.ACTION_MOVE:
			if (!mAutoPlay && mBeginPlayNewSong) {
				int iHitKey = mPiano.get8PianoKeyID(x, y);
				if (!Piano.is8PianoKey(iHitKey)) {
					if (isInExtraKey(x, y)) {
						iHitKey = EXTRA_KEY;
					}
				}
				if (iHitKey != mLastKey) {
					hitEnd();
					hitKey(iHitKey);
				}
			}
			break;
		// The song advances here, on release, not on press: a correct press only sets mRight, and
		// hitEnd moves to the next note.
		case MotionEvent.ACTION_UP:
		default:
			if (mAutoPlay)
				break;

			if (mBeginPlayNewSong) {
				// last key to up
				mLastKey = 0;
				mShinningKey = 0;
				hitEnd();
				mPianoView.invalidate();
			}
			break;
		}
		return false;
	}

	/**
	 * The score screen replaces all buttons and hints. Each star's left edge is moved 58 pixels
	 * before drawing, so the five 48-pixel stars start at x=118, 176, 234, 292 and 350.
	 */
	@Override
	public void onRealDraw(Canvas canvas) {
		mPianoView.drawBackground(canvas);
		mPianoView.mLeftKeysPanel.onDraw(mPianoView, canvas);
		if (mSongFinish && mMakeScore) {
			mHideBtns = true;
			mPianoView.drawText(canvas, SCORE_TITLE_X, SCORE_TITLE_Y, mScoreTextColor, 24,
					mContext.getText(R.string.score));
			Rect rctScore = new Rect();
			rctScore.left = SCORE_X;
			rctScore.top = SCORE_Y;
			rctScore.right = rctScore.left + SCORE_WIDTH_HEIGHT;
			rctScore.bottom = rctScore.top + SCORE_WIDTH_HEIGHT;
			for (int i = 0; i < 5; ++i) {
				rctScore.left += 58;
				rctScore.right = rctScore.left + SCORE_WIDTH_HEIGHT;
				if (mWrongSum < SCORE_ARRAY[i]) {
					mPianoView.drawPic(canvas, R.drawable.score, rctScore);
				} else {
					mPianoView.drawPic(canvas, R.drawable.score_grey, rctScore);
				}
			}
		} else {
			mHideBtns = false;
			if (Piano.is8PianoKey(mShinningKey)) {
				mPianoView.drawShinningKey(canvas, mShinningKey);
			}
			drawBubble(canvas);
			if (mbShowExtraKey || mAutoPlay && mShinningKey == EXTRA_KEY) {
				if (mShinningKey == EXTRA_KEY) {
					mPianoView.drawHighLightExtraKey(canvas,
							mPiano.getExtraKeyX(), mPiano.getExtraKeyY());
				} else {
					mPianoView.drawNormalExtraKey(canvas,
							mPiano.getExtraKeyX(), mPiano.getExtraKeyY());
				}
			}
			drawNotation(canvas);
			if (hasLyrics() && !mContext.isBabyMode())
				mPianoView.drawLyricsButton(canvas);
			mPianoView.drawReplayButton(canvas);
			mPianoView.drawAutoPlayButton(canvas, !mAutoPlay);
			if (iOptionRecord == 1 && !mContext.isBabyMode()) {
				if (mbRecording) {
					mPianoView.drawStopRecordBtn(canvas);
				} else {
					mPianoView.drawRecordBtn(canvas);
				}
			}
			mPianoView.drawSoundBtn(canvas, mPiano.getSoundX(),
					mPiano.getSoundY());
		}
	}

	/**
	 * During autoplay the bubble follows the key being played; otherwise it shows the note due
	 * next.
	 */
	private void drawBubble(Canvas canvas) {
		int iBubbleKey = mBubbleKey;
		boolean bIsExtraKey = false;
		if (mAutoPlay) {
			iBubbleKey = mShinningKey;
			if (mShinningKey == EXTRA_KEY)
				bIsExtraKey = true;
		} else {
			bIsExtraKey = Piano.isExtraKey(iBubbleKey);
		}
		if (Piano.is8PianoKey(iBubbleKey)) {
			mPianoView.drawBubbleNote(canvas, iBubbleKey, mPiano.getBubbleX(),
					mPiano.getBubbleY());
			if (Piano.getInstance().getNoteID() != 2) {
				mPianoView.drawBubblePic(canvas, iBubbleKey,
						mPiano.getBubbleX() + Piano.BUBBLE_X_OFFSET, mPiano.getBubbleY() + Piano.BUBBLE_Y_OFFSET);
			}
		} else if (bIsExtraKey) {
			// 附加键
			mPianoView.drawBubblePic(canvas, 9,
					mPiano.getBubbleX() + 37, mPiano.getBubbleY() + 10);
		}
	}

	/**
	 * After a correct press the play index has not moved yet, because that waits for release, so
	 * the marker points one note ahead to show what comes next. The marker offsets above the key
	 * depend on the active skin template.
	 */
	private void drawNotation(Canvas canvas) {
		int iNextNotation;
		boolean bIsExtraKey = false;
		if (mAutoPlay) {
			iNextNotation = mShinningKey;
			if (mShinningKey == EXTRA_KEY)
				bIsExtraKey = true;
		} else {
			if (mRight) {
				iNextNotation = song.getNotation(mSongNoteIndexToPlay + 1);
			} else {
				iNextNotation = song.getNotation(mSongNoteIndexToPlay);
			}
			bIsExtraKey = Piano.isExtraKey(iNextNotation);
		}
		int x, y;
		if (Piano.is8PianoKey(iNextNotation)) {
			Rect rect = mPiano.getPianoKeyRect(iNextNotation);
			if (Piano.getInstance().getCurrentTemplate() == Piano.TEMPLATE_MOUSE_SKIN) {
				x = rect.left + rect.width() / 2 - 11;
				y = rect.top - 10;
			} else {
				x = rect.left + rect.width() / 2 - 14;
				y = rect.top - 42;
			}
		} else if (bIsExtraKey) {
			x = mPiano.getExtraKeyX() + 20;
			y = mPiano.getExtraKeyY() - 35;
		} else {
			return;
		}
		mPianoView.drawNotation(canvas, x, y);
	}

	// 碰到尽头
	private void hitEnd() {
		if (mRight) {
			// 按对了
			mRight = false;
			// 把当前位置的音标刷成亮色
			// 注意这里必须不能为负数
			mLeftKeysPanel.pushKey(song.getNotation(mSongNoteIndexToShow));
			// 跳到下一个需要显示的音标位置
			++mSongNoteIndexToShow;
			// 跳到下一个需要弹的键位置
			setNextPlayKeyIndex(mSongNoteIndexToPlay + 1);
		}
	}

	private void songFinish() {
		mSongFinish = true;
	}

	/**
	 * Touches outside the eight keys are ignored, and so is the extra key unless the current note
	 * needs it. The third and every later wrong press on the same note plays the try-again sound;
	 * mWrongSum keeps the total for the score.
	 */
	private void hitKey(int iHitKey) {
		if (Piano.is8PianoKey(iHitKey) || iHitKey == EXTRA_KEY
				&& mbShowExtraKey) {
			if (!mSongFinish) {
				// 正在弹奏当中
				int iNotationToPlay = song.getNotation(mSongNoteIndexToPlay);
				if (iNotationToPlay == iHitKey
						|| Piano.isExtraKey(iNotationToPlay)
						&& iHitKey == EXTRA_KEY) {
					// 要播放的音符 音和当前按键相等
					mLeftKeysPanel.setUpBrickRight();
					mRight = true;
					mSoundManager.playPianoKey(iNotationToPlay);
				} else {
					// 按错了键
					mLeftKeysPanel.setUpWrongClick();
					++mWrongSum;
					++mWrongTimes;
					if (mWrongTimes >= 3) {
						mSoundManager.playTryAgain();
					}
				}
			} else {
				// 弹奏结束之后只做提示音乐弹奏
				mLeftKeysPanel.setUpBrickRight();
				mSoundManager.playPianoKey(iHitKey);
				mBubbleKey = iHitKey;
			}
			mLastKey = iHitKey;
			mShinningKey = iHitKey;

			// 只有在按键的时候才真正去描绘
			mPianoView.invalidate();
		}
	}

	/**
	 * Menu item ID for the repeat toggle; the item's title names the action a tap will take, not
	 * the current state.
	 */
	private static final int MENU_REPEAT = 56;

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_REPEAT, 2, mRepeat ? R.string.repeat_off
				: R.string.repeat_on);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_REPEAT:
			changeRepeatMode(item); // 切换重复播放
			return true;
		}
		return false;
	}

	/**
	 * Blocked in baby mode. Turning repeat off while an autoplayed song sits finished stops
	 * autoplay and pushes the next play time far ahead, so the pending restart never happens. The
	 * choice is saved as 1 or 0, which init reads back.
	 */
	private void changeRepeatMode(MenuItem item) {
		if (mContext.isBabyMode()) {
			Toast.makeText(mContext, R.string.off_baby_mode,
					Toast.LENGTH_SHORT).show();
		} else {
			mRepeat = !mRepeat;
			if (mRepeat) {
				Toast.makeText(mContext, R.string.repeat_on,
						Toast.LENGTH_SHORT).show();
				item.setTitle(R.string.repeat_off);
			} else {
				Toast.makeText(mContext, R.string.repeat_off,
						Toast.LENGTH_SHORT).show();
				item.setTitle(R.string.repeat_on);
				if (mAutoPlay && mSongFinish) {
					// 取消autoplay
					stopAutoPlay();
					// 重置演奏时间下次肯定不能演奏
					mNextAutoPlayTime = getCurrentTimeInMS() + 10000000;
				}
			}
			Piano.setStorageValue(mContext, PLAYSONG_REPEAT,
					mRepeat ? 1 : 0);
		}
	}

	/**
	 * Refreshes the title each time the menu opens, since mRepeat may have changed after
	 * onCreateOptionsMenu set it.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem mi = menu.findItem(MENU_REPEAT);
		if (mRepeat) {
			mi.setTitle(R.string.repeat_off);
		} else {
			mi.setTitle(R.string.repeat_on);
		}
		return true;
	}
}
