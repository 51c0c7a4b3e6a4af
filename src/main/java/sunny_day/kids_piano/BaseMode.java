/*
 * Shared behaviour for the piano screen's modes: init takes the Piano and SoundManager singletons
 * and a new MediaRecorder, and onDraw paints either a loading text or the mode's onRealDraw plus
 * the option and quit buttons. A sound change sets mResetSoundStep to 0 and calls showFakeLoading,
 * whose background thread keeps asking for redraws. onDraw moves the step to 1 on the next frame
 * and reloads SoundManager on the frame after that. The thread then sees step 2 and dismisses its
 * dialog. Recording is toggled by the record button: a confirm dialog calls startRecord, and
 * stopRecording adds the AMR file to MediaStore.
 */
package sunny_day.kids_piano;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;

public class BaseMode {
	protected KidsPiano mContext;
	protected PianoView	mPianoView;
	protected Piano mPiano;
	protected SoundManager mSoundManager;
	protected MediaRecorder mediaRecorder;
	/**
	 * Counts taps on the option button in baby mode. The first tap only highlights the button and
	 * the second opens the menu. Any other touch-down resets the count.
	 */
	private int mOptionClickCnt = 0;
	protected boolean mbRecording = false;
	protected File mSampleFile = null;
	/**
	 * A nonzero value enables the record button. init reads it from storage, with 0 as the
	 * default.
	 */
	protected int iOptionRecord = 0;
	
	private static final int RESET_STEP_0_BEGIN = 0;
	private static final int RESET_STEP_1_AFTER_ONCE_DRAW = 1;
	private static final int RESET_STEP_2_END = 2;
	/**
	 * Volatile because onDraw advances it on the UI thread while the showFakeLoading thread polls
	 * it. It starts at END, so no reload runs until a sound change.
	 */
	private volatile int mResetSoundStep = RESET_STEP_2_END;
	
	public void ChangeSoundType(int iSoundType) 
	{
		// The comparison runs before the clamp. A type of 12 while the current type is 0 passes
		// it, is clamped to 0, and still restarts the reload.
		if (iSoundType != mContext.mSoundType) {
			if (iSoundType > 9 || iSoundType < 0)
				iSoundType = 0;
			
			Util.setAudioType(mContext, iSoundType);	
			mContext.mSoundType = iSoundType;
			
			mResetSoundStep = RESET_STEP_0_BEGIN;
			showFakeLoading();
		}
	}
	
	public int getSoundType() {
		return mContext.mSoundType;
	}
	
	public void showChangeSoundType() {
		mContext.showChangeSoundType();
	}
	
	public void init(KidsPiano context, PianoView view) {
		mPiano = Piano.getInstance();
		mPianoView = view;
		mSoundManager = SoundManager.getInstance();
		mContext = context;
		mediaRecorder = new MediaRecorder();
		mbRecording = false;	
		iOptionRecord = Piano.getStorageValue(context, Piano.OPTIONS_RECORD, 0);
	}

	public boolean onTouchEvent(int iAction, int x, int y) {
		return false;
	}
	
	public boolean onBaseTouchEvent(int iAction, int x, int y) {
		boolean bIntercept = false;
		// Only touch-down is handled. checkInQuitButton always returns false, so only an
		// option-button hit intercepts the touch, and the quit test runs only when the option test
		// fails.
		if (iAction == MotionEvent.ACTION_DOWN) 
		{
			if (checkInOptionButton(x, y) || checkInQuitButton(x, y)) {
				bIntercept = true;
			}
			else {
				if (mOptionClickCnt > 0) {
					mOptionClickCnt = 0;
					mPianoView.mOptionHot = false;
					mPianoView.invalidate();
				}
			}
		}
		return bIntercept;
	}
	
