/*
 * Reads song text through CSongNotation and SongWithRhythm and checks which characters become note
 * codes and how long each note lasts. A letter from p to w after a note sets its rhythm, an F
 * speeds the song up by a third, and a rest adds its time to the note before it.
 */
package sunny_day.kids_piano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The song notation that every song file is written in. */
@RunWith(RobolectricTestRunner.class)
public class NotationTest {
    private static InputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes());
    }

    @Test
    public void notesAreReadAndEverythingElseSkipped() {
        CSongNotation song = new CSongNotation();
        // Digits 1 to 7, A to C, e to g and ^ $ @ give codes; 0, F, the letters p to z and | give
        // none here.
        assertTrue(song.init(text("1234567 ABC efg ^$@ 0 pqrstuvw F xyz|\n")));
        int[] codes = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 105, 106, 107, 26, 24, 22};
        assertEquals(codes.length, song.getNotationCnt());
        for (int i = 0; i < codes.length; i++) assertEquals(codes[i], song.getNotation(i));
        // One END_KEY follows the last note, and positions beyond it or below 0 read as 0.
        assertEquals(Piano.END_KEY, song.getNotation(codes.length));
        assertEquals(0, song.getNotation(codes.length + 1));
        assertEquals(0, song.getNotation(-1));
    }

    @Test
    public void rhythmLettersSetTheLengthOfTheNoteBefore() {
        SongWithRhythm song = new SongWithRhythm();
        assertTrue(song.init(text("1p 1q 1r 1s 1t 1u 1v 1w 1 xyz")));
        // From p to t each length halves with the fraction dropped (1500 down to 93); u, v and w
        // are one and a half times q, r and s; a note with no letter lasts 375.
        long[] slow = {1500, 750, 375, 187, 93, 1125, 562, 281, 375};
        for (int i = 0; i < slow.length; i++) {
            // p to w set rhythms 1 to 8, and the plain last note keeps RHYTHM_DEFAULT.
            assertEquals(i < 8 ? i + 1 : SongWithRhythm.RHYTHM_DEFAULT, song.getNotation(i).mRhythm);
            assertEquals(slow[i], song.moveToNextNotation());
        }
        assertSame(song.END_NOTATION_UNIT, song.getNotation(slow.length));
        // Past the end, the next wait is 10000000.
        assertEquals(10000000, song.moveToNextNotation());

        // Every note kind and the rest; a rest adds its time to the note before it.
        song = new SongWithRhythm();
        song.init(text("5q 0p A e ^ $ @"));
        int[] codes = {5, Piano.KEY_NOSOUND, 8, 105, 26, 24, 22};
        for (int i = 0; i < codes.length; i++) assertEquals((byte) codes[i], song.getNotation(i).mNotation);
        // 750 for 5q plus 1500 for the rest 0p.
        assertEquals(750 + 1500, song.moveToNextNotation());
        assertEquals(375, song.moveToNextNotation());

        SongWithRhythm fast = new SongWithRhythm();
        fast.init(text("F 1q 2t 3w 4"));
        // With F first, 1q lasts 500, two thirds of its slow 750.
        assertEquals(500, fast.moveToNextNotation());
        assertEquals(62, fast.moveToNextNotation());  // two thirds of the slow values, as the others
        assertEquals(187, fast.moveToNextNotation());
        assertEquals(124, fast.getTimerUnit());
    }
}
