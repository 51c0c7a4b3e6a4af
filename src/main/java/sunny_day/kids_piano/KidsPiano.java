/*
 * Hosts the piano activity. onCreate reads the "mode" intent extra and picks a layout and skin
 * template. goMode then builds the matching BaseMode subclass and hands it to the PianoView.
 * Touches are converted to drawing-area coordinates and offered first to the mode's base handler,
 * then to the mode; menu items likewise go to the mode before the activity. Volume keys move the
 * music stream one step, save the level and show an overlay that a timer later hides. Baby mode
 * swallows every key except Menu and holds a screen wake lock, which onPause releases and onResume
 * takes again.
 */
package sunny_day.kids_piano;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

/**
 * 钢琴入口
 * @see BaseMode
 */
public class KidsPiano extends Activity {
	/**
	 * 声音设置对话框ID
	 */
    private static final int SOUND_DIALOG = 1;
    private SoundManager mSoundManager  = null;
    /**
     * 没有设置的默认模式
     */
    public static final int UNKNOWN_MODE = 0;
    /**
     * 自由模式
     */
    public static final int SELF_PLAY_MODE = 1;
    /**
     * 指定乐曲模式
     */
    public static final int PLAY_SONG_MODE = 2;
    /**
     * 对照弹放模式
     */
    public static final int PLAY_EXERCISE_MODE = 3;
    /**
     * 游戏模式开始ID
     */
    public static final int MOUSE_GAME_MODE = 4;
    /**
     * 扇扇游戏模式
     */
    public static final int FANFANLE_GAME_MODE = 5;
    /**
     * 打靶游戏模式
     */
    public static final int SHOOT_GAME_MODE = 6;
    /**
     * 基类对应模式
     * @see BaseMode
     */
    public static final int BASE_MODE = 7;    
    
    /**
     * 菜单模式开始ID
     */
    public static final int MENU_MODE_BEGIN_ID = 51;
    /**
     * 换肤菜单
     */
    protected static final int MENU_SKIN = Menu.FIRST;     
    /**
     * 宝贝模式
     */
    protected static final int MENU_BABY_MODE = MENU_SKIN + 1;
    /**
     * 换音色
     */
    protected static final int MENU_SOUND = MENU_BABY_MODE + 1;
    
    /**
     * 当前模式
     */
    private int mModeID = 0;
    /**
     * 最大音量值
     */
    private int mAudioMax = 0;
    /**
     * 当前音量值
     */
    private int mCurrentAudio = 0;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * 是否锁定屏幕中
     */
    private boolean mLocked = false;
    /**
     * 音频管理器
     */
    private AudioManager mAudioManager;
    /**
     * 钢琴界面
     */
    private PianoView mPianoView;
    /**
     * 显示音量定时器
     */
    private Timer mExecuteSchedule = null;
    /**
     * 是否宝贝模式
     */
    private boolean mBabyMode = false;
    /**
     * 音量偏好设定键名
     */
    static final String AUDIO_VOL = "piano_audio";
    /**
     * 当前模式
     */
    private BaseMode mMode;
    
    
    /**
     * 当前音色类型
     */
    public	int		mSoundType = 0;
    
    /**
     * 限制Toast显示频率,两次显示至少间隔3秒
     */
    private long  mNextShowToastTime = 0;
    /**
     * Toasts are throttled. A request is dropped unless the current time is past the stored
     * deadline, and each toast that is shown moves that deadline 3000 ms ahead.
     */
    private void showToast(int iStringID, int iDuration)
    {
    	long lCurrTime = System.currentTimeMillis();
    	if (lCurrTime>mNextShowToastTime)
    	{
    		Toast.makeText(this, iStringID, iDuration).show();
    		mNextShowToastTime = lCurrTime + 3000;
    	}
    }
    
    /**
     * 锁定屏幕
     */
    public void lock() {
        // Synchronized on the activity so that lock and unlock cannot interleave. The wake lock is
        // created once, and mLocked keeps acquire and release paired one to one, which matters
        // because wake locks count acquires by default.
        synchronized (this) {
            if (!mLocked) {
                if (null == mWakeLock) {
                    PowerManager powMgr = (PowerManager) getSystemService(POWER_SERVICE);
                    mWakeLock = powMgr.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyActivity");
                }

                mWakeLock.acquire();
                mLocked = true;
            }
        }
    }
    
