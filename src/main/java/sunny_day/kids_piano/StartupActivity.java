/*
 * Shows the launcher screen with six buttons. Four of them open other screens directly, while
 * self-play and exercise go through startModeActivity, which records the mode, shows a loading
 * dialog and posts two delayed runnables. One runnable sends message 100, which dismisses and
 * clears the dialog; the other sends message 1, which starts KidsPiano with iMode as the "mode"
 * extra. mProgressDialog is shared by the lifecycle methods and the 100 handler, so each one
 * null-checks it before dismissing.
 */
package sunny_day.kids_piano;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class StartupActivity extends Activity 
{
	protected static final int MENU_CONTACT = 1;
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Created with no looper argument, so it is bound to the thread that constructs the activity,
	 * and the dialog is dismissed there.
	 */
	final Handler mProgressHandler = new Handler()
	{
	    @Override
		public void handleMessage(Message msg) 
	    {
	        switch (msg.what) 
	        {
	        	// Only code 100, sent by mProcessRunnable, is acted on. The null check covers a
	        	// dialog that onPause or onResume already dismissed before the 3 s timer fired.
	        	case 100:
	        		if( mProgressDialog != null )
	        		{
	        			mProgressDialog.dismiss();
	        			mProgressDialog = null;
	        		}
	        		break;
	        	default:
	        		;
	        }
	    }
	};
	
	/**
	 * Turns the timeout into message 100 rather than touching the dialog itself, so the dismissal
	 * goes through mProgressHandler.
	 */
	final Runnable mProcessRunnable = new Runnable()
	{
	    @Override
		public void run() 
	    {
	        Message message = new Message();
	        message.what = 100;
	        mProgressHandler.sendMessage(message);
	    }
	};
	
	final Handler mHandlerChangeMode = new Handler()
	{
	    @Override
		public void handleMessage(Message msg) 
	    {
	        // iMode is read only when this message arrives, so another startModeActivity call
	        // before then decides which mode starts.
	        if(msg.what == 1)
	        {
	        	Intent intent = new Intent();
	    		intent.setClass(StartupActivity.this, KidsPiano.class);
	    		intent.putExtra("mode", iMode);
	    		startActivity(intent);
	        }
	        super.handleMessage(msg);
	    }
	};
	
	final Runnable mChangeModeRunnable = new Runnable()
	{
	    @Override
		public void run() 
	    {
	        Message message = new Message();
	        message.what = 1;
	        mHandlerChangeMode.sendMessage(message);
	    }
	};
	
	/**
	 * Written by startModeActivity and read later by the delayed launch, which is why it is a
	 * field and not a parameter.
	 */
	private int iMode = KidsPiano.SELF_PLAY_MODE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup_layout);
		
		Button btnPlayMode = (Button)findViewById(R.id.playMode);
		btnPlayMode.setOnClickListener(this.playMode);
		
		Button btnSongMode = (Button)findViewById(R.id.songMode);
		btnSongMode.setOnClickListener(this.songMode);
		
		Button btnExerciseMode = (Button)findViewById(R.id.exerciseMode);
		btnExerciseMode.setOnClickListener(this.exerciseMode);
		
		Button btnSkins = (Button)findViewById(R.id.skins);
		btnSkins.setOnClickListener(this.chooseSkin);
		
		Button btnOptions = (Button)findViewById(R.id.Option);
		btnOptions.setOnClickListener(this.setOptions);
		
		Button btnGameMode = (Button)findViewById(R.id.GameMode);
		btnGameMode.setOnClickListener(this.gameMode);
	}
	
	private OnClickListener playMode = new OnClickListener()
	{
		public void onClick(View v) 
		{
			startModeActivity(KidsPiano.SELF_PLAY_MODE);
		}
	};
	
	private OnClickListener songMode = new OnClickListener()
	{
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			intent.setClass(StartupActivity.this, SongListActivity.class);
			startActivity(intent);
		}
	};
	
	private OnClickListener exerciseMode = new OnClickListener()
	{
		public void onClick(View v) 
		{
			startModeActivity(KidsPiano.PLAY_EXERCISE_MODE);
		}
	};
	
	private OnClickListener chooseSkin = new OnClickListener()
	{
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			intent.setClass(StartupActivity.this, SkinsActivity.class);
			startActivity(intent);
		}
	};
	
	private OnClickListener setOptions = new OnClickListener()
	{
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			intent.setClass(StartupActivity.this, OptionsActivity.class);
			startActivity(intent);
		}
	};
	
	private OnClickListener gameMode = new OnClickListener()
	{
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			intent.setClass(StartupActivity.this, GameModeStartupActivity.class);
			startActivity(intent);
		}
	};
	
	private void startModeActivity(int nMode)
	{
		iMode = nMode;
		
		// The dialog from an earlier tap is closed before the reference is overwritten, so only
		// one loading dialog stays on screen.
		if( mProgressDialog != null )
		{
			mProgressDialog.dismiss(); 
    	}
		
		// Indeterminate dialog with an empty title and the loading text.
		mProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading), true);
    	
		// The loading dialog closes after 3 s; the piano activity is started after 200 ms.
    	mProgressHandler.postDelayed(mProcessRunnable, 3000); 
    	
		// A second tap within 200 ms replaces the pending launch instead of adding another.
		mHandlerChangeMode.removeCallbacks(mChangeModeRunnable);
		mHandlerChangeMode.postDelayed(mChangeModeRunnable, 200);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
    {	
    	super.onCreateOptionsMenu(menu);
    	// Group 0 and order 0; onOptionsItemSelected matches on the MENU_CONTACT id.
    	menu.add(0, MENU_CONTACT, 0, R.string.contact_us);
    	return true;
    }

	public boolean onOptionsItemSelected(MenuItem item) 
    {
		boolean bResult;
		switch (item.getItemId()) 
		{
			case MENU_CONTACT:
				// The email_contact string becomes the mail subject, and fail_send_email is shown
				// if no app can take the request.
				Util.sendEmail(this, getString(R.string.email_contact), getString(R.string.fail_send_email));
				bResult = true;
				break;
			default:
				// Items this screen does not own go to the default handling.
				bResult = super.onOptionsItemSelected(item);
				break;
      	}
		return bResult;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Returning from KidsPiano lands here, and the dialog is dropped even if its 3 s timer has
		// not fired yet.
		if( mProgressDialog != null )
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	@Override
	protected void onPause()
	{
		// Clearing the reference here means a later message 100 finds null and does nothing.
		if( mProgressDialog != null )
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		// A mode tapped less than 200 ms before this screen closes is not started.
		mHandlerChangeMode.removeCallbacks(mChangeModeRunnable);
		super.onDestroy();
	}
}
