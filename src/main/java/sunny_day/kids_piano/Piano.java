/*
 * Holds per-skin screen layout and resources for a piano screen, plus the integer key codes and
 * the checks that sort them. One shared instance keeps the current template: chooseTemplate resets
 * defaults, then fills in the backgrounds, pointer, bubble, sound and beat positions, button
 * drawables, six 34x34 button rectangles and a map from keys 1..8 to touch rectangles. The
 * hit-test and rectangle getters only read that state, so chooseTemplate must run before them;
 * until it has set a key map, mKeyRectMap is null. Two static helpers read and write int values in
 * SharedPreferences.
 */
package sunny_day.kids_piano;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.HashMap;

public class Piano {
	/**
	 * Package-visible name strings. When one is passed as val to getStorageValue or
	 * setStorageValue, it names both the SharedPreferences file and the int key inside it.
	 */
	static final String KIDS_PIANO		= "kids_piano";
	static final String TEMPLATE_SKIN 	= "template_skin"; //模板皮肤
	static final String FAFALE_LEVEL 	= "FaFaLe Level";   
	static final String SHOOT_TYPE 		= "Shoot Type";   
	static final String ROCK_TYPE 	     = "Rock Type";   
	static final String OPTIONS_NOTIFY  = "Options Notify";     //教程       
	static final String OPTIONS_RECORD  = "Options Record";     //播放录音
	static final String OPTIONS_SI 	 = "Options Si";       //选择拍子
	
	
	static final String open_count = "open count";

	public static final int    BUBBLE_X_OFFSET    	= 75;  //弹出泡泡的X坐标偏移
	public static final int    BUBBLE_Y_OFFSET    	= 2;  //弹出泡泡的Y坐标偏移
	//中音的数字和do re mi fa so la si对应
	public static final int UNKNOWN_KEY        = 0;   //未知key
	/**
	 * KEY_NOSOUND and END_KEY are outside every range that isValidKey tests, so both are reported
	 * as invalid keys.
	 */
	public static final int KEY_NOSOUND        = 199;   //空音key
	public static final int END_KEY            = 200;   //结尾标志
	public static final int MEDIUM_KEY_1	   =  1;  //中音1
	public static final int MEDIUM_KEY_2	   =  2;  //中音2
	public static final int MEDIUM_KEY_3	   =  3;  //中音3
	public static final int MEDIUM_KEY_4	   =  4;  //中音4
	public static final int MEDIUM_KEY_5	   =  5;  //中音5
	public static final int MEDIUM_KEY_6	   =  6;  //中音6
	public static final int MEDIUM_KEY_7	   =  7;  //中音7
	        //高音
	public static final int HIGH_KEY_1	       =  8;  //高音1
	public static final int HIGH_KEY_2	       =  9;  //高音2
	public static final int HIGH_KEY_3	       = 10;  //高音3
			//半音
	public static final int KEY_6_SHENG		= 26;  //6升
	public static final int KEY_4_SHENG		= 24;  //4升
	public static final int KEY_2_SHENG		= 22;  //2升
			//低音
	public static final int LOW_KEY_5			   = 105;  //低音5
	public static final int LOW_KEY_6			   = 106;  //低音6
	public static final int LOW_KEY_7			   = 107;  //低音7
	
	//模板皮肤id
	public static final int TEMPLATE_RAND              = 90;
	/**
	 * This is the starting value of mCurrentTemplate. chooseTemplate(TEMPLATE_UNKNOWN) on a fresh
	 * instance therefore does nothing, because the id equals the current one.
	 */
	public static final int TEMPLATE_UNKNOWN           = 0;
	public static final int TEMPLATE_PINK_DUCK         = 1;
	public static final int TEMPLATE_ADULT             = 2;
	public static final int TEMPLATE_MUSICAL_STAFF     = 3;
	public static final int TEMPLATE_COLOR_BUTTONS     = 4;
	public static final int TEMPLATE_YELLOW_BUS        = 5;
	public static final int TEMPLATE_PIANO             = 6;
	public static final int TEMPLATE_NOTE_PIANO        = 7;
	public static final int TEMPLATE_PINK_PIANO        = 8;
	public static final int TEMPLATE_NONOTE_MUSICAL    = 9;
	public static final int TEMPLATE_MOUSE_SKIN        = 10;
	public static final int TEMPLATE_ANIMAL_SKIN       = 11;
	/**
	 * Equals the highest skin id, so the random choice in chooseTemplate, modulo this count plus
	 * 1, lands in 1..11. It never yields TEMPLATE_MOUSE_GAME or a GAME_ id.
	 */
	public static final int TEMPLATE_SKIN_CNT       = 11;
    /**
     * This id lies outside the random range, so chooseTemplate reaches its case only when it is
     * passed explicitly.
     */
    public static final int TEMPLATE_MOUSE_GAME        = 100;
    
    //游戏界面的ID
    public static final int GAME_FANFANLE              = 101; 
    /**
     * Game ids share the template id space; chooseTemplate has a case for each of them and sets
     * only a few fields there.
     */
    public static final int GAME_SHOOT                 = 102;
	
	//****************静态函数****************************
	public static boolean isMediumKey(int iKey){
		return (iKey >= MEDIUM_KEY_1) && (iKey <= MEDIUM_KEY_7);
	}
	
	public static boolean isHighKey(int iKey){
		return (iKey >= HIGH_KEY_1) && (iKey <= HIGH_KEY_3);
	}
	
	public static boolean isLowKey(int iKey){
		return (iKey >= LOW_KEY_5) && (iKey <= LOW_KEY_7);
	}
	
	public static boolean isShengKey(int iKey){
		return (iKey == KEY_6_SHENG) || (iKey == KEY_4_SHENG) || (iKey == KEY_2_SHENG);
	}
	
