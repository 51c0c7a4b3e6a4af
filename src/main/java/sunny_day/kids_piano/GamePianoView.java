/*
 * Redraws the view on a timer so the games can move: start() sets mRunning and posts mFrame once,
 * each run invalidates the view and posts itself again after FRAME_MS, and destroy() clears the
 * flag and drops the pending post before the parent tears down.
 */
package sunny_day.kids_piano;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The games' piano view. The games move only when they are drawn, so start() keeps redrawing the
 * view at a steady frame rate on the UI thread until destroy().
 */
public class GamePianoView extends PianoView {
	/**
	 * 40 ms between frames gives about 25 redraws a second.
	 */
	private static final int FRAME_MS = 40;
	private boolean mRunning = false;

	private final Runnable mFrame = new Runnable() {
		public void run() {
			if (mRunning) {
				invalidate();
				postDelayed(this, FRAME_MS);
			}
		}
	};

	public GamePianoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GamePianoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GamePianoView(Context context) {
		super(context);
	}

	/**
	 * Called on every resume; a loop that already runs is not started twice.
	 */
	public void start() {
		if (!mRunning) {
			mRunning = true;
			post(mFrame);
		}
	}

	@Override
	public void destroy() {
		// Both steps stop the loop: removeCallbacks drops the frame already queued, and the
		// cleared flag keeps any run that is still reached from posting again.
		mRunning = false;
		removeCallbacks(mFrame);
		super.destroy();
	}
}