    /**
     * 解除锁定屏幕
     */
    public void unlock() {
        synchronized (this) {
            if (mLocked) {
                if (null != mWakeLock) {
                    mWakeLock.release();
                }
                mLocked = false;
            }
        }
    }
    
    /**
     * 是否开启宝贝模式
     * @return	
     */
    public boolean isBabyMode()
    {
    	return mBabyMode;
    }
    
    /**
     * 是否有效模式
     * @param mode
     * @return
     */
    private boolean isValidMode(int mode)
    {
    	// Accepts 1 to 6 only. Both 0 and BASE_MODE (7) are rejected, so onCreate falls back to
    	// SELF_PLAY_MODE for them.
    	return (mode>UNKNOWN_MODE && mode<BASE_MODE);
    }
    
    /**
     * 是否竖屏模式
     * @return
     */
    public boolean isPortraitScreen()
    {
    	// Only the shoot game runs in portrait.
    	return (mModeID == SHOOT_GAME_MODE);
    }
    
    public boolean isPortraitScreen(int mode)
    {
    	return (mode == SHOOT_GAME_MODE);
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //去掉标题条
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN );
        
        Intent intent = getIntent();
        int mode = intent.getIntExtra("mode", SELF_PLAY_MODE );
        
        //只在游戏模式采用
        if (mode>=MOUSE_GAME_MODE)
        {	
        	// Every mode ID from MOUSE_GAME_MODE upward, BASE_MODE included, gets the game layout.
        	setContentView(R.layout.gamemain);
        	
        }else{
        	setContentView(R.layout.main);
        }
        mPianoView = (PianoView) findViewById(R.id.piano_view); 
        
        
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        
        chooseTemplate(mode);
        