	public static boolean isValidKey(int iKey){
		return isMediumKey(iKey) || isHighKey(iKey) || isLowKey(iKey) || isShengKey(iKey);
	}
	/**
	 * True for codes 1..8, the keys that every key-map initializer fills and that get8PianoKeyRect
	 * and get8PianoKeyID accept.
	 */
	public static boolean is8PianoKey(int iKey){
		return isMediumKey(iKey)  || (iKey == HIGH_KEY_1);
	}
	/**
	 * Every valid key that is not one of the eight piano keys: low 105..107, high 9..10 and the
	 * three sharps.
	 */
	public static boolean isExtraKey(int iKey){
		return isLowKey(iKey) || ((iKey >= HIGH_KEY_2) && (iKey <= HIGH_KEY_3)) || isShengKey(iKey);
	}
	//有效key的个数
	public static int getValidKeyCnt(){
		return 14;
	}
	/**
	 * Created eagerly when the class loads. getInstance hands out this one object, so a template
	 * chosen by one caller is seen by every caller.
	 */
	public static Piano _INSTANCE = new Piano();
	public static Piano getInstance(){
		return _INSTANCE;
	}
	/**
	 * Starts at TEMPLATE_UNKNOWN, so the first chooseTemplate call with any other id runs the full
	 * setup.
	 */
	private int mCurrentTemplate = TEMPLATE_UNKNOWN;
	/**
	 * These background ids hold until a template case overwrites them.
	 */
	private int mBKNormal = R.drawable.bk1;
	private int mBKLight = R.drawable.bk2;
	private int mLeftPanelColor = Color.rgb(0, 0, 0);
	//扩展音key的X
	private int mExtraKeyX;
	//扩展音key的Y
	private int mExtraKeyY;
	//泡泡的x
    private int mBubbleX;
    //泡泡的y
	private int mBubbleY;
	//播放录音按钮资源ID
	private int mReplayBtnRCID;   
	/**
	 * Each button Rect is allocated once and updated in place by chooseTemplate with set. A Rect
	 * obtained earlier from a getter therefore follows later template changes.
	 */
	private Rect mReplayBtnRect = new Rect();
	//歌词按钮资源ID
	private int mLyricsBtnRCID;   
	private Rect mLyricsBtnRect = new Rect();
	//自动播放按钮资源ID
	private int mAutoPlayBtnRCID;   
	private Rect mAutoPlayBtnRect = new Rect();
	//停止播放的资源id
	private int mStopBtnRCID;
	//录录按钮资源ID
	private int mRecordBtnRCID;   
	private Rect mRecordBtnRect = new Rect();
	//停止录制对应的按钮
	private int mStopRecBtnRCID;
	//选项按钮资源ID
	private int mOptionBtnRCID;   
	private Rect mOptionBtnRect = new Rect();
	//鼠标移动到选项按钮上的效果的资源ID
	private int mHotOptionBtnRCID; 
	//退出按钮资源ID
	private int mQuitBtnRCID; 
	private Rect mQuitBtnRect = new Rect();
	//指针ID
	private int mPointer;
	//每个key的矩形区域
	private HashMap<Integer, Rect> mKeyRectMap;
	//声音控制按钮的x位置
	private int mSoundX;
	//声音控制按钮的y位置
	private int mSoundY;
	/**
	 * chooseTemplate resets this to 1 before its switch. Some cases set 0 or 2; getNoteID returns
	 * the value.
	 */
	private int mNoteID = 1;
	//拍子的暗资源ID
	private int mSiDarkRCID = 0;
	/**
	 * Zero in both ids means the current skin has no beat images. chooseTemplate zeroes them every
	 * time, but it does not reset mSiOffsetX and mSiOffsetY, which keep the previous skin's
	 * values.
	 */
	private int mSiShineRCID = 0;
	//拍子的偏移量
	private int mSiOffsetX = 0;
	private int mSiOffsetY = 0;
	//是否选中拍子
	private boolean mSi = false;
	//背景颜色
	private int mBKColor = Color.BLACK;
	//选中拍子
	public void setSi(boolean bSi){
		// Read by getBubbleRect, which swaps column 7 for column 10 while this is true.
		mSi = bSi;
	}
	public int getCurrentTemplate(){
		return mCurrentTemplate;
	}
	//选择模板
	public void chooseTemplate(int iTemplateID){
		// Choosing the current id again is a no-op. TEMPLATE_RAND is resolved only after this
		// test, and it is never stored, so a random request always reinitializes. The random pick
		// can equal the current skin; the setup then simply runs again.
		if(mCurrentTemplate != iTemplateID){
			// The random id is millis % 11 + 1. For example, millis 1000 gives 1000 % 11 = 10,
			// which becomes template 11 (TEMPLATE_ANIMAL_SKIN).
			if(iTemplateID == TEMPLATE_RAND){
				//随机一个值
				iTemplateID = (int)(System.currentTimeMillis() % TEMPLATE_SKIN_CNT) + 1; 
			}
			//默认的资源
			mReplayBtnRCID    = R.drawable.replay;
			// The drawables and positions set before the switch apply to every template. Each case
			// overrides only the buttons it moves.
			mLyricsBtnRCID    = R.drawable.lyrics;
			mAutoPlayBtnRCID  = R.drawable.autoplay;
			mStopBtnRCID   = R.drawable.stop;
			mRecordBtnRCID    = R.drawable.rec;
			mStopRecBtnRCID   = R.drawable.rec_stop;
			mOptionBtnRCID           = R.drawable.option;
			mHotOptionBtnRCID = R.drawable.option_hot;
			mQuitBtnRCID      = R.drawable.quit;
			int iReplayBtnTop   = 5;
			int iReplayBtnLeft  = 342;
			int iLyricsBtnTop   = 5;
			int iLyricsBtnLeft  = 114;
			int iAutoPlayBtnTop   = 5;
			int iAutoPlayBtnLeft  = 383;
			int iRecordBtnTop     = 5;
			int iRecordBtnLeft    = 156;
			int iQuitBtnTop          = 5;
			int iQuitBtnLeft         = 426;
			int iOptionBtnTop         = 5;
			int iOptionBtnLeft        = 72;
			// Stored after random resolution, so getCurrentTemplate returns a concrete id, never
			// TEMPLATE_RAND.
			mCurrentTemplate = iTemplateID;
			mNoteID = 1;       //默认普通图片
			mSiDarkRCID = 0;
			mSiShineRCID = 0;
			// No case below changes mBKColor, so it is black after any call that reaches this
			// point.
			mBKColor = Color.BLACK;
			// An id with no case keeps the previous background, pointer, key map and positions,
			// but still gets the default button rectangles and resets.
			switch(mCurrentTemplate){
			// Moves the replay, autoplay and record buttons down to top 50. Lyrics, quit and
			// option keep the default top row.
			case TEMPLATE_ADULT:
				mBKNormal = R.drawable.bk_adult_1;
				mBKLight = R.drawable.bk_adult_2;
				Adult_InitKeyRectMap();
				mLeftPanelColor = Color.rgb(251, 188, 218);
				mExtraKeyX = 305;
				mExtraKeyY = 30;
				mBubbleX = 190;
				mBubbleY = 10;
				mPointer = R.drawable.flower;
				mSiDarkRCID = R.drawable.adult_si_1;
				mSiShineRCID = R.drawable.adult_si_2;
				mSiOffsetX = 380;
				mSiOffsetY = 185;
				mSoundX = 430;
				mSoundY = 285;
				//位置不同
				iReplayBtnTop  = 50;
				iReplayBtnLeft = 72;
				iAutoPlayBtnTop  = 50;
				iAutoPlayBtnLeft = 114;
				iRecordBtnTop    = 50;
				iRecordBtnLeft   = 426;
				break;
			// Uses a grid-shaped key map. The option button takes the default quit position (426,
			// 5), while quit moves below it to (426, 55).
			case TEMPLATE_COLOR_BUTTONS:
				mBKNormal = R.drawable.bk_color_btn_1;
				mBKLight = R.drawable.bk_color_btn_2;
				ColorBtn_InitKeyRectMap();
				mLeftPanelColor = Color.rgb(251, 188, 218);
				mExtraKeyX = 200;
				mExtraKeyY = 30;
				mBubbleX = 95;
				mBubbleY = 15;
				mPointer = R.drawable.flower;
				mSiDarkRCID = R.drawable.btn_si_1;
				mSiShineRCID = R.drawable.btn_si_2;
				mSiOffsetX = 280;
				mSiOffsetY = 225;
				mSoundX = 280;
				mSoundY = 60;
				//位置不同
				iRecordBtnTop  = 55;
				iRecordBtnLeft = 342;
				iLyricsBtnTop  = 55;
				iLyricsBtnLeft = 383;
				iQuitBtnTop    = 55;
				iQuitBtnLeft   = 426;
				iOptionBtnTop    = 5;
				iOptionBtnLeft   = 426;
				break;
			// Stacks all six buttons in one column at left 432.
			case TEMPLATE_MUSICAL_STAFF:
				mBKNormal = R.drawable.bk_musical_staff_1;
				mBKLight = R.drawable.bk_musical_staff_2;
				MusicalStaff_InitKeyRectMap();
				mLeftPanelColor = Color.rgb(251, 188, 218);
				mExtraKeyX = 350;
				mExtraKeyY = 25;
				mBubbleX = 195;
				mBubbleY = 15;
				mPointer = R.drawable.pink_arrow;
				mSiDarkRCID = R.drawable.musical_staff_si_1;
				mSiShineRCID = R.drawable.musical_staff_si_2;
				mSiOffsetX = 285;
				mSiOffsetY = 270;
				mSoundX = 60;
				mSoundY = 276;
				//位置不同
				iQuitBtnTop    = 15;
				iQuitBtnLeft   = 432;
				iOptionBtnTop  = 60;
				iOptionBtnLeft   = 432;
				iRecordBtnTop  = 105;
				iRecordBtnLeft = 432;
				iLyricsBtnTop  = 181;
				iLyricsBtnLeft = 432;
				iAutoPlayBtnTop  = 226;
				iAutoPlayBtnLeft = 432;
				iReplayBtnTop  = 271;
				iReplayBtnLeft = 432;
				break;
			// Same key map and button column as the musical staff skin, but with note image 2. No
			// beat images are set, so both Si ids stay 0.
			case TEMPLATE_NONOTE_MUSICAL:
				mNoteID = 2;
				mBKNormal = R.drawable.bk_musical_staff_3;
				mBKLight = R.drawable.bk_musical_staff_4;
				MusicalStaff_InitKeyRectMap();
				mLeftPanelColor = Color.rgb(251, 188, 218);
				mExtraKeyX = 350;
				mExtraKeyY = 25;
				mBubbleX = 220;
				mBubbleY = 15;
				mPointer = R.drawable.pink_arrow;
				mSoundX = 60;
				mSoundY = 276;
				//位置不同
				iQuitBtnTop    = 15;
				iQuitBtnLeft   = 432;
				iOptionBtnTop  = 60;
				iOptionBtnLeft   = 432;
				iRecordBtnTop  = 105;
				iRecordBtnLeft = 432;
				iLyricsBtnTop  = 181;
				iLyricsBtnLeft = 432;
				iAutoPlayBtnTop  = 226;
				iAutoPlayBtnLeft = 432;
				iReplayBtnTop  = 271;
				iReplayBtnLeft = 432;
				break;
			// Same layout as TEMPLATE_PIANO, but with note image 0 and no beat images.
			case TEMPLATE_NOTE_PIANO:
				mNoteID = 0;
				mBKNormal = R.drawable.bk_note_piano_1;
				mBKLight = R.drawable.bk_note_piano_2;
				Piano_InitKeyRectMap();
				mLeftPanelColor = Color.rgb(35, 139, 247);
				mExtraKeyX = 329;
				mExtraKeyY = 80;
				mBubbleX = 105;
				mBubbleY = 5;
				mPointer = R.drawable.bug;
				mSoundX = 262;
				mSoundY = 49;
				//位置不同
				iRecordBtnTop  = 5;
				iRecordBtnLeft = 72;
				iLyricsBtnTop  = 5;
				iLyricsBtnLeft = 258;
				iReplayBtnTop  = 5;
				iReplayBtnLeft = 300;
				iAutoPlayBtnTop  = 5;
				iAutoPlayBtnLeft = 342;
				iOptionBtnTop    = 5;
				iOptionBtnLeft   = 383;
				break;
				// Keeps the default note image 1 and sets beat images. The button layout matches
				// the other two piano skins.
				case TEMPLATE_PIANO:
				mBKNormal = R.drawable.bk_piano_1;
				mBKLight = R.drawable.bk_piano_2;
				Piano_InitKeyRectMap();
				mLeftPanelColor = Color.rgb(35, 139, 247);
				mExtraKeyX = 329;
				mExtraKeyY = 80;
				mBubbleX = 105;
				mBubbleY = 5;
				mPointer = R.drawable.bug;
				mSiDarkRCID = R.drawable.piano_si_1;
				mSiShineRCID = R.drawable.piano_si_2;
				mSiOffsetX = 365;
				mSiOffsetY = 170;
				mSoundX = 262;
				mSoundY = 49;
				//位置不同
				iRecordBtnTop  = 5;
				iRecordBtnLeft = 72;
				iLyricsBtnTop  = 5;
				iLyricsBtnLeft = 258;
				iReplayBtnTop  = 5;
				iReplayBtnLeft = 300;
				iAutoPlayBtnTop  = 5;
				iAutoPlayBtnLeft = 342;
				iOptionBtnTop    = 5;
				iOptionBtnLeft   = 383;
				break;
			// Shares the piano key map and button layout, with a pink panel color and note image
			// 0. It has no beat images.
			case TEMPLATE_PINK_PIANO:
				mNoteID = 0;
				mBKNormal = R.drawable.bk_note_pink_piano_1;
				mBKLight = R.drawable.bk_note_pink_piano_2;
				Piano_InitKeyRectMap();
				mLeftPanelColor = Color.rgb(255, 144, 235);
				mExtraKeyX = 329;
				mExtraKeyY = 80;
				mBubbleX = 105;
				mBubbleY = 5;
				mPointer = R.drawable.notation;
				mSoundX = 262;
				mSoundY = 49;
				//位置不同
				iRecordBtnTop  = 5;
				iRecordBtnLeft = 72;
				iLyricsBtnTop  = 5;
				iLyricsBtnLeft = 258;
				iReplayBtnTop  = 5;
				iReplayBtnLeft = 300;
				iAutoPlayBtnTop  = 5;
				iAutoPlayBtnLeft = 342;
				iOptionBtnTop    = 5;
				iOptionBtnLeft   = 383;
				break;
			// Uses bk1 and bk2, the same backgrounds the fields hold before any template is
			// chosen.
			case TEMPLATE_PINK_DUCK:
				mBKNormal = R.drawable.bk1;
				mBKLight = R.drawable.bk2;
				PinkDuck_InitKeyRectMap();
				mLeftPanelColor = Color.rgb(251, 188, 218);
				mExtraKeyX = 55;
				mExtraKeyY = 185;
				mBubbleX = 255;
				mBubbleY = 0;
				mPointer = R.drawable.notation;
				mSiDarkRCID = R.drawable.duck_si_1;
				mSiShineRCID = R.drawable.duck_si_2;
				mSiOffsetX = 400;
				mSiOffsetY = 185;
				mSoundX = 328;
				mSoundY = 276;
				//位置不同
				iRecordBtnTop  = 15;
				iRecordBtnLeft = 60;
				iQuitBtnTop    = 15;
				iQuitBtnLeft   = 432;
				iReplayBtnTop  = 271;
				iReplayBtnLeft = 60;
				iAutoPlayBtnTop  = 271;
				iAutoPlayBtnLeft = 102;
				iLyricsBtnTop  = 271;
				iLyricsBtnLeft = 390;
				iOptionBtnTop    = 271;
				iOptionBtnLeft   = 432;
				break;
				
			// No button positions are overridden, so all six buttons stay in the default row at
			// top 5.
			case TEMPLATE_ANIMAL_SKIN:
				mNoteID = 0;
				mBKNormal = R.drawable.bk_animal_1;
				mBKLight = R.drawable.bk_animal_2;
				Animal_InitKeyRectMap();
				mLeftPanelColor = Color.rgb(244, 231, 46);
				mExtraKeyX = 400;
				mExtraKeyY = 50;
				mBubbleX = 198;
				mBubbleY = 0;
				mPointer = R.drawable.notation;
				mSoundX = 75;
				mSoundY = 50;
				break;
			// Splits the buttons into two rows, at top 5 and top 46.
			case TEMPLATE_YELLOW_BUS:
				mBKNormal = R.drawable.bk_bus_1;
				mBKLight = R.drawable.bk_bus_2;
				YellowBus_InitKeyRectMap();
				mLeftPanelColor = Color.rgb(251, 226, 91);
				mExtraKeyX = 405;
				mExtraKeyY = 35;
				mBubbleX = 107;
				mBubbleY = 4;
				mPointer = R.drawable.bug;
				mSiDarkRCID = R.drawable.bus_si_1;
				mSiShineRCID = R.drawable.bus_si_2;
				mSiOffsetX = 400;
				mSiOffsetY = 140;
				mSoundX = 154;
				mSoundY = 218;
				//位置不同
				iQuitBtnTop    = 5;
				iQuitBtnLeft   = 68;
				iRecordBtnTop  = 46;
				iRecordBtnLeft = 65;
				iLyricsBtnTop  = 5;
				iLyricsBtnLeft = 297;
				iOptionBtnTop    = 5;
				iOptionBtnLeft   = 346;
				iReplayBtnTop  = 46;
				iReplayBtnLeft = 297;
				iAutoPlayBtnTop  = 46;
				iAutoPlayBtnLeft = 346;
				break;
			// Both background ids are the same drawable, so the normal and lit backgrounds look
			// alike.
			case TEMPLATE_MOUSE_GAME:
				mBKNormal = R.drawable.hitmouse_1;
				mBKLight = R.drawable.hitmouse_1;
				MOUSE_InitKeyRectMap();
				mLeftPanelColor = Color.rgb(253, 193, 1);
				mExtraKeyX = 329;
				mExtraKeyY = 80;
				mBubbleX = 54;
				mBubbleY = 7;
				mPointer = R.drawable.bug;
				mSoundX = 395;
				mSoundY = 20;
				//位置不同
				iQuitBtnTop    = 10;
				iQuitBtnLeft   = 380;
				iOptionBtnTop    = 10;
				iOptionBtnLeft   = 426;
				break;
			// All six buttons sit at top 284, in two groups of three spaced 42 pixels apart (102,
			// 144, 186 and 310, 352, 394).
			case TEMPLATE_MOUSE_SKIN:
				mBKNormal = R.drawable.mouseskin1;
				mBKLight = R.drawable.mouseskin2;
				MOUSESKIN_InitKeyRectMap();
				mLeftPanelColor = Color.rgb(253, 193, 1);
				mExtraKeyX = 390;
				mExtraKeyY = 25;
				mBubbleX = 49;
				mBubbleY = 3;
				mPointer = R.drawable.bug;
				mSiDarkRCID = R.drawable.mouse_si_1;
				mSiShineRCID = R.drawable.mouse_si_2;
				mSiOffsetX = 190;
				mSiOffsetY = 95;
				mSoundX = 248;
				mSoundY = 289;
				//位置不同
				iLyricsBtnTop   = 284;
				iLyricsBtnLeft = 102;
				iOptionBtnTop     = 284;
				iOptionBtnLeft   = 144;
				iRecordBtnTop     = 284;
				iRecordBtnLeft    = 186;
				iAutoPlayBtnTop   = 284;
				iAutoPlayBtnLeft  = 310;
				iReplayBtnTop  = 284;
				iReplayBtnLeft = 352;
				iQuitBtnTop  = 284;
				iQuitBtnLeft = 394;
				break;
			// The lit background and the pointer are set to 0. The key map, bubble, sound and
			// extra-key positions are not touched and keep the previous template's values.
			case GAME_FANFANLE	:
				mBKNormal  = R.drawable.fanfanskin1;
				mBKLight   = 0;
				mPointer = 0;
				
				iQuitBtnTop    = 286;
				iQuitBtnLeft   = 58;
				iOptionBtnTop    = 250;
				iOptionBtnLeft   = 58;
				break;
			// Changes only the quit and option positions; every other field keeps what the
			// defaults or the previous template left.
			case GAME_SHOOT     :
				iQuitBtnTop    = 350;
				iQuitBtnLeft   = 280;
				iOptionBtnTop    = 350;
				iOptionBtnLeft   = 6;
				
				break;
			}//switch(mCurrentTemplate)
			// Every button is 34x34. For example, the default replay button at left 342, top 5
			// becomes Rect(342, 5, 376, 39). Stop and stop-record get no rectangle of their own.
			int iBtnWidth = 34;
			int iBtnHeight = 34;
			mReplayBtnRect.set(iReplayBtnLeft, iReplayBtnTop, iReplayBtnLeft + iBtnWidth, iReplayBtnTop + iBtnHeight);
			mLyricsBtnRect.set(iLyricsBtnLeft, iLyricsBtnTop, iLyricsBtnLeft + iBtnWidth, iLyricsBtnTop + iBtnHeight);
			mAutoPlayBtnRect.set(iAutoPlayBtnLeft, iAutoPlayBtnTop, iAutoPlayBtnLeft + iBtnWidth, iAutoPlayBtnTop + iBtnHeight);
			mRecordBtnRect.set(iRecordBtnLeft, iRecordBtnTop, iRecordBtnLeft + iBtnWidth, iRecordBtnTop + iBtnHeight);
			mOptionBtnRect.set(iOptionBtnLeft, iOptionBtnTop, iOptionBtnLeft + iBtnWidth, iOptionBtnTop + iBtnHeight);
			mQuitBtnRect.set(iQuitBtnLeft, iQuitBtnTop, iQuitBtnLeft + iBtnWidth, iQuitBtnTop + iBtnHeight);
		}//if(mCurrentTemplate != iTemplateID)
	}
	public int getPointer(){
		return mPointer;
	}
    public int getBubbleX(){
        return mBubbleX;
    }
    
