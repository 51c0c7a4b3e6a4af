/*
 * Draws the bottom piano strip of the shoot game and turns touches on its seven keys into weapon
 * switches and key sounds. init loads the bitmaps and derives the key widths, and
 * refreshScreenHeight pins the strip to the bottom of the screen; both must run before drawing or
 * touch handling, because the key width starts at zero. onTouchEvent maps a touch to a key and
 * stores it in mShinningKey, which the next onRealDraw highlights once and then clears. Each draw
 * also paints a note row chosen by the type, plus two life stars read from the shoot mode.
 */
package sunny_day.kids_piano;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

public class ShootGamePianoPanel {

    private PianoView mView;

    private Bitmap mBmpPiano = null;
    private Bitmap mBmpNote = null;
    private Bitmap mBmpShinningPianoKeys = null;
    private Bitmap mBmpGreyStar = null;
    private Bitmap mBmpYellowStar = null;
    private ShootGameMode mShootMode = null;

    private static final int NOTES = 7;
    /**
     * These positions are static, so every panel shares them; refreshScreenHeight overwrites the
     * starting values.
     */
    private static int piano_top = 369;
    private static int piano_key_top = 408;
    private static int note_top = 435;
    private int mType = 1;
    private int mNoteOriginWidth = 0;
    private int mNoteDestWidth = 0;

    /**
     * Holds the key number, 1 to 7, to highlight on the next draw, or 0 for none; mLastKey keeps
     * the key of the last hit and decides whether a slide fires.
     */
    private int mShinningKey = 0;
    private int mLastKey = 0;
    public void init(KidsPiano context, int type, ShootGameMode shootMode, PianoView view)
    {
        mView = view;
        // load the piano, note, key and star pictures
        mBmpPiano = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.shootpiano)).getBitmap();
        mBmpNote = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.shootgamepianonotes)).getBitmap();
        mBmpShinningPianoKeys = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.shootshinningkeys)).getBitmap();
        mBmpGreyStar = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.greystar)).getBitmap();
        mBmpYellowStar = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.yellowstar)).getBitmap();
        mType = type;
        mShootMode = shootMode;

        // Compares the source slice width in the highlight sheet with the on-screen width per key;
        // e.g. a 480-pixel screen gives 480 / 7 = 68 pixels per key.
        mNoteOriginWidth = mBmpShinningPianoKeys.getWidth() / NOTES;
        mNoteDestWidth = PianoView.getScreenWidth() / NOTES;
        refreshScreenHeight();
    }

    public void refreshScreenHeight() {
        // All three offsets are measured up from the bottom edge, so calling this after a
        // screen-size change keeps the strip, key row and note row aligned.
        piano_top = PianoView.getScreenHeight() - getHeight();
        piano_key_top = PianoView.getScreenHeight() - 72;
        note_top = PianoView.getScreenHeight() - 45;
    }

    public int getHeight() {
        return mBmpPiano.getHeight();
    }

    public int getWidth() {
        return PianoView.getScreenWidth();
    }

    public int getType() {return mType;}

    public void setType(int type)
    {
        mType = type;
    }

    public void onRealDraw(Canvas canvas)
    {
        mView.drawPic(canvas, mBmpPiano, 0, 0, mBmpPiano.getWidth(), mBmpPiano.getHeight(),
                      0, piano_top, PianoView.getScreenWidth(), mBmpPiano.getHeight());
        // The highlight lasts a single frame, because the key is reset to 0 right after it is
        // drawn.
        if (mShinningKey != 0) {
            int xx = (mShinningKey - 1) * mNoteOriginWidth;
            int destXX = (mShinningKey - 1) * mNoteDestWidth;

            mView.drawPic(canvas, mBmpShinningPianoKeys, xx, 0, mNoteOriginWidth,
                            mBmpShinningPianoKeys.getHeight(), destXX, piano_key_top, mNoteDestWidth, mBmpShinningPianoKeys.getHeight());
            mShinningKey = 0;
        }
        int iNoteRow = mType;
        // Row 1 swaps to row 2 when the Piano instance reports isSi; other types draw their own
        // row. Each row starts 15 pixels lower in the note sheet and is drawn a third of the
        // sheet's height tall.
        if (iNoteRow == 1 && Piano.getInstance().isSi()) {
            iNoteRow = 2;
        }
        // draw the notes
        mView.drawPic(canvas, mBmpNote, 0, iNoteRow * 15, mBmpNote.getWidth(), mBmpNote.getHeight() / 3, 0, note_top, PianoView.getScreenWidth(), mBmpNote.getHeight()/3);

        drawLife(canvas);
    }

    private void drawLife(Canvas canvas) {
        int nLife = mShootMode.getLife();
        // Draws two stars, yellow for each remaining life and grey for the rest; with a 480-pixel
        // width the step is 120, so the first star is centred at 360, and after xx is set to the
        // step the second is centred at 120.
        int nStep = getWidth() / 4;
        int starWidth = mBmpYellowStar.getWidth();
        int xx = getWidth() - nStep, yy = piano_top + 6;
        for (int ii = 0; ii < 2; ii++) {
            if (ii < nLife) {
                mView.drawPic(canvas, mBmpYellowStar, 0, 0, mBmpYellowStar.getWidth(), mBmpYellowStar.getHeight(), xx-starWidth/2, yy, mBmpYellowStar.getWidth(), mBmpYellowStar.getHeight());
            } else {
                mView.drawPic(canvas, mBmpGreyStar, 0, 0, mBmpGreyStar.getWidth(), mBmpGreyStar.getHeight(), xx-starWidth/2, yy, mBmpGreyStar.getWidth(), mBmpGreyStar.getHeight());
            }
            xx = nStep;
        }
    }

    public boolean onTouchEvent(int iAction, int x, int y) {

        switch (iAction)
        {
            case MotionEvent.ACTION_DOWN:
            {
                int iHitKey = get7PianoKeyID(x, y);
                hitKey(iHitKey);
            }
            break;
            case MotionEvent.ACTION_MOVE:
            {
                int iHitKey = get7PianoKeyID(x, y);
                // A slide fires only when it reaches a different key and the last hit was on a
                // key. Once the finger leaves the key row, mLastKey becomes 0 and slides stay
                // silent until the next press.
                if ((iHitKey != mLastKey) && (mLastKey != 0))
                {
                    hitKey(iHitKey);
                }
            }
            break;
        }
        // Returns false for every action, so the event is never reported as consumed.
        return false;
    }

    private int get7PianoKeyID(int x, int y)
    {
        int pianoKeyID = 0;
        // Touches above the key row give 0. Below it the key is x / key width + 1, clamped to
        // 1..7, so on a 480-pixel screen x = 200 gives key 3, and x = 479 gives 8, which is
        // clamped to 7.
        if (y < piano_key_top) {
            pianoKeyID = 0;
        } else {
            pianoKeyID = x / mNoteDestWidth + 1;
            if (pianoKeyID < 1) {
                pianoKeyID = 1;
            } else if (pianoKeyID > NOTES) {
                pianoKeyID = NOTES;
            }
        }
        return pianoKeyID;
    }

    private void hitKey(int key)
    {
        mShinningKey = key;
        mLastKey = key;

        // The weapon switch also receives 0, while a sound plays only for a real key.
        mShootMode.switchWeapon(key);

        if (key != 0)
            SoundManager.getInstance().play8PianoKey(key);
    }
}