        mPianoView.init(screenWidth, screenHeight);
        
        
        // A portrait-only mode started in landscape gets a plain BaseMode and a request for
        // portrait orientation. This branch sets up no sound manager, no mode from the intent and
        // no volume maximum.
        if (isPortraitScreen(mode)&& mPianoView.isLandscapeOrient()) {
        	//竖屏模式,但是现在是横着
        	goMode(BASE_MODE);
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			mSoundType = Util.getAudioType(this);
	        mSoundManager = SoundManager.getInstance();
	        mSoundManager.init(this, mSoundType);
	        
	        if (!isValidMode(mode))
	           mode = SELF_PLAY_MODE;
	         
	        if (mode == PLAY_SONG_MODE)
	        {
		        // A missing song_id extra reaches PlaySongMode as -1.
		        int iSongID = intent.getIntExtra("song_id", -1);
		        PlaySongMode.setSongID(iSongID);
	        }
		        
	        goMode(mode);
	        
	        if(mAudioManager == null)
	            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        
	        mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        
	        mPianoView.setMaxVolume(mAudioMax);
		}
        
    }
    
    /**
     * 处理返回键及音量上升下降按键
     */
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning true consumes the key. Only Back and Home return false, after finishing the
		// activity, and all other unhandled keys take the default result.
		boolean ret = true;
		
		// In baby mode every key except Menu is swallowed with a throttled hint, so Back and the
		// volume keys do nothing.
		if (mBabyMode && (keyCode != KeyEvent.KEYCODE_MENU))
        {          
        	showToast(R.string.off_baby_mode, Toast.LENGTH_SHORT);      	
        }else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
        	this.finish();
        	ret = false;
        }else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
        	// Cancelling the pending timer restarts, on each press, the 1.5 s countdown that hides
        	// the volume overlay.
        	if(mExecuteSchedule != null)
                mExecuteSchedule.cancel();
            
            mExecuteSchedule = null;
            
            //KEYCODE_VOLUME_DOWN    :   25
            //KEYCODE_VOLUME_UP      :   24
            
            System.gc();
            
            mPianoView.setShowVolumeControl(true);
            
            int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            
            if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                --current;
            else 
                ++current;
            
            // The new level is clamped to the stream's range. For example, with a maximum of 15
            // and a volume of 15, Up gives 16, which is held at 15.
            if(current < 0)
                current = 0;
            else if(current > mAudioMax)
                current = mAudioMax;
            
            setVolume(current);
            
            // The level is saved so that onResume can restore it.
            SharedPreferences sp = getSharedPreferences(Piano.KIDS_PIANO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(AUDIO_VOL,  current);
            editor.commit();
            
            // Timer(true) runs its task on a daemon thread, and the task hides the overlay 1500 ms
            // later.
            mExecuteSchedule = new Timer(true);
            mExecuteSchedule.schedule(new TimerTask(mPianoView), 1500);
        }else
        	ret = super.onKeyDown(keyCode, event);
 
		return ret;
	}
	

	
    
    /**
     * 设置音量
     * @param current
     */
    private void setVolume(int current)
    {
    	// setStreamVolume gets flags 0, so the system shows no volume UI of its own. The view
    	// receives the same value for its own overlay.
    	mCurrentAudio = current;
        mPianoView.setCurrentVolume(mCurrentAudio);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentAudio, 0);
    }
    
    
    /**
     * 是否游戏模式
     * @param iModeID
     * @return
     */
    private boolean isGameMode(int iModeID)
    {
    	// True for 4, 5, 6 and any ID above BASE_MODE. False for BASE_MODE and the non-game modes.
    	return ( (iModeID >=MOUSE_GAME_MODE)&&(iModeID !=BASE_MODE));
    }
    
    /**
     * 是否自由弹放模式
     * @param iModeID
     * @return
     */
    private boolean isSelfPlayMode(int iModeID)
    {
    	return ( iModeID ==SELF_PLAY_MODE);
    }
    
    /**
     * 是否对照弹放模式
     * @param iModeID
     * @return
     */
    private boolean isExerciseMode(int iModeID)
    {
    	return ( iModeID ==PLAY_EXERCISE_MODE);
    }
    
    /**
     * 选择对应模式的模版
     * @param iModeID
     */
    private void chooseTemplate(int iModeID)
    {
    	//游戏模式采用对应模版,其余模式采用保存的皮肤
      	if (isGameMode(iModeID))
      	{
      	  	// Game modes map onto consecutive templates starting at TEMPLATE_MOUSE_GAME.
      	  	// FANFANLE_GAME_MODE (5) picks TEMPLATE_MOUSE_GAME + 1, and SHOOT_GAME_MODE (6) picks
      	  	// + 2.
      	  	Piano.getInstance().chooseTemplate(Piano.TEMPLATE_MOUSE_GAME + iModeID - MOUSE_GAME_MODE);
      	} else{
	      	
      		int iTemplateSkinID = getSharedPreferences(Piano.KIDS_PIANO, 
      			Context.MODE_PRIVATE).getInt(Piano.TEMPLATE_SKIN, 0);
	      	
      		// A stored 0 means no skin was chosen. The pink duck template is used, and outside
      		// BASE_MODE a hint to change the skin is toasted. The fallback is not saved, so the
      		// hint can recur on later calls.
      		if (iTemplateSkinID == 0)
      		{
  	      		if (iModeID != BASE_MODE)
  	      			showToast(R.string.you_may_change_skin, Toast.LENGTH_SHORT);

	      		iTemplateSkinID = Piano.TEMPLATE_PINK_DUCK;
      		}
      			
      		Piano.getInstance().chooseTemplate(iTemplateSkinID);
      				
      	}
    }
    

    /**
     * 进入新的游戏模式
     * @param iModeID
     */
	public void goMode(int iModeID)
	{

		// Nothing happens when the requested mode is already current or the ID is unknown. mModeID
		// starts at 0, so the first valid request always builds a mode.
		if (iModeID != mModeID)
		{
			BaseMode	modeNew = null;
			switch(iModeID)
			{
			case SELF_PLAY_MODE:
				modeNew = new SelfPlayMode();
				break;
			case PLAY_SONG_MODE:
				modeNew = new PlaySongMode();
				break;
			case PLAY_EXERCISE_MODE:
				modeNew = new PlayExercise();
				break;
			case MOUSE_GAME_MODE:
				modeNew = new HitMouseGameMode();
				break;
			case FANFANLE_GAME_MODE:
				modeNew = new FanFanGameMode();
				break;
			case SHOOT_GAME_MODE:
				modeNew = new ShootGameMode();
				break;
			case BASE_MODE:
				//	采用基类模式
				modeNew = new BaseMode();
				break;
			default:
				return;
			}
			
			// The new mode is initialised before it replaces mMode and is set on the view. The old
			// mode is destroyed only afterwards, so the view never holds a destroyed mode.
			modeNew.init(this, mPianoView);
			
			BaseMode	oldMode = mMode;
			mMode = modeNew;		
			mModeID = iModeID;	
			mPianoView.setMode(mMode); 	
			
			//只有切换到新的Mode之后，才能销毁老的Mode
			if (oldMode!=null)
				oldMode.destroy();	
		}
		
    }
	

	@Override
	protected void onDestroy() {
		// The mode, the view and the sound manager are torn down in that order. mSoundManager is
		// null when onCreate took the portrait branch.
		if (mMode!=null)
			mMode.destroy();
		
		mPianoView.destroy();
		
		if (mSoundManager !=null)
			mSoundManager.destroy();
		
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean ret = true;

		if (mMode != null && mPianoView!=null) {
			
			int	iAction = event.getAction();	
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			// Touch coordinates are mapped from screen pixels into the view's drawing area before
			// the mode sees them.
			x = mPianoView.screenX2DrawArea(x);
			y = mPianoView.screenY2DrawArea(y);
			// The || short-circuits: when onBaseTouchEvent consumes the event, the mode's own
			// onTouchEvent is not called. The activity's default handling runs only if both
			// decline.
			if (mMode.onBaseTouchEvent(iAction, x, y) ||
					mMode.onTouchEvent(iAction, x, y)) {
				return true;
			} else
				ret = super.onTouchEvent(event);

		} else
			ret = super.onTouchEvent(event);
		return ret;
	}
	

	
	@Override
	protected void onResume() {

		super.onResume();
		
        // A stored Si value of 1 turns the option on; any other value, including the default 0,
        // turns it off.
        int iUseSi = Piano.getStorageValue(this, Piano.OPTIONS_SI, 0); 
        Piano.getInstance().setSi( (iUseSi==1));
        
		// The template and skin are reapplied on every resume, so a skin picked in SkinsActivity
		// takes effect on return.
		chooseTemplate(mModeID);
		mPianoView.resetSkin();
		
        if (isGameMode(mModeID))
        {
        	GamePianoView gv = (GamePianoView)mPianoView;
        	if (gv !=null)
        		gv.start();
        }
        
		if(mAudioManager == null)
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
        SharedPreferences sp = getSharedPreferences(Piano.KIDS_PIANO, Context.MODE_PRIVATE);
        
        //默认为最大值的60%
        int iAudio = sp.getInt(AUDIO_VOL, (int)(mAudioMax*0.6));
        // Without a saved level, the default is 60% of the maximum, truncated; for example, a
        // maximum of 15 gives 9.
        setVolume(iAudio);
        
        if (mMode!=null)
        	mMode.onResume();
        
        // onPause always releases the wake lock, so baby mode takes it again here.
        if (isBabyMode())
        {
        	lock();
        }
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_BABY_MODE, 0, R.string.screen_lock);        
        // Game modes offer a sound change in place of the skin item.
        if (!isGameMode(mModeID))      	
        	menu.add(0, MENU_SKIN, 1, R.string.change_skin);   
        else
        	menu.add(0, MENU_SOUND, 2, R.string.change_sound);
        
        if (mMode!=null)
        	mMode.onCreateOptionsMenu(menu);		
        
        return true;
    }
    
    private void changeBabyMode(MenuItem itemLockScreen)
    {
        // Turning baby mode on retitles the item to unlock, stops any recording, tells the mode
        // and takes the wake lock. Turning it off reverses these steps. In both cases the view is
        // invalidated so that it redraws for the new state.
        mBabyMode = !mBabyMode;
        if(mBabyMode){
            showToast(R.string.screen_lock, Toast.LENGTH_SHORT);
            itemLockScreen.setTitle(R.string.screen_unlock);
        	
            if (mMode.isRecording())
            	mMode.stopRecording(true);
            mMode.babyModeOn();
            lock();
        } else {
            showToast(R.string.screen_unlock, Toast.LENGTH_SHORT);
            itemLockScreen.setTitle(R.string.screen_lock);
            mMode.babyModeOff();
            unlock();
        }
        
        mPianoView.invalidate();
        
     
   }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        boolean bRet = true;
        
        // The mode gets the item first. The activity's own cases run only when there is no mode or
        // the mode returns false.
        if ((mMode==null)|| !mMode.onOptionsItemSelected(item))
        {
		    switch (item.getItemId()) {
		    case MENU_SKIN: {
		        Intent intent = new Intent();
		        intent.setClass(this, SkinsActivity.class);
		        startActivity(intent);
		        break;
		    }
	        case MENU_BABY_MODE:
	        	changeBabyMode(item);
	            break;
	        case MENU_SOUND:
	        	if (mMode!=null)
	        		mMode.showChangeSoundType();
	        	break;
	        default:					
		        bRet = super.onOptionsItemSelected(item);	   
		    }
        }
        return bRet;
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	if (mMode!=null)
    		mMode.onPause();
    	
    	unlock();
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
            boolean bRet = super.onPrepareOptionsMenu(menu);
            if (mMode!=null)
            	bRet = mMode.onPrepareOptionsMenu(menu);
            return bRet;
    }
    
    class ListItemAdapter extends BaseAdapter{
    	@Override
		public int getCount() {
			// In PLAY_SONG_MODE, the last two sound types are left out of the list.
			return (mModeID == PLAY_SONG_MODE) ? (Util.SOUND_IMG_IDS.length-2):Util.SOUND_IMG_IDS.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// A new row is built on each call, without reusing contentView. The name comes from
			// R.array.sounds and the icon from Util.SOUND_IMG_IDS at the same position, so the two
			// arrays must keep the same order and length.
			TextView   text  =  new   TextView(KidsPiano.this);  
			String name = getResources().getStringArray(R.array.sounds)[position];
			text.setText(name);
			text.setTextSize(20);
	        
			// 创建 LayoutParams 
	        AbsListView.LayoutParams  layoutParams  =  new   AbsListView.LayoutParams(
	        AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);     
	        
	        //设置layout参数
	        text.setLayoutParams(layoutParams);     
	        
	        //设置文本对齐方式
	        text.setGravity(Gravity.CENTER_VERTICAL);     
		
	        text.setMinHeight(50);
	        
	        text.setTextColor(Color.BLACK);
			
	        text.setCompoundDrawablesWithIntrinsicBounds(Util.SOUND_IMG_IDS[position],0,0,0); 
	        text.setPadding(10, 0, 10, 0); 
	        text.setCompoundDrawablePadding(10);
			return text;
		}
    	
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id)
        {
        // Only SOUND_DIALOG is built; any other ID yields null.
        case SOUND_DIALOG:
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(R.string.change_sound);
        	BaseAdapter soundAdapter = new ListItemAdapter();
        	
        	
        	DialogInterface.OnClickListener dialogListener  = new DialogInterface.OnClickListener() {
        		 public void onClick(DialogInterface dialog, int which) {
        			// The tapped row index is passed straight to the mode as the sound type.
        			mMode.ChangeSoundType(which);
        	     }
        	};
        	
        	builder.setAdapter(soundAdapter,dialogListener);
        	dialog = builder.create();
        	
        	// The dialog window is made fullscreen to match the activity.
        	dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
            		WindowManager.LayoutParams.FLAG_FULLSCREEN ); 
        	
        	break;                      
        }
        
        return dialog;
    }
    
	public void showChangeSoundType()
	{
		showDialog(SOUND_DIALOG);
	}
    
    
    /**
	 * 采用java的计时器执行线程,不能直接操作UI,不然程序可能会奔溃或者无效果,这里只设置状态
	 */
	private class TimerTask extends java.util.TimerTask {
		PianoView	mPianoView;
		
		public TimerTask(PianoView pianoView)
		{
			mPianoView = pianoView;
		}
		
		/**
		 * postInvalidate queues the redraw for the UI thread, where the view repaints without the
		 * overlay.
		 */
		public void run() {			
			mPianoView.setShowVolumeControl(false);
			mPianoView.postInvalidate();
		}
    };
    
}