	public void onDraw(Canvas canvas) {
		// While the view is not landscape and the activity is not in portrait-screen mode, only
		// the app name and loading text are drawn, with no buttons. The reload steps below still
		// advance in that case.
		if (  (false == mPianoView.isLandscapeOrient()) && ( false == mContext.isPortraitScreen() ) ) {
			mPianoView.drawText(canvas, 20, 100, Color.WHITE, 20, mContext.getResources().getText(R.string.app_name));
			mPianoView.drawText(canvas, 20, 140, Color.WHITE, 20, mContext.getResources().getText(R.string.loading) );
		}
		else {
			onRealDraw(canvas);
			mPianoView.drawOptionButton(canvas);
			drawQuitButton(canvas);
		}
		
		// The sound reload waits for one drawn frame so the loading dialog is visible first
		switch (mResetSoundStep) {
		case RESET_STEP_0_BEGIN:
			mResetSoundStep = RESET_STEP_1_AFTER_ONCE_DRAW;
			break;
		case RESET_STEP_1_AFTER_ONCE_DRAW:
			mSoundManager.init(mContext, mContext.mSoundType);
			mResetSoundStep = RESET_STEP_2_END;
			break;
		case RESET_STEP_2_END:
			// do nothing
			break;
		// Any unexpected value ends the sequence, so the loading thread can stop.
		default:
			mResetSoundStep = RESET_STEP_2_END;
			break;
		}
	}
	
	public void onRealDraw(Canvas canvas) {
		
	}
	
	public void onPause()
	{
		// Passes false so that no dialog is raised while the activity is pausing.
		if (mbRecording)
		{
			stopRecording(false);
		}
	}
	
	public void onResume()
	{
		
	}
	
	public void destroy()
	{
		
	}
		
