/*
 * Turns a song's text into a list of notation units, each a piano key code paired with a rhythm
 * code, and plays that list back as durations in milliseconds. init reads the stream one byte at a
 * time and builds the list; an 'F' in the text switches the song to the fast rhythm table. A
 * cursor, set to zero by resetPos, is moved by moveToNextNotation. Each call returns the time
 * until the next playable key and skips over units whose key is not valid. getNotation gives
 * random access and returns marker units past the end.
 */
package sunny_day.kids_piano;

import java.io.InputStream;
import java.util.Vector;

public class SongWithRhythm
{
    /**
     * Tags that init uses to tell whether the character just read was a note or a rhythm mark.
     */
    public static final byte    TYPE_NOTATION               = 0;

    public static final byte    TYPE_RHYTHM                 = 1;

    /** One rhythm count per 1.5s */
    public static final int     SLOW_RHYTHM                   = 0;

    /** One rhythm count per 1.0s */
    public static final int     FAST_RHYTHM                   = 1;

    /**
     * init sets this to FAST_RHYTHM on an 'F' but never sets it back, so a later init on the same
     * object keeps the fast speed.
     */
    private int                 mRhythmSpeed                = SLOW_RHYTHM;

    public static final int     RHYTHM_NONE                 = 0;

    /**
     * init maps the letters 'p' to 'w' onto these codes 1 to 8: 'p' gives RHYTHM_2, 'r' gives
     * RHYTHM_1_2 and 'w' gives RHYTHM_1_4_1_8.
     */
    public static final int     RHYTHM_2                    = 1;
    public static final int     RHYTHM_1                    = 2;
    public static final int     RHYTHM_1_2                  = 3;
    public static final int     RHYTHM_1_4                  = 4;
    public static final int     RHYTHM_1_8                  = 5;

    public static final int     RHYTHM_1_1_2                = 6;
    public static final int     RHYTHM_1_2_1_4              = 7;
    public static final int     RHYTHM_1_4_1_8              = 8;

    /**
     * Given to any note that has no rhythm letter of its own.
     */
    public static final int     RHYTHM_DEFAULT              = RHYTHM_1_2;

    /**
     * Index of the unit that moveToNextNotation reads next.
     */
    private int                 mNextPos                    = 0;

    private Vector<NotationUnit> mNotationUnits              = new Vector<NotationUnit>();

    /**
     * getNotation returns UNKNOWN for an out-of-range index and END for the index one past the
     * last unit. END_KEY (200) is above every code that init produces.
     */
    public final NotationUnit   UNKNOWN_NOTATION_UNIT       = new NotationUnit(0, 0);
    public final NotationUnit   END_NOTATION_UNIT           = new NotationUnit(Piano.END_KEY, 0);

    /**
     * One parsed note; the int constructor narrows both values to byte.
     */
    public class NotationUnit
    {
        public byte mNotation;
        public byte mRhythm;

        public NotationUnit(byte notation, byte rhythm)
        {
            mNotation = notation;
            mRhythm = rhythm;
        }

        public NotationUnit(int notation, int rhythm)
        {
            mNotation = (byte) notation;
            mRhythm = (byte) rhythm;
        }
    }

    /**
     * Returns 124 for the fast speed and 93 otherwise; a speed value that is neither constant uses
     * the slow figure.
     */
    public long getTimerUnit()
    {
        long timer = 0;

        switch(mRhythmSpeed)
        {
        case FAST_RHYTHM:
            timer = 124;
            break;
        case SLOW_RHYTHM:
        default:
            timer = 93;
            break;
        }

        return timer;
    }

    /**
     * Picks the fast or slow table from mRhythmSpeed; an unknown speed falls back to the slow
     * table.
     */
    public long getRhythmMilliSecond(int rhythm)
    {
        long milliSecond = 0;

        switch(mRhythmSpeed)
        {
        case FAST_RHYTHM:
            milliSecond = getFastRhythmMilliSecond(rhythm);
            break;
        case SLOW_RHYTHM:
        default:
            milliSecond = getSlowRhythmMilliSecond(rhythm);
            break;
        }

        return milliSecond;
    }

    /**
     * RHYTHM_1 is 500 ms and each shorter code halves it; the three compound codes are one and a
     * half times their base, so 1.5 × 250 gives 375 and 1.5 × 125 gives 187 after rounding down.
     * Unknown codes give 0.
     */
    public long getFastRhythmMilliSecond(int rhythm)
    {
        long milliSecond = 0;

        switch(rhythm)
        {
        case RHYTHM_2:
            milliSecond = 1000;
            break;
        case RHYTHM_1:
            milliSecond = 500;
            break;
        case RHYTHM_1_2:
            milliSecond = 250;
            break;
        case RHYTHM_1_4:
            milliSecond = 125;
            break;
        case RHYTHM_1_8:
            milliSecond = 62;
            break;
        case RHYTHM_NONE:
            milliSecond = 0;
            break;
        case RHYTHM_1_1_2:
            milliSecond = 750;
            break;
        case RHYTHM_1_2_1_4:
            milliSecond = 375;
            break;
        case RHYTHM_1_4_1_8:
            milliSecond = 187;
            break;
        default:
            milliSecond = 0;
            break;
        }

        return milliSecond;
    }

