/*
 * Animates a falling star field for the shoot game's sky. init loads three star bitmaps and
 * scatters 50 stars at random positions inside the sky bounds held by ShootGameMode. Each
 * onRealDraw call paints every star at its native size and moves it down one pixel, wrapping it
 * back above the top once it passes the sky height.
 */
package sunny_day.kids_piano;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import java.util.Vector;

public class ShootGameSky {
    private Vector<MoveObject> stars = new Vector<MoveObject>();
    private Bitmap[] starBmps;
    private PianoView mView;

    public ShootGameSky() {
        // There is one slot per star picture; a star's mPicIdx is drawn from 0..2 and indexes this
        // array.
        starBmps = new Bitmap[3];
    }

    public void init(KidsPiano context, PianoView view) {
        mView = view;
        starBmps[0] = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.star1)).getBitmap();
        starBmps[1] = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.star2)).getBitmap();
        starBmps[2] = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.star3)).getBitmap();

        initStars();
    }

    public void onRealDraw(Canvas canvas)
    {
        for (int ii = 0; ii < stars.size(); ii++) {
            MoveObject star = stars.get(ii);
            if (star != null) {
                mView.drawPic(canvas, starBmps[star.mPicIdx], 0, 0, starBmps[star.mPicIdx].getWidth(), starBmps[star.mPicIdx].getHeight(),
                                star.xx, star.yy, starBmps[star.mPicIdx].getWidth(), starBmps[star.mPicIdx].getHeight());
                // The fall speed is tied to the draw rate at one pixel per frame, and a star
                // restarts at -10 so it re-enters from above.
                star.yy++;
                if (star.yy > ShootGameMode.sky_height)
                    star.yy = -10;
            }
        }
    }


    private void initStars()
    {
        for (int ii = 0; ii < 50; ii++) {
            // The starting y lies between -10 and sky height - 11, so some stars begin just above
            // the visible sky.
            int xx = ShootGameMode.mRand.nextInt(ShootGameMode.sky_width), yy = ShootGameMode.mRand.nextInt(ShootGameMode.sky_height) - 10;
            MoveObject star = new MoveObject(xx, yy, ShootGameMode.mRand.nextInt(3));

            stars.add(star);
        }
    }

}