	private void showMsg(String msg){
		new AlertDialog.Builder(mContext)
			.setMessage(msg)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
	
				}
			}).show();
	}
	
	private void chooseTostartRecordOrNot(){
        new AlertDialog.Builder(mContext)
        .setMessage(R.string.record_start)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{
				mPianoView.invalidate();
				// On a failure the user is told, and the recorder and its file are let go.
				// mbRecording stays false because startRecord sets it last.
				try {
					startRecord();
				} catch (Exception e) {
					e.printStackTrace();
					mediaRecorder.release();
					mediaRecorder = null;
					mSampleFile.delete();
					showMsg("Can't start recording!");
				}
				
			}
		})
        .setNegativeButton("Cancel", new   DialogInterface.OnClickListener()
        {    
            public void onClick(DialogInterface dialog, int which) { 
            	
            }    
        }).show();
	}
	
	/**
	 * Returns true for any hit on the record button, but only when recording is enabled and baby
	 * mode is off. A hit while idle asks before starting, and a hit while recording stops and
	 * shows the file path.
	 */
	protected boolean checkInRecordButton(int x, int y) {
		boolean bIntercept = false;
		if (iOptionRecord != 0) 
		{
			if ( (!mContext.isBabyMode()) && (mPiano.isInRecordButton(x, y)) ) 
			{
				if (!mbRecording) {
					chooseTostartRecordOrNot();
				}
				else {
					stopRecording(true);
				}
				bIntercept = true;
			}	
		}
		return bIntercept;
	}
	
	protected void drawQuitButton(Canvas canvas) {
        if(!mContext.isBabyMode())
        	mPianoView.drawQuitButton(canvas);
	}
	
	/**
	 * In baby mode the menu needs two taps. At a count of 1 the method only sets the highlight and
	 * returns. At 2 it falls through, opens the menu and resets the count and the highlight.
	 * Outside baby mode one tap opens the menu.
	 */
	protected boolean checkInOptionButton(int x, int y) {
		boolean bIntercept = false;
		if (mPiano.isInOptionButton(x, y)) 
		{
			bIntercept = true;
			if (mContext.isBabyMode()) {
				mOptionClickCnt++;
				if (mOptionClickCnt <= 1) {
					mPianoView.mOptionHot = true;
					mPianoView.invalidate();
					return bIntercept;	
				}
			}
			
			mContext.openOptionsMenu();
			mOptionClickCnt = 0;
			mPianoView.mOptionHot = false;
			mPianoView.invalidate();
		}
		return bIntercept;
	}
	
	/**
	 * Finishes the activity on a hit but returns false, so the touch is not intercepted.
	 */
	protected boolean checkInQuitButton(int x, int y) {
		if ( (!mContext.isBabyMode()) && (mPiano.isInQuitButton(x, y)) ) {
			mContext.finish();
		}
		return false;
	}
	
	protected boolean isInSoundBtn(int x, int y)
	{
		// Tests an inclusive 30 by 30 box from the sound button's top-left corner: with getSoundX
		// at 100, x from 100 to 130 counts as a hit.
		return x>= mPiano.getSoundX() && x<=mPiano.getSoundX() + 30 && y>= mPiano.getSoundY() && y<= mPiano.getSoundY() + 30;
	}
	
	protected void startRecord() throws IOException
	{
		// The result of mkdir is ignored. If the directory cannot be made, createTempFile fails
		// below.
		File sampleDir = new File(Environment.getExternalStorageDirectory(), "kidsPiano");
		sampleDir.mkdir();
		try {
			mSampleFile = File.createTempFile("kidsPiano", ".amr", sampleDir);
		} catch (IOException e) {
			// This path throws nothing and leaves mbRecording false, so the caller shows no second
			// message.
			showMsg("sdcard access error");
			return;
		}
		
		// Lets go of the recorder that init made.
		if (mediaRecorder != null)
			mediaRecorder.release();
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setOutputFile(mSampleFile.getAbsolutePath());
		// prepare or start can throw IOException to the caller, whose catch releases the recorder
		// and deletes the file.
		mediaRecorder.prepare();
		mediaRecorder.start();
		mbRecording = true;
	}
	
	private void processAudiofile()		
	{
		// Adds the finished file to the external audio MediaStore table, with DATE_ADDED in
		// seconds and the title built from the temp file name. It then broadcasts a media scan for
		// the returned Uri.
		ContentValues values = new ContentValues(3);
		long current = System.currentTimeMillis();
	         
		values.put(MediaStore.Audio.Media.TITLE, "audio" + mSampleFile.getName());
		values.put(MediaStore.Audio.Media.DATE_ADDED, (int)(current/1000));
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/amr");
		values.put(MediaStore.Audio.Media.DATA, mSampleFile.getAbsolutePath());
		 
		
		ContentResolver contentResolver = mContext.getContentResolver();
		Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Uri newUri = contentResolver.insert(base, values);
		/* send broadcast when add audio file list */
		mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
	}

	protected void stopRecording(boolean bShowDialog)
	{
		// Cleared first, so isRecording reports false even if the stop fails. With no recorder, as
		// after a failed start, only the file reference is dropped.
		mbRecording = false;
		if (mediaRecorder == null) {
			mSampleFile = null;
			return;
		}
		
		try {
			mediaRecorder.stop();
			processAudiofile();
			
			if (bShowDialog) {
				String fMsg = mContext.getString(R.string.record_finish) + mSampleFile.getPath();
				showMsg(fMsg);
			}
		} catch (Exception e) {
			showMsg("Can't save the record file!");
		}
		
		mediaRecorder.release();
		mediaRecorder = null;
		mSampleFile = null;
	}
	
	public boolean isRecording() {
		return mbRecording;
	}

	public void onCreateOptionsMenu(Menu menu)
	{
		
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return false;
	}
	
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return true;
	}
	
	protected void showFakeLoading()
	{
		// Returns early if init has not run yet.
		if ((mContext==null) || (null==mPianoView))
			return;
			
		// Shows an indeterminate dialog. The thread posts invalidates because it is not the UI
		// thread, and those redraws drive onDraw through the reset steps. The loop polls every 200
		// ms and ends only once a drawn frame has set step 2.
		final ProgressDialog dialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.loading), true);
		Thread t = new Thread(new Runnable() {
			public void run(){
				try {
					mPianoView.postInvalidate();
					
					while (mResetSoundStep != RESET_STEP_2_END)
					{
						Thread.sleep(200); 
						dialog.incrementProgressBy(1);	
						mPianoView.postInvalidate();						
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				dialog.dismiss();
			}
		});
		t.start();
	}
	
	public void babyModeOn()
	{
		// Before Android 4.0 switches the window type to TYPE_KEYGUARD; later platforms refuse a
		// new type for a window already shown. Resets the option double-tap state, as babyModeOff
		// does.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			mContext.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		mOptionClickCnt = 0;
		mPianoView.mOptionHot = false;
	}
	
	public void babyModeOff()
	{
		mOptionClickCnt = 0;
		mPianoView.mOptionHot = false;
	}
}