    /**
     * Each entry is one and a half times the fast value, so RHYTHM_1 is 750 ms instead of 500, and
     * unknown codes give 0.
     */
    public long getSlowRhythmMilliSecond(int rhythm)
    {
        long milliSecond = 0;

        switch(rhythm)
        {
        case RHYTHM_2:
            milliSecond = 1500;
            break;
        case RHYTHM_1:
            milliSecond = 750;
            break;
        case RHYTHM_1_2:
            milliSecond = 375;
            break;
        case RHYTHM_1_4:
            milliSecond = 187;
            break;
        case RHYTHM_1_8:
            milliSecond = 93;
            break;
        case RHYTHM_NONE:
            milliSecond = 0;
            break;
        case RHYTHM_1_1_2:
            milliSecond = 1125;
            break;
        case RHYTHM_1_2_1_4:
            milliSecond = 562;
            break;
        case RHYTHM_1_4_1_8:
            milliSecond = 281;
            break;
        default:
            milliSecond = 0;
            break;
        }

        return milliSecond;
    }

    /**
     * A note stays pending in notation until the next note or the end of the stream, and a rhythm
     * letter overwrites the pending note's rhythm. For example, "1q2" yields (MEDIUM_KEY_1,
     * RHYTHM_1) and (MEDIUM_KEY_1 + 1, RHYTHM_1_2). A rhythm letter before the first note applies
     * to that note, and unrecognised bytes are skipped.
     */
    public boolean init(InputStream in)
    {
        boolean bRet = true;

        try
        {
            mNotationUnits.clear();

            resetPos();

            int iChar = 0;
            byte notation = 0;

            byte rhythm = RHYTHM_DEFAULT;

            while ((iChar = in.read()) >= 0)
            {
                int value;
                byte byteFound;

                // Map each character of the song text to a notation or rhythm code
                if ((iChar >= '1') && (iChar <= '7'))
                {
                    value = Piano.MEDIUM_KEY_1 + iChar - '1';
                    byteFound = TYPE_NOTATION;
                }
                else if ((iChar >= 'A') && (iChar <= 'C'))
                {
                    value = Piano.HIGH_KEY_1 + iChar - 'A';
                    byteFound = TYPE_NOTATION;
                }
                else if ((iChar >= 'e') && (iChar <= 'g'))
                {
                    value = Piano.LOW_KEY_5 + iChar - 'e';
                    byteFound = TYPE_NOTATION;
                }
                else if (iChar == '^')
                {
                    value = Piano.KEY_6_SHENG;
                    byteFound = TYPE_NOTATION;
                }
                else if (iChar == '$')
                {
                    value = Piano.KEY_4_SHENG;
                    byteFound = TYPE_NOTATION;
                }
                else if ((iChar >= 'p') && (iChar <= 'w'))
                {
                    value = 1 + iChar - 'p';
                    byteFound = TYPE_RHYTHM;
                }
                else if (iChar == '0')
                {
                    value = Piano.KEY_NOSOUND;
                    byteFound = TYPE_NOTATION;
                }
                else if (iChar == 'F')
                {
                    mRhythmSpeed = FAST_RHYTHM;
                    continue;
                }
                else if (iChar == '@')
                {
                    value = Piano.KEY_2_SHENG;
                    byteFound = TYPE_NOTATION;
                }
                else
                {
                    continue;
                }

                if (byteFound == TYPE_NOTATION)
                {
                    // A notation of 0 means no note is pending yet, so nothing is stored for the
                    // first note until a second note or the end of the stream.
                    if (notation != 0)
                    {
                        mNotationUnits.add(new NotationUnit(notation, rhythm));
                        // The rhythm falls back to the default after each stored note, so a rhythm
                        // letter affects only one note.
                        rhythm = RHYTHM_DEFAULT;
                    }

                    notation = (byte) value;
                }
                else if (byteFound == TYPE_RHYTHM)
                {
                    rhythm = (byte) value;
                }
            }

            // Stores the last pending note, which no later note is left to trigger.
            if (notation != 0)
            {
                mNotationUnits.add(new NotationUnit(notation, rhythm));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Returns false after an exception, and units parsed before the failure stay in the
            // list.
            bRet = false;
        }

        return bRet;
    }

    /**
     * With 3 units, indexes 0 to 2 return stored units, 3 returns END_NOTATION_UNIT, and -1 or 4
     * return UNKNOWN_NOTATION_UNIT.
     */
    public final NotationUnit getNotation(int iIndex)
    {
        final int iNotationCnt = mNotationUnits.size();

        if (iIndex < 0 || iIndex > iNotationCnt)
        {
            return UNKNOWN_NOTATION_UNIT;
        }
        else
        {
            return iIndex == iNotationCnt ? END_NOTATION_UNIT : mNotationUnits.get(iIndex);
        }
    }

    public void resetPos()
    {
        mNextPos = 0;
    }

    /**
     * Returns the duration of the unit at the cursor, counted only if its key is valid, plus the
     * durations of the units after it whose keys are not valid, and leaves the cursor on the next
     * valid key. For example, at slow speed a valid unit with code 'q', followed by an invalid
     * unit with code 'r', returns 750 + 375 = 1125 and moves the cursor ahead by two units.
     */
    public long moveToNextNotation()
    {
        if (mNextPos < mNotationUnits.size())
        {
            long milliSeconds = 0;

            final NotationUnit notationUnit = mNotationUnits.get(mNextPos);
            if (Piano.isValidKey(notationUnit.mNotation))
            {
                milliSeconds += getRhythmMilliSecond(notationUnit.mRhythm);
            }

            ++mNextPos;

            // Add up the durations of the following units until the next valid key
            while (mNextPos < mNotationUnits.size())
            {
                final NotationUnit notationUnitOfNext = mNotationUnits.get(mNextPos);
                if (Piano.isValidKey(notationUnitOfNext.mNotation))
                {
                    break;
                }
                else
                {
                    milliSeconds += getRhythmMilliSecond(notationUnitOfNext.mRhythm);
                    ++mNextPos;
                }
            }

            return milliSeconds;
        }
        else
        {
            // Past the last unit, a very large delay of 10,000,000 ms is returned instead of a
            // duration.
            return 10000000;
        }
    }
}