    public int getBubbleY(){
        return mBubbleY;
    }
	public int getExtraKeyY(){
		return mExtraKeyY;
	}
	public int getExtraKeyX(){
		return mExtraKeyX;
	}
	public int getSoundX(){
		return mSoundX;
	}
	public int getSoundY(){
		return mSoundY;
	}
	//播放录音按钮资源ID
	public int getReplayBtnRCID(){
		return mReplayBtnRCID;
	}
	//歌词按钮资源ID
	public int getLyricsBtnRCID(){
		return mLyricsBtnRCID;
	}
	//自动播放按钮资源ID
	public  int getAutoPlayBtnRCID(){
		return mAutoPlayBtnRCID;
	}
	public int getStopBtnRCID(){
	    return mStopBtnRCID;}
	//选项按钮资源ID
	public  int getOptionBtnRCID(){
		return mOptionBtnRCID;
	}
	//鼠标移动到选项按钮上的效果的资源ID
	public  int getHotOptionBtnRCID(){
		return mHotOptionBtnRCID;
	}
	//退出按钮资源ID
	public  int getQuitBtnRCID(){
		return mQuitBtnRCID;
	}
	//录录按钮资源ID
	public  int getRecordBtnRCID(){
		return mRecordBtnRCID;
	}
	//左边panel的颜色
	public int getLeftPanelColor(){
		return mLeftPanelColor;
	}
	public int getBK_Normal(){
		return mBKNormal;
	}
	public int getBK_Light(){
		return mBKLight;
	}
	//音符的资源ID
	public static int getBubble(){
		return R.drawable.bubble;
	}
	public static int getBrickKeys(){
		return R.drawable.brick;
	}
	/**
	 * Returns 0, 1 or 2, depending on the last template chosen.
	 */
	public int getNoteID(){
		return mNoteID;
	}
	//拍子的暗资源ID
	public int getSiDarkRCID(){ return mSiDarkRCID; }
	public int getSiShineRCID(){ return mSiShineRCID; }
	public int getSiOffsetX(){ return mSiOffsetX; }
	public int getSiOffsetY(){ return mSiOffsetY; }
	//是否选中小拍子
	public boolean isSi(){ return mSi; }
	public int getBKColor(){ return mBKColor; }
	//音符资源的宽高
	public int getBubbleWidth(){ return 70;}
	public int getBubbleHeight(){ return 72;}
	/**
	 * Cuts a 70x72 cell at column iKey and row `row`. For example, row 1 and key 3 give (210, 72,
	 * 280, 144); with mSi set, key 7 gives column 10, which is (700, 72, 770, 144) in row 1. A new
	 * Rect is returned on each call.
	 */
	public Rect getBubbleRect(int row, int iKey){
		if(mSi && iKey == 7) iKey = 10;
		Rect rect = new Rect();
		rect.set(getBubbleWidth() * iKey, getBubbleHeight() * row, 
		         (iKey + 1) * getBubbleWidth(), (row + 1) * getBubbleHeight());
		return rect;
	}
	/**
	 * A new 32x19 rectangle at the origin on each call. It does not depend on the template.
	 */
	public Rect getVolumeRect(){
		Rect rect = new Rect();
		rect.set(0, 0, 32, 19);
		return rect;
	}
	/**
	 * HashMap.get returns null for any code without an entry, which is every code except 1..8. It
	 * needs a map set by an earlier chooseTemplate.
	 */
	public Rect getPianoKeyRect(int iKey){
		return mKeyRectMap.get(iKey);
	}
	//************************************************
	//******************初始化各个皮肤***********************
	private void PinkDuck_InitKeyRectMap(){
		// Each initializer replaces the whole map with eight entries keyed 1..8. Here each rect is
		// written as origin plus size; for example, key 1 spans 162..199 by 112..285.
		mKeyRectMap = new HashMap<Integer, Rect>();
		Rect rect1 = new Rect();
		rect1.set(162, 112, 162 + 37, 112 + 173);
		mKeyRectMap.put(1, rect1);

		Rect rect2 = new Rect();
		rect2.set(200, 115, 200 + 36, 115 + 166);
		mKeyRectMap.put(2, rect2);

		Rect rect3 = new Rect();
		rect3.set(237, 120, 237 + 37, 120 + 158);
		mKeyRectMap.put(3, rect3);
		
		Rect rect4 = new Rect();
		rect4.set(275, 123, 275 + 39, 123 + 151);
		mKeyRectMap.put(4, rect4);
		
		Rect rect5 = new Rect();
		rect5.set(315, 130, 315 + 37, 130 + 150);
		mKeyRectMap.put(5, rect5);
		
		Rect rect6 = new Rect();
		rect6.set(353, 130, 353 + 37, 130 + 134);
		mKeyRectMap.put(6, rect6);

		Rect rect7 = new Rect();
		rect7.set(391, 134, 391 + 38, 134 + 125);
		mKeyRectMap.put(7, rect7);

		Rect rect8 = new Rect();
		rect8.set(430, 140, 430 + 37, 140 + 112);
		mKeyRectMap.put(8, rect8);
	}
	/**
	 * Side-by-side columns spanning y 159..300 with 1-pixel gaps. Rect.contains excludes right and
	 * bottom, so x = 117 falls in neither key 1 (71..116) nor key 2 (118..).
	 */
	private void Piano_InitKeyRectMap(){
		mKeyRectMap = new HashMap<Integer, Rect>();
		Rect rect1 = new Rect();
		rect1.set(71, 159, 117, 300);
		mKeyRectMap.put(1, rect1);

		Rect rect2 = new Rect();
		rect2.set(118, 159, 166, 300);
		mKeyRectMap.put(2, rect2);

		Rect rect3 = new Rect();
		rect3.set(167, 159, 213, 300);
		mKeyRectMap.put(3, rect3);
		
		Rect rect4 = new Rect();
		rect4.set(214, 159, 260, 300);
		mKeyRectMap.put(4, rect4);
		
		Rect rect5 = new Rect();
		rect5.set(261, 159, 308, 300);
		mKeyRectMap.put(5, rect5);
		
		Rect rect6 = new Rect();
		rect6.set(309, 159, 356, 300);
		mKeyRectMap.put(6, rect6);

		Rect rect7 = new Rect();
		rect7.set(357, 159, 403, 300);
		mKeyRectMap.put(7, rect7);

		Rect rect8 = new Rect();
		rect8.set(404, 159, 452, 300);
		mKeyRectMap.put(8, rect8);
	}
	/**
	 * Columns like the piano map, but each key's top edge differs; all keys end at y 300.
	 */
	private void Animal_InitKeyRectMap(){
		mKeyRectMap = new HashMap<Integer, Rect>();
		Rect rect1 = new Rect();
		rect1.set(69, 100, 117, 300);
		mKeyRectMap.put(1, rect1);

		Rect rect2 = new Rect();
		rect2.set(118, 108, 164, 300);
		mKeyRectMap.put(2, rect2);

		Rect rect3 = new Rect();
		rect3.set(165, 104, 215, 300);
		mKeyRectMap.put(3, rect3);
		
		Rect rect4 = new Rect();
		rect4.set(216, 103, 263, 300);
		mKeyRectMap.put(4, rect4);
		
		Rect rect5 = new Rect();
		rect5.set(264, 109, 312, 300);
		mKeyRectMap.put(5, rect5);
		
		Rect rect6 = new Rect();
		rect6.set(313, 106, 361, 300);
		mKeyRectMap.put(6, rect6);

		Rect rect7 = new Rect();
		rect7.set(362, 103, 410, 300);
		mKeyRectMap.put(7, rect7);

		Rect rect8 = new Rect();
		rect8.set(411, 108, 461, 300);
		mKeyRectMap.put(8, rect8);
	}
	/**
	 * Each key's top rises and its bottom falls from key 1 to key 8, so the keys get shorter: key
	 * 1 spans 90..304 and key 8 spans 122..262.
	 */
	private void Adult_InitKeyRectMap(){
		mKeyRectMap = new HashMap<Integer, Rect>();
		Rect rect1 = new Rect();
		rect1.set(65, 90, 114, 304);
		mKeyRectMap.put(1, rect1);

		Rect rect2 = new Rect();
		rect2.set(115, 93, 164, 300);
		mKeyRectMap.put(2, rect2);

		Rect rect3 = new Rect();
		rect3.set(165, 97, 214, 296);
		mKeyRectMap.put(3, rect3);
		
		Rect rect4 = new Rect();
		rect4.set(215, 102, 266, 291);
		mKeyRectMap.put(4, rect4);
		
		Rect rect5 = new Rect();
		rect5.set(267, 108, 316, 286);
		mKeyRectMap.put(5, rect5);
		
		Rect rect6 = new Rect();
		rect6.set(317, 111, 366, 278);
		mKeyRectMap.put(6, rect6);

		Rect rect7 = new Rect();
		rect7.set(367, 117, 418, 272);
		mKeyRectMap.put(7, rect7);

		Rect rect8 = new Rect();
		rect8.set(419, 122, 467, 262);
		mKeyRectMap.put(8, rect8);
	}
	/**
	 * Two rows of four: keys 1..4 span y 110..195 and keys 5..8 span y 217..298, with the same
	 * four column positions.
	 */
	private void MusicalStaff_InitKeyRectMap(){
		mKeyRectMap = new HashMap<Integer, Rect>();
		Rect rect1 = new Rect();
		rect1.set(135, 110, 190, 195);
		mKeyRectMap.put(1, rect1);

		Rect rect2 = new Rect();
		rect2.set(205, 110, 260, 195);
		mKeyRectMap.put(2, rect2);

		Rect rect3 = new Rect();
		rect3.set(275, 110, 330, 195);
		mKeyRectMap.put(3, rect3);
		
		Rect rect4 = new Rect();
		rect4.set(340, 110, 395, 195);
		mKeyRectMap.put(4, rect4);
		
		Rect rect5 = new Rect();
		rect5.set(135, 217, 190, 298);
		mKeyRectMap.put(5, rect5);
		
		Rect rect6 = new Rect();
		rect6.set(205, 217, 260, 298);
		mKeyRectMap.put(6, rect6);

		Rect rect7 = new Rect();
		rect7.set(275, 217, 330, 298);
		mKeyRectMap.put(7, rect7);

		Rect rect8 = new Rect();
		rect8.set(340, 217, 395, 298);
		mKeyRectMap.put(8, rect8);
	}
	/**
	 * A grid like the staff map, with wider cells. Key 4 starts at y 120 and key 5 at y 228,
	 * slightly off the others in their rows.
	 */
	private void ColorBtn_InitKeyRectMap(){
		mKeyRectMap = new HashMap<Integer, Rect>();
		Rect rect1 = new Rect();
		rect1.set(80, 115, 160, 195);
		mKeyRectMap.put(1, rect1);

		Rect rect2 = new Rect();
		rect2.set(175, 115, 255, 195);
		mKeyRectMap.put(2, rect2);

		Rect rect3 = new Rect();
		rect3.set(270, 115, 360, 195);
		mKeyRectMap.put(3, rect3);
		
		Rect rect4 = new Rect();
		rect4.set(370, 120, 455, 195);
		mKeyRectMap.put(4, rect4);
		
		Rect rect5 = new Rect();
		rect5.set(80, 228, 160, 305);
		mKeyRectMap.put(5, rect5);
		
		Rect rect6 = new Rect();
		rect6.set(175, 225, 255, 305);
		mKeyRectMap.put(6, rect6);

		Rect rect7 = new Rect();
		rect7.set(270, 225, 360, 305);
		mKeyRectMap.put(7, rect7);

		Rect rect8 = new Rect();
		rect8.set(370, 225, 455, 305);
		mKeyRectMap.put(8, rect8);
	}
	/**
	 * Keys 1..7 form a row, and key 3 reaches down to y 285. Key 8 is a single wide area
	 * (252..380, 215..280) below the row.
	 */
	private void YellowBus_InitKeyRectMap(){
		mKeyRectMap = new HashMap<Integer, Rect>();
		Rect rect1 = new Rect();
		rect1.set(86, 130, 142, 207);
		mKeyRectMap.put(1, rect1);

		Rect rect2 = new Rect();
		rect2.set(143, 108, 190, 207);
		mKeyRectMap.put(2, rect2);

		Rect rect3 = new Rect();
		rect3.set(191, 100, 237, 285);
		mKeyRectMap.put(3, rect3);
		
		Rect rect4 = new Rect();
		rect4.set(238, 98, 287, 207);
		mKeyRectMap.put(4, rect4);
		
		Rect rect5 = new Rect();
		rect5.set(288, 100, 337, 207);
		mKeyRectMap.put(5, rect5);
		
		Rect rect6 = new Rect();
		rect6.set(338, 104, 386, 207);
		mKeyRectMap.put(6, rect6);

		Rect rect7 = new Rect();
		rect7.set(387, 116, 441, 207);
		mKeyRectMap.put(7, rect7);

		Rect rect8 = new Rect();
		rect8.set(252, 215, 380, 280);
		mKeyRectMap.put(8, rect8);
	}
	/**
	 * Three rows from bottom to top: keys 1..3 around y 190..280, keys 4..6 around y 118..206, and
	 * keys 7..8 at y 47..117.
	 */
	private void MOUSESKIN_InitKeyRectMap(){
		mKeyRectMap = new HashMap<Integer, Rect>();
		Rect rect1 = new Rect();
		rect1.set(104, 192, 203, 264);
		mKeyRectMap.put(1, rect1);

		Rect rect2 = new Rect();
		rect2.set(217, 208, 316, 280);
		mKeyRectMap.put(2, rect2);

		Rect rect3 = new Rect();
		rect3.set(326, 190, 425, 260);
		mKeyRectMap.put(3, rect3);
		
		Rect rect4 = new Rect();
		rect4.set(101, 119, 201, 189);
		mKeyRectMap.put(4, rect4);
		
		Rect rect5 = new Rect();
		rect5.set(216, 136, 315, 206);
		mKeyRectMap.put(5, rect5);
		
		Rect rect6 = new Rect();
		rect6.set(323, 118, 422, 188);
		mKeyRectMap.put(6, rect6);

		Rect rect7 = new Rect();
		rect7.set(158, 47, 256, 117);
		mKeyRectMap.put(7, rect7);

		Rect rect8 = new Rect();
		rect8.set(280, 47, 379, 117);
		mKeyRectMap.put(8, rect8);
	}
	/**
	 * Eight strips of 87x27 pixels scattered over the screen, with none sharing a full row with
	 * all the others.
	 */
	private void MOUSE_InitKeyRectMap(){
		mKeyRectMap = new HashMap<Integer, Rect>();
		Rect rect1 = new Rect();
		rect1.set(116, 230, 203, 257);
		mKeyRectMap.put(1, rect1);

		Rect rect2 = new Rect();
		rect2.set(228, 243, 315, 270);
		mKeyRectMap.put(2, rect2);

		Rect rect3 = new Rect();
		rect3.set(338, 230, 425, 257);
		mKeyRectMap.put(3, rect3);
		
		Rect rect4 = new Rect();
		rect4.set(165, 186, 252, 213);
		mKeyRectMap.put(4, rect4);
		
		Rect rect5 = new Rect();
		rect5.set(289, 185, 376, 212);
		mKeyRectMap.put(5, rect5);
		
		Rect rect6 = new Rect();
		rect6.set(223, 143, 310, 170);
		mKeyRectMap.put(6, rect6);

		Rect rect7 = new Rect();
		rect7.set(116, 119, 203, 146);
		mKeyRectMap.put(7, rect7);

		Rect rect8 = new Rect();
		rect8.set(333, 119, 420, 146);
		mKeyRectMap.put(8, rect8);
	}
	
