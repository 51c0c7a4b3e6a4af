/*
 * Drives the app under Robolectric. It starts the piano screen with a mode extra, sends touches,
 * advances the main looper and turns the shadow canvas description of the piano view into strings
 * that tests search with count and bubbleAt. frames and nextStarted move time forward by idling
 * the main looper in fixed steps: 40 ms per frame and 200 ms before a start. BELLS maps key
 * numbers to raw sound resources, and sounds() exposes the pool the sound manager holds.
 */
package sunny_day.kids_piano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** What a user does to the app in the tests: start it, touch it, look at it, listen to it. */
final class Ui {
    private Ui() {}

    static ActivityController<KidsPiano> piano(int mode) {
        return Robolectric.buildActivity(KidsPiano.class, new Intent().putExtra("mode", mode)).setup();
    }

    static void touch(Activity activity, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, so each event stands alone rather than continuing
        // a gesture. After the synchronous dispatch, the event is recycled back to the pool.
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses a finger in the middle of the rect. */
    static void press(Activity activity, Rect rect) {
        touch(activity, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
    }

    /** Presses and lifts a finger in the middle of the rect. */
    static void tap(Activity activity, Rect rect) {
        press(activity, rect);
        touch(activity, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
    }

    /** The activity started once the 200 ms that the screens wait before starting one have passed. */
    static Intent nextStarted(Activity activity) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Draws the piano view once, as the screen would. */
    static Canvas drawCanvas(Activity activity) {
        View view = activity.findViewById(R.id.piano_view);
        // The bitmap takes the view's laid-out size, so the activity must have been set up before
        // drawing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    /** Draws the piano view once and says what it drew. */
    static String draw(Activity activity) {
        return shadowOf(drawCanvas(activity)).getDescription();
    }

    static int count(String screen, String what) {
        // Limit -1 keeps trailing empty strings, so the number of pieces is always the number of
        // occurrences plus one: "a,b," split on "," gives 3 pieces, so the count is 2.
        // Pattern.quote makes characters such as "(" match literally.
        return screen.split(Pattern.quote(what), -1).length - 1;
    }

    /**
     * Lets the app run for n frames of 40 ms; the view is drawn whenever it asked to be, as the
     * screen would draw it. Says what the last frame drew.
     */
    static String frames(Activity activity, int n) {
        View view = activity.findViewById(R.id.piano_view);
        String screen = "";
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
            // The flag is cleared before drawing, so an invalidate requested during this draw
            // shows up on the next frame. If the view never asks to be drawn, the result stays "".
            if (shadowOf(view).wasInvalidated()) {
                shadowOf(view).clearWasInvalidated();
                screen = draw(activity);
            }
        }
        return screen;
    }

    /** The column of the bubble sheet drawn at (x, y) on the screen, or -1. */
    static int bubbleAt(String screen, int x, int y) {
        Matcher m = Pattern.compile("drawable/bubble at \\(" + x + "," + y + "\\)[^\\n]*taken from Rect\\((\\d+),")
                .matcher(screen);
        // The captured group is the left edge of the source rect, and dividing it by 70 gives the
        // column, so Rect(140, ...) yields 2. Only the first match is read.
        return m.find() ? Integer.parseInt(m.group(1)) / 70 : -1;
    }

    private static final Map<Integer, Integer> BELLS = new HashMap<>();
    static {
        int[] keys = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 105, 106, 107, 22, 24, 26};
        int[] raws = {R.raw.bells_1, R.raw.bells_2, R.raw.bells_3, R.raw.bells_4, R.raw.bells_5, R.raw.bells_6,
                R.raw.bells_7, R.raw.bells_high_1, R.raw.bells_high_2, R.raw.bells_high_3, R.raw.bells_low_5,
                R.raw.bells_low_6, R.raw.bells_low_7, R.raw.bells_sheng_2, R.raw.bells_sheng_4, R.raw.bells_sheng_6};
        for (int i = 0; i < keys.length; i++) BELLS.put(keys[i], raws[i]);
    }

    /** The sample a key plays with the first sound of the list. */
    static int bells(int key) {
        // A key missing from BELLS gives null, and unboxing that null to int throws
        // NullPointerException.
        return BELLS.get(key);
    }

    static Set<Integer> keys() {
        // The returned set is a view backed by BELLS, not a copy.
        return BELLS.keySet();
    }

    static ShadowSoundPool sounds() {
        // mSoundPool is a private field read by reflection, so renaming it breaks this helper at
        // run time.
        SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(), "mSoundPool");
        return shadowOf(pool);
    }
}
