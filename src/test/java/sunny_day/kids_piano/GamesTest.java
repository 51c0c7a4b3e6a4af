/*
 * Robolectric tests of the three games on a 480x320 landscape screen, with the shooting game also
 * run in portrait. Each test starts the piano activity in one game mode, runs frames, and reads
 * positions back out of the text of what a frame drew using regexes. It then touches the computed
 * spots and checks the sounds played, the settings stored and what is drawn next. The mouse game
 * locates the mouse by its drawn position, the card game reads note faces from bitmap source
 * rectangles, and the shooting game counts lives by the grey and yellow stars.
 */
package sunny_day.kids_piano;

import static android.view.MotionEvent.ACTION_DOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class GamesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Key rectangles are taken from this shared instance, so touches land where the activity lays
     * out its keys.
     */
    private final Piano piano = Piano.getInstance();

    // ---- Hit the mouse

    /** The key the mouse sits on, as drawn: it is centred on its key. */
    private int mouseKey(String screen) {
        // Matches a full or half mouse picture and captures its top-left corner.
        Matcher m = Pattern.compile("drawable/(half)?mouse at \\((\\d+),(\\d+)\\)").matcher(screen);
        // No mouse drawn yet gives 0, and the callers' key > 0 checks then fail.
        if (!m.find()) return 0;
        int x = Integer.parseInt(m.group(2)), y = Integer.parseInt(m.group(3));
        // The mouse is 40 px wide and centred on its key, drawn 40 to 42 px above the key's
        // bottom; for a key starting at x=100 and 60 wide it is drawn at x=110.
        for (int key = 1; key <= 8; key++) {
            Rect rect = piano.get8PianoKeyRect(key);
            if (rect.left + (rect.width() - 40) / 2 == x && y <= rect.bottom - 40 && y >= rect.bottom - 42) return key;
        }
        return 0;
    }

    private void hit(KidsPiano activity, int key) {
        Rect rect = piano.get8PianoKeyRect(key);
        // Touches the key's centre column 20 px above its bottom, inside the band where mouseKey
        // finds the mouse.
        Ui.touch(activity, ACTION_DOWN, rect.centerX(), rect.bottom - 20);
    }

    private int stay(KidsPiano activity) {
        // Reads the int nMaxShakeCount held by the mouse object inside the activity's private
        // mMode, so the test can watch it change.
        Object mode = ReflectionHelpers.getField(activity, "mMode");
        return ReflectionHelpers.getField(ReflectionHelpers.getField(mode, "mouse"), "nMaxShakeCount");
    }

    @Test
    public void hitTheMouse() {
        KidsPiano activity = Ui.piano(KidsPiano.MOUSE_GAME_MODE).get();
        // Twelve frames give the mouse time to come up before its key is looked for.
        int key = mouseKey(Ui.frames(activity, 12));
        assertTrue(key > 0);
        hit(activity, key);
        assertTrue(Ui.sounds().wasResourcePlayed(Ui.bells(key)));
        String screen = Ui.frames(activity, 1);
        assertTrue(screen.contains("drawable/hittedmouse"));
        // The newest brick is cut from x = key * 48 + 2, so a hit on key 3 gives Rect(146,...).
        assertTrue(screen.contains("drawable/brick at (0,242) with height=26 and width=44 taken from Rect("
                + (key * 48 + 2) + ","));
        int next = mouseKey(Ui.frames(activity, 12));
        assertTrue(next > 0);
        assertNotEquals(key, next);

        // The top edge at (100,20) lies above every key, so this counts as a miss.
        Ui.touch(activity, ACTION_DOWN, 100, 20);
        assertTrue(Ui.sounds().wasResourcePlayed(R.raw.miss_mouse));

        // Three hits lower the value by one, and three misses after them bring it back to where it
        // started.
        int stay = stay(activity);
        for (int i = 0; i < 3; i++) {
            hit(activity, mouseKey(Ui.frames(activity, 12)));
            // One frame after each hit draws the hit before the next mouse is searched for.
            Ui.frames(activity, 1);
        }
        assertEquals(stay - 1, stay(activity));
        for (int i = 0; i < 3; i++) Ui.touch(activity, ACTION_DOWN, 100, 20);
        assertEquals(stay, stay(activity));

        shadowOf(activity).clickMenuItem(KidsPiano.MENU_SOUND);
        // The mouse game offers all ten instruments.
        assertEquals(10, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }

    // ---- Match the cards

    private static final int CARD_W = 70, CARD_H = 72, LEFT = 166, TOP = 52;

    private void openCard(KidsPiano activity, int card) {
        // Cards lie in 4 columns and 3 rows from (LEFT, TOP); card 5 is column 1, row 1 and is
        // touched at (271,160).
        Ui.touch(activity, ACTION_DOWN, LEFT + CARD_W * (card % 4) + CARD_W / 2, TOP + CARD_H * (card / 4) + CARD_H / 2);
    }

    /** The note a card shows, or 0 for its back. */
    private static int face(String screen, int card) {
        // Finds the bubble drawn at the card's top-left corner and captures the left edge of its
        // source rectangle.
        Matcher m = Pattern.compile("drawable/bubble at \\(" + (LEFT + CARD_W * (card % 4)) + ","
                + (TOP + CARD_H * (card / 4)) + "\\)[^\\n]*taken from Rect\\((\\d+),").matcher(screen);
        assertTrue(m.find());
        // Source columns are CARD_W wide, so a left edge of 210 gives note 3 and column 0, the
        // card back, gives 0.
        return Integer.parseInt(m.group(1)) / CARD_W;
    }

    @Test
    public void matchTheCards() {
        KidsPiano activity = Ui.piano(KidsPiano.FANFANLE_GAME_MODE).get();
        int[] notes = new int[12];
        boolean closedAgain = false;
        // Opens the cards in neighbouring pairs: 0 with 1, 2 with 3, and so on.
        for (int card = 0; card < 12; card += 2) {
            openCard(activity, card);
            openCard(activity, card + 1);
            // A draw straight after the second touch still shows both faces.
            String screen = Ui.draw(activity);
            notes[card] = face(screen, card);
            notes[card + 1] = face(screen, card + 1);
            // After six frames a matching pair stays face up and a differing pair is turned back.
            screen = Ui.frames(activity, 6);
            boolean same = notes[card] == notes[card + 1];
            assertEquals(same, face(screen, card) != 0);
            assertEquals(same, face(screen, card + 1) != 0);
            closedAgain |= !same;
        }
        // At least one of the six neighbouring pairs has to differ, so that turning back has been
        // seen.
        assertTrue(closedAgain);

        boolean[] open = new boolean[12];
        // Only the pairs that matched in the first pass are still open.
        for (int card = 0; card < 12; card += 2) open[card] = open[card + 1] = notes[card] == notes[card + 1];
        for (int card = 0; card < 12; card++) {
            if (open[card]) continue;
            // Looks rightwards for the other card with the same note that is still closed; every
            // note is on two cards, so the search stops inside the array.
            int twin = card + 1;
            while (notes[twin] != notes[card] || open[twin]) twin++;
            openCard(activity, card);
            openCard(activity, twin);
            open[card] = open[twin] = true;
        }
        assertTrue(Ui.sounds().wasResourcePlayed(R.raw.match));
        // Playbacks of card 0's note are counted before the closing frames, to see how many the
        // ending adds.
        int heardBefore = Ui.sounds().getResourcePlaybacks(Ui.bells(notes[0])).size();
        // Sixty frames take the finished board to its pass screen.
        String screen = Ui.frames(activity, 60);
        assertTrue(screen.contains("drawable/pass at (200,52)"));
        assertTrue(Ui.sounds().wasResourcePlayed(R.raw.pass));
        // All open, each card plays its note once more: card 0's note is heard twice.
        assertEquals(heardBefore + 2, Ui.sounds().getResourcePlaybacks(Ui.bells(notes[0])).size());

        // This touch starts the next level, stored as level 1, with every card closed again.
        Ui.touch(activity, ACTION_DOWN, 300, 20);
        assertEquals(1, Util.getIntValue(ctx, Piano.FAFALE_LEVEL, 0));
        assertEquals(0, face(Ui.draw(activity), 0));
        // The touch at (70,172) raises the stored level to 2, and the touch at (70,52) lowers it
        // back to 1.
        Ui.touch(activity, ACTION_DOWN, 70, 172);
        assertEquals(2, Util.getIntValue(ctx, Piano.FAFALE_LEVEL, 0));
        Ui.touch(activity, ACTION_DOWN, 70, 52);
        assertEquals(1, Util.getIntValue(ctx, Piano.FAFALE_LEVEL, 0));
    }

    // ---- Shoot the notes

    private static final Pattern NOTE = Pattern.compile("drawable/bubble at \\(-?\\d+,-?\\d+\\)[^\\n]*taken from Rect\\((\\d+),");

    /** Runs frames until the sound is heard, up to a limit; says what the last frame drew. */
    private static String framesUntil(KidsPiano activity, int sound, int heard) {
        // Stays empty if the sound was already heard enough times before the first frame.
        String screen = "";
        // Runs one frame at a time until the sound has been played `heard` times in total,
        // stopping after 1000 frames.
        for (int i = 0; i < 1000 && Ui.sounds().getResourcePlaybacks(sound).size() < heard; i++) {
            screen = Ui.frames(activity, 1);
        }
        // Also fails when the sound has been played more often than expected.
        assertEquals(heard, Ui.sounds().getResourcePlaybacks(sound).size());
        return screen;
    }

    /**
     * `lost` is how many hit_piano sounds have been played already, so the counts continue across
     * rounds.
     */
    private void loseTwoLives(KidsPiano activity, int lost) {
        // One note reaching the piano greys one star but does not end the game.
        String screen = framesUntil(activity, R.raw.hit_piano, lost + 1);
        assertEquals(1, Ui.count(screen, "drawable/greystar"));
        assertFalse(screen.contains("drawable/shoot_gameover"));
        screen = framesUntil(activity, R.raw.hit_piano, lost + 2);
        // The game-over picture appears only on the frame after the second loss, together with two
        // grey stars.
        screen = Ui.frames(activity, 1);
        assertTrue(screen.contains("drawable/shoot_gameover"));
        assertEquals(2, Ui.count(screen, "drawable/greystar"));
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-port")
    public void shootTheNotes() {
        KidsPiano activity = Ui.piano(KidsPiano.SHOOT_GAME_MODE).get();
        Matcher note = NOTE.matcher(Ui.frames(activity, 2));
        assertTrue(note.find());
        // Note bubbles are 70 px apart in their source picture, so a left edge of 210 means key 3.
        int key = Integer.parseInt(note.group(1)) / 70;
        // Seven keys share the 320 px width at 45 px each, so key 3 is touched at x=100 near the
        // bottom edge.
        Ui.touch(activity, ACTION_DOWN, (key - 1) * (320 / 7) + 10, 470);
        assertTrue(Ui.sounds().wasResourcePlayed(Ui.bells(key)));
        // The note is hit on the next frame, which plays hit_note and makes the score 1.
        Ui.frames(activity, 1);
        assertTrue(Ui.sounds().wasResourcePlayed(R.raw.hit_note));
        assertTrue(shownText(activity).contains("Score  1"));

        loseTwoLives(activity, 0);
        Ui.touch(activity, ACTION_DOWN, 210, 230);  // replay, the right of the lower half
        String screen = Ui.frames(activity, 1);
        // A replay brings back both yellow stars and sets the score to 0.
        assertEquals(2, Ui.count(screen, "drawable/yellowstar"));
        assertTrue(shownText(activity).contains("Score  0"));

        // Touches along the top bar store shooting type 0 and rock type 1, and the next frame
        // draws the matching pictures.
        Ui.touch(activity, ACTION_DOWN, 275, 15);
        assertEquals(0, Util.getIntValue(ctx, Piano.SHOOT_TYPE, -1));
        assertTrue(Ui.frames(activity, 1).contains("drawable/shoottypecde"));
        Ui.touch(activity, ACTION_DOWN, 200, 15);
        assertEquals(1, Util.getIntValue(ctx, Piano.ROCK_TYPE, -1));
        assertTrue(Ui.frames(activity, 1).contains("drawable/rock_cde"));

        // Two lives were lost in the first round, so the sound counts go on from 2.
        loseTwoLives(activity, 2);
        Ui.touch(activity, ACTION_DOWN, 110, 230);  // return, the left of the lower half
        assertTrue(activity.isFinishing());
    }

    private static String shownText(KidsPiano activity) {
        // Draws one frame and joins every text drawn on its canvas, one per line.
        android.graphics.Canvas canvas = Ui.drawCanvas(activity);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
        }
        return text.toString();
    }

    @Test
    public void shootStartedInLandscapeAsksForPortrait() {
        KidsPiano activity = Ui.piano(KidsPiano.SHOOT_GAME_MODE).get();
        // The class runs in landscape, so the shooting game asks for portrait on start.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
