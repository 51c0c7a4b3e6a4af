/*
 * Robolectric tests of song mode on a 480x320 landscape screen. Each test starts the piano with a
 * song_id, reads the expected notes and timing from the song's raw file through CSongNotation or
 * SongWithRhythm, and compares them with what is drawn and played. listen polls the main looper in
 * real time and timestamps every new bell playback, so auto-play gaps and the repeat pause can be
 * measured in milliseconds. Every controller started is torn down after each test.
 */
package sunny_day.kids_piano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class SongModeTest {
    /**
     * Song ids passed as the song_id extra.
     */
    private static final int TWINKLE = 20, MARY = 24, EDELWEISS = 8, DEFAULT_SONG = 99;
    /**
     * Menu item id that switches repeat.
     */
    private static final int MENU_REPEAT = 56;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Piano piano = Piano.getInstance();
    /**
     * Every song activity started in a test, kept so close() can tear it down.
     */
    private final List<ActivityController<KidsPiano>> started = new ArrayList<>();

    @Before
    public void pinkDuck() {
        Util.setIntValue(ctx, "template_skin", Piano.TEMPLATE_PINK_DUCK);
    }

    @After
    public void close() {
        // Takes each controller through pause, stop and destroy.
        for (ActivityController<KidsPiano> controller : started) controller.pause().stop().destroy();
    }

    private KidsPiano song(int id) {
        Intent intent = new Intent().putExtra("mode", KidsPiano.PLAY_SONG_MODE).putExtra("song_id", id);
        ActivityController<KidsPiano> controller = Robolectric.buildActivity(KidsPiano.class, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private int shownNote(KidsPiano activity) {
        return Ui.bubbleAt(Ui.draw(activity), piano.getBubbleX(), piano.getBubbleY());
    }

    private void press(KidsPiano activity, int key) {
        // Keys 1 to 8 are pressed through their rectangles; any other note goes to a 70-px square
        // at the extra key's position.
        Ui.tap(activity, Piano.is8PianoKey(key) ? piano.get8PianoKeyRect(key)
                : new Rect(piano.getExtraKeyX(), piano.getExtraKeyY(), piano.getExtraKeyX() + 70, piano.getExtraKeyY() + 70));
    }

    @Test
    public void learnASongNoteByNote() {
        KidsPiano activity = song(MARY);
        CSongNotation notes = new CSongNotation();
        // The expected notes come from the same raw file that the song plays.
        notes.init(ctx.getResources().openRawResource(R.raw.mary_had_a_little_lamb));
        int first = notes.getNotation(0);
        String screen = Ui.draw(activity);
        assertEquals(first, Ui.bubbleAt(screen, piano.getBubbleX(), piano.getBubbleY()));
        Rect key = piano.get8PianoKeyRect(first);
        // The note marker is drawn 14 px left of the key's centre and 42 px above its top.
        assertTrue(screen.contains("drawable/notation at (" + (key.centerX() - 14) + "," + (key.top - 42) + ")"));
        // In song mode the newest brick is in the top slot at (0,52), cut from x = first * 48 + 2.
        assertTrue(screen.contains("drawable/brick at (0,52) with height=26 and width=44 taken from Rect("
                + (first * 48 + 2) + ","));

        press(activity, first);
        assertTrue(Ui.sounds().wasResourcePlayed(Ui.bells(first)));
        assertEquals(notes.getNotation(1), shownNote(activity));

        // The wrong key is 1 when the next note is 8, and 8 otherwise.
        int wrong = notes.getNotation(1) == 8 ? 1 : 8;
        // The first two wrong presses are silent, and only the third plays try_again.
        press(activity, wrong);
        press(activity, wrong);
        assertFalse(Ui.sounds().wasResourcePlayed(R.raw.try_again));
        press(activity, wrong);
        assertTrue(Ui.sounds().wasResourcePlayed(R.raw.try_again));

        // Plays the rest of the song with the right keys.
        for (int i = 1; i < notes.getNotationCnt(); i++) press(activity, notes.getNotation(i));
        screen = Ui.draw(activity);
        assertEquals(4, Ui.count(screen, "drawable/score at"));  // three wrong presses light four stars
        assertEquals(1, Ui.count(screen, "drawable/score_grey at"));

        // A tap at this spot clears the stars and goes back to the first note.
        Ui.tap(activity, new Rect(120, 50, 140, 70));
        assertEquals(0, Ui.count(Ui.draw(activity), "drawable/score"));
        assertEquals(first, shownNote(activity));
        press(activity, first);
        assertEquals(notes.getNotation(1), shownNote(activity));
        // The replay button also goes back to the first note.
        Ui.tap(activity, piano.getReplayButtonRect());
        assertEquals(first, shownNote(activity));
    }

    /** The keys of the default song in order, and the gaps auto-play leaves between them. */
    private List<Integer> keys = new ArrayList<>();
    /**
     * Gaps are one fewer than keys.
     */
    private List<Long> gaps = new ArrayList<>();

    private void readDefaultSong() {
        SongWithRhythm rhythm = new SongWithRhythm();
        rhythm.init(ctx.getResources().openRawResource(R.raw.default_song));
        for (int i = 0; rhythm.getNotation(i) != rhythm.END_NOTATION_UNIT; i++) {
            // Rests and other codes that are not valid keys are left out of keys.
            if (Piano.isValidKey(rhythm.getNotation(i).mNotation)) keys.add((int) rhythm.getNotation(i).mNotation);
        }
        // Each call returns the length of the next note with any rest after it, so the gaps follow
        // the played keys.
        for (int i = 1; i < keys.size(); i++) gaps.add(rhythm.moveToNextNotation());
    }

    /** Lets the app run for up to ms, and notes each key heard with its time. */
    private List<long[]> listen(long ms, int enough) throws InterruptedException {
        Map<Integer, Integer> heard = new HashMap<>();
        // Counts the playbacks already made of each key, so only new ones are noted.
        for (int key : Ui.keys()) heard.put(key, Ui.sounds().getResourcePlaybacks(Ui.bells(key)).size());
        List<long[]> notes = new ArrayList<>();
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && notes.size() < enough) {
            // Polls every 5 ms, running the main looper so auto-play's posted steps happen;
            // playbacks in one poll share a time.
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
            for (int key : Ui.keys()) {
                int now = Ui.sounds().getResourcePlaybacks(Ui.bells(key)).size();
                for (; heard.get(key) < now; heard.put(key, heard.get(key) + 1)) {
                    notes.add(new long[] {key, System.currentTimeMillis()});
                }
            }
        }
        return notes;
    }

    @Test
    public void autoPlayFollowsTheRhythmAndStops() throws Exception {
        readDefaultSong();
        KidsPiano activity = song(DEFAULT_SONG);
        Ui.tap(activity, piano.getAutoPlayButtonRect());
        assertTrue(Ui.draw(activity).contains("drawable/stop at"));
        // Asks for one note more than the song has, so an extra note would be caught within 10 s.
        List<long[]> notes = listen(10000, keys.size() + 1);
        assertEquals(keys.size(), notes.size());
        for (int i = 0; i < keys.size(); i++) assertEquals((long) keys.get(i), notes.get(i)[0]);
        for (int i = 0; i < gaps.size(); i++) {
            long gap = notes.get(i + 1)[1] - notes.get(i)[1];
            // Each gap may be 50 ms shorter or 200 ms longer than the rhythm gives.
            assertTrue("gap " + i + " was " + gap, gap >= gaps.get(i) - 50 && gap <= gaps.get(i) + 200);
        }
        // Once the song ends, the button goes back to autoplay.
        assertTrue(Ui.draw(activity).contains("drawable/autoplay at"));

        Ui.tap(activity, piano.getAutoPlayButtonRect());
        // Tapping again starts the song, with one note heard within 2 s; the next tap stops it and
        // no note follows.
        assertEquals(1, listen(2000, 1).size());
        Ui.tap(activity, piano.getAutoPlayButtonRect());
        assertEquals(0, listen(1500, 1).size());
    }

    @Test
    public void repeatStartsTheSongAgainAfterAPause() throws Exception {
        readDefaultSong();
        KidsPiano activity = song(DEFAULT_SONG);
        // The repeat item stores 1 and says so in a toast.
        shadowOf(activity).clickMenuItem(MENU_REPEAT);
        assertEquals("Repeat on", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Piano.getStorageValue(ctx, "playsong_repeat", 0));

        Ui.tap(activity, piano.getAutoPlayButtonRect());
        List<long[]> notes = listen(12000, keys.size() + 1);
        // The first key comes back after the last one, 1950 to 2500 ms later.
        assertEquals(keys.size() + 1, notes.size());
        assertEquals((long) keys.get(0), notes.get(keys.size())[0]);
        long pause = notes.get(keys.size())[1] - notes.get(keys.size() - 1)[1];
        assertTrue("pause was " + pause, pause >= 1950 && pause <= 2500);
        // Stops the repeating song.
        Ui.tap(activity, piano.getAutoPlayButtonRect());
    }

    @Test
    public void lyricsButtonShowsTheWordsOfSongsThatHaveThem() {
        KidsPiano wordless = song(EDELWEISS);
        assertFalse(Ui.draw(wordless).contains("drawable/lyrics"));
        Ui.tap(wordless, piano.getLyricsButtonRect());
        // Edelweiss draws no lyrics button, and tapping where it would be opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        KidsPiano activity = song(TWINKLE);
        assertTrue(Ui.draw(activity).contains("drawable/lyrics at"));
        Ui.tap(activity, piano.getLyricsButtonRect());
        AlertDialog lyrics = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Twinkle Twinkle Little Star", shadowOf(lyrics).getTitle().toString());
        // Song id 20 shows string word_21 as its words.
        assertEquals(activity.getString(R.string.word_21), shadowOf(lyrics).getMessage().toString());
    }

    @Test
    public void randomPickNamesTheSongAndOffersEightSounds() {
        KidsPiano activity = song(PlaySongMode.RAND_FAVORITE_SONG);
        SongList list = new SongList();
        list.Load(ctx.getResources(), ctx);
        // A random favourite announces its name in a toast, which has to be one of all the songs.
        assertTrue(Arrays.asList(list.mAllSong).contains(ShadowToast.getTextOfLatestToast()));

        Ui.touch(activity, MotionEvent.ACTION_DOWN, piano.getSoundX() + 15, piano.getSoundY() + 15);
        // Song mode offers eight instruments, where free play offers ten.
        assertEquals(8, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }
}