	//*****************************************************
	public boolean isInReplayButton(int x, int y){
		// Inclusive bounds with a 5-pixel margin on each side. For the default replay rect (342,
		// 5, 376, 39), x 337..381 and y 0..44 count as a hit.
		return x >= mReplayBtnRect.left - 5 && x <= mReplayBtnRect.right + 5
				  && y >= mReplayBtnRect.top - 5 && y <= mReplayBtnRect.bottom + 5;
		
	}
	public Rect getReplayButtonRect(){
		return mReplayBtnRect;
	}
	public boolean isInLyricsButton(int x, int y){
		return x >= mLyricsBtnRect.left - 5 && x <= mLyricsBtnRect.right + 5
				  && y >= mLyricsBtnRect.top - 5 && y <= mLyricsBtnRect.bottom + 5;
	}
	public Rect getLyricsButtonRect(){
		return mLyricsBtnRect;
	}
	public Rect getAutoPlayButtonRect(){
		return mAutoPlayBtnRect;
	}
	/**
	 * Ids outside 1..8 return null before the map is read.
	 */
	public Rect get8PianoKeyRect(int iKeyID){
		if(iKeyID < 1 || iKeyID > 8){
			return null;
		}else return mKeyRectMap.get(iKeyID);
	}
	public Rect getRecordBtnRect(){
		return mRecordBtnRect;
	}
	public int getStopRecBtnRCID() { return mStopRecBtnRCID;}
	/**
	 * Returns the record button's Rect object itself, so the stop-record button shares the record
	 * button's position.
	 */
	public Rect getStopRecBtnRect(){
		return mRecordBtnRect;
	}
	public Rect getOptionBtnRect(){
		return mOptionBtnRect;
	}
	public Rect getQuitBtnRect() {
		return mQuitBtnRect;
	}
	
