/*
 * Shows the start menu with three game-mode buttons and one promotion button. Every mode button
 * goes through startModeActivity, which launches KidsPiano with the chosen mode in the "mode"
 * extra. It also shows a loading dialog that a background thread dismisses three seconds later.
 * The promotion button is hidden when Util.getWhetherShowAndroid returns false. Its picture and
 * target come from the minute count taken in onCreate.
 */
package sunny_day.kids_piano;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class GameModeStartupActivity extends Activity {
	private int iMode = 0;
	
	/**
	 * Indices of the promoted games; REF_GAME_CNT is their count and serves as the modulus.
	 */
	static final int REF_GAME_KIDS_MATHS = 0;
	static final int REF_GAME_KALEIDO = 1;
	static final int REF_GAME_KIDS_PUZZLE = 2;
	static final int REF_GAME_CNT = 3;
	
	
	private int iRefGameType = REF_GAME_KIDS_MATHS;
	private boolean mShowAndroidMarket = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.gamemodestartup_layout);
        
        Button btnMouseMode = (Button)this.findViewById(R.id.mouseMode);
        btnMouseMode.setOnClickListener(mouseMode);
        
        Button btnMatchMode = (Button)this.findViewById(R.id.matchMode);
        btnMatchMode.setOnClickListener(fanfanMode);
        
        Button btnShootMode = (Button)this.findViewById(R.id.shootMode);
        btnShootMode.setOnClickListener(shootMode);
        
        Button btnRefGame = (Button)this.findViewById(R.id.referenceGame);
        btnRefGame.setOnClickListener(refGameMode);
        
        		mShowAndroidMarket = Util.getWhetherShowAndroid(this);
        		if(!mShowAndroidMarket)
        		{
        			// INVISIBLE hides the button but keeps its space in the layout.
        			btnRefGame.setVisibility(View.INVISIBLE);
        		}
        
        // rotate the promoted game every minute
        iRefGameType = (int) (System.currentTimeMillis()/ 60000 % REF_GAME_CNT);
        // For example, a minute count of 100 gives 100 % 3 = 1, which shows the kaleido picture.
        switch(iRefGameType)
        {
        case REF_GAME_KIDS_MATHS:
        	btnRefGame.setBackgroundDrawable(getResources().getDrawable(R.drawable.kidsmathref));
        	break;
        case REF_GAME_KALEIDO:
        	btnRefGame.setBackgroundDrawable(getResources().getDrawable(R.drawable.kaleidoref));
        	break;
        case REF_GAME_KIDS_PUZZLE:
        	btnRefGame.setBackgroundDrawable(getResources().getDrawable(R.drawable.kidspuzzleref));
        	break;
        default:
        	
        }
        
    }
    
    private View.OnClickListener mouseMode = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startModeActivity(KidsPiano.MOUSE_GAME_MODE);
		}
	};
	
	private View.OnClickListener fanfanMode = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startModeActivity(KidsPiano.FANFANLE_GAME_MODE);
		}
	};
	
	private View.OnClickListener shootMode = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startModeActivity(KidsPiano.SHOOT_GAME_MODE);
		}
	};
	
	private View.OnClickListener refGameMode = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
        	// Uses the index chosen in onCreate, so the target always matches the picture even if
        	// the minute has changed since.
        	switch(iRefGameType)
            {
            case REF_GAME_KIDS_MATHS:
            	Util.jumpApp(GameModeStartupActivity.this, R.string.kidsmath_ver_market, R.string.kidsmath_ver_url);
            	break;
            case REF_GAME_KALEIDO:
            	Util.jumpApp(GameModeStartupActivity.this, R.string.kalido_ver_market, R.string.kalido_ver_url);
            	break;
            case REF_GAME_KIDS_PUZZLE:
            	Util.jumpApp(GameModeStartupActivity.this, R.string.kidspuzzle_ver_market, R.string.kidspuzzle_ver_url);
            	break;
            default:
            	
            }
		}
	};
	
	
	private void startModeActivity(int mode)
	{
		// Kept in a field because the handler reads it when it builds the intent.
		iMode = mode;
		
		// The handler is tied to the calling thread's looper, so message 1 starts KidsPiano on
		// that thread on a later turn of its loop.
		Handler handlerChangeMode = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				if( msg.what == 1)
				{
					Intent intent = new Intent();
					intent.setClass(GameModeStartupActivity.this, KidsPiano.class);
					intent.putExtra("mode", iMode);
					startActivity(intent);
				}
				
				super.handleMessage(msg);
			}
		};
		
		final ProgressDialog dialog = ProgressDialog.show(this,  "",  getResources().getString(R.string.loading ), true );
		// The launch is queued at once; it does not wait for the dialog.
		handlerChangeMode.sendEmptyMessage(1);
		
		// A separate thread sleeps 3000 ms and then dismisses the dialog, so the loading text
		// stays for about three seconds after the launch is queued.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					// An interruption is only logged, and the dialog is still dismissed.
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		t.start();
	}
}