	public boolean isInQuitButton(int x, int y){
		// Uses a narrower 3-pixel margin than the replay, lyrics and autoplay checks.
		return x >= mQuitBtnRect.left - 3 && x <= mQuitBtnRect.right + 3
				   && y >= mQuitBtnRect.top - 3 && y <= mQuitBtnRect.bottom + 3;
		
	}
	
	public boolean isInOptionButton(int x, int y){
		return x >= mOptionBtnRect.left - 3 && x <= mOptionBtnRect.right + 3
				&& y >= mOptionBtnRect.top - 3 && y <= mOptionBtnRect.bottom + 3;
		
	}
	public boolean isInAutoPlayButton(int x, int y){
		return x >= mAutoPlayBtnRect.left - 5 && x <= mAutoPlayBtnRect.right + 5
				&& y >= mAutoPlayBtnRect.top - 5 && y <= mAutoPlayBtnRect.bottom + 5;
	}
	public boolean isInRecordButton(int x, int y){
		// An uneven margin: 13 pixels to the left, 5 to the right, none above and 25 below. For
		// the default record rect (156, 5, 190, 39), x 143..195 and y 5..64 count as a hit.
		return x >= mRecordBtnRect.left - 13 && x <= mRecordBtnRect.right + 5
				   && y >= mRecordBtnRect.top && y <= mRecordBtnRect.bottom + 25;
		
	}
	/**
	 * Scans keys 1 to 8 and returns the first whose rect contains the point, or 0 if none does, so
	 * an overlap resolves to the lower id. Rect.contains is half-open, unlike the inclusive button
	 * checks. It assumes all eight entries exist, which every initializer provides.
	 */
	public int get8PianoKeyID(int x, int y){
		int iKeyID = 0;
		for (int i = 1; i <= 8; ++i) {
			Rect rect = mKeyRectMap.get(i);
			if(rect.contains(x, y)){
				iKeyID = i;
				break;
			}
		}
		return iKeyID;
	}
	//***********************************************************
	/**
     * 获取shared preference的值
     * @param val 存储文件名和键名
     * @param defValue 默认值
     */
    static public int getStorageValue(Context context,String val, int defValue){
        // The same string names both the preferences file and the key. MODE_PRIVATE keeps the file
        // to this app.
        SharedPreferences sp = context.getSharedPreferences(val,
                                       Context.MODE_PRIVATE);
        // Returns defValue when the key has never been written.
        int iValue = sp.getInt(val, defValue);
        return iValue;
    }

    /**
     * 设置shared preference的值
     * @param val 存储文件名和键名
     * @param value 要保存的值
     */
    static public void setStorageValue(Context context, String val, int value){
        SharedPreferences sp = context.getSharedPreferences(val,
                                       Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(val, value);
        // commit writes synchronously, and its boolean result is not checked here.
        editor.commit();
    }
}
