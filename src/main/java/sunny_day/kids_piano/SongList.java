/*
 * Holds 52 song names and a user list of favorite songs, stored as indexes into that name array,
 * and persists the favorites as a comma-separated string. Load must run first: it reads the names
 * from resources and parses the saved string, falling back to a default set when nothing is saved.
 * AddFavoritSong and DelFavoritSong edit the list in memory and mark it changed, and Save writes
 * it back only after such a change. The getters resolve a favorite's position to its index or
 * name, and GetFavoritSongList builds an array with a caller-supplied first entry.
 */
package sunny_day.kids_piano;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

public class SongList {
    static final String FAVORITE_SONG_LIST = "kids_piano_fsong";
    String[] mAllSong = null;
    /**
     * Holds indexes into mAllSong, newest first. The same index can appear more than once, since
     * AddFavoritSong adds without looking for it.
     */
    ArrayList<Integer> mFavoritSong = new ArrayList<Integer>();
    boolean mFavoritChanged = false;

    public int GetFavoritSongID(int iIndex)
    {
        // Throws IndexOutOfBoundsException when iIndex is not a position in the favorites list.
        return mFavoritSong.get(iIndex);
    }
    public String GetFavoritSong(int iIndex)
    {
        return mAllSong[mFavoritSong.get(iIndex)];
    }
    public String[] GetFavoritSongList(String strFirst)
    {
        // One extra slot holds strFirst, so favorites [1, 3] give { strFirst, mAllSong[1],
        // mAllSong[3] }.
        int iCnt = mFavoritSong.size() + 1;
        String ret[] = new String[iCnt];
        ret[0] = strFirst;
        for(int i = 1; i < iCnt; i++)
        {
            ret[i] = GetFavoritSong(i-1); 
        }
        return ret;
    }

    public void AddFavoritSong(int iSongID)
    {
        mFavoritChanged = true;
        // Inserting at index 0 keeps the most recently added song at the head of the list.
        mFavoritSong.add(0, iSongID);
    }

    public void DelFavoritSong(int iSongID)
    {
        mFavoritChanged = true;
        // Boxing with Integer.valueOf selects remove(Object), which deletes the first entry equal
        // to the id rather than the entry at that position. An absent id leaves the list unchanged
        // but still marks it changed.
        mFavoritSong.remove(Integer.valueOf(iSongID));
    }
    public void Save(Context ctx)
    {
        if (mFavoritChanged)
        {
            String s = new String();
            // A cleared list is saved as "none", which Load reads back as an empty list rather
            // than the starter favorites; e.g. [4, 1] saves as "4,1".
            if (mFavoritSong.size() == 0) {
                s = "none";
            }
            else 
            {
                for (int i = 0; i < mFavoritSong.size(); i++)
                {
                    if (i != 0)
                    {
                        s += ",";
                    }
                    s += mFavoritSong.get(i).toString();
                }
            }
            Util.setStringValue(ctx, FAVORITE_SONG_LIST, s);        
        }
    }
    public void Load(Resources res, Context ctx)
    {
        // Each entry's array position is the song id used throughout the favorites, so song_1 is
        // id 0; reordering these entries changes which songs the saved ids point to.
        mAllSong = new String[] {
                res.getString(R.string.song_1),
                res.getString(R.string.song_2),
                res.getString(R.string.song_3),
                res.getString(R.string.song_4),
                res.getString(R.string.song_5),
                res.getString(R.string.song_6),
                res.getString(R.string.song_7),
                res.getString(R.string.song_8),
                res.getString(R.string.song_9),
                res.getString(R.string.song_10),
                res.getString(R.string.song_11),
                res.getString(R.string.song_12),
                res.getString(R.string.song_13),
                res.getString(R.string.song_14),
                res.getString(R.string.song_15),
                res.getString(R.string.song_16),
                res.getString(R.string.song_17),
                res.getString(R.string.song_18),
                res.getString(R.string.song_19),
                res.getString(R.string.song_20),
                res.getString(R.string.song_21),
                res.getString(R.string.song_22),
                res.getString(R.string.song_23),
                res.getString(R.string.song_24),
                res.getString(R.string.song_25),
                res.getString(R.string.song_26),
                res.getString(R.string.song_27),
                res.getString(R.string.song_28),
                res.getString(R.string.song_29),
                res.getString(R.string.song_30),
                res.getString(R.string.song_31),
                res.getString(R.string.song_32),
                res.getString(R.string.song_33),
                res.getString(R.string.song_34),
                res.getString(R.string.song_35),
                res.getString(R.string.song_36),
                res.getString(R.string.song_37),
                res.getString(R.string.song_38),
                res.getString(R.string.song_39),
                res.getString(R.string.song_40),
                res.getString(R.string.song_41),
                res.getString(R.string.song_42),
                res.getString(R.string.song_43),
                res.getString(R.string.song_44),
                res.getString(R.string.song_45),
                res.getString(R.string.song_46),
                res.getString(R.string.song_47),
                res.getString(R.string.song_48),
                res.getString(R.string.song_49),
                res.getString(R.string.song_50),
                res.getString(R.string.song_51),
                res.getString(R.string.song_52),
        };  

        String strFavoritSong = Util.getStringValue(ctx, FAVORITE_SONG_LIST, "");
        // Clearing first lets Load run again without duplicating entries.
        mFavoritSong.clear();
        if (!strFavoritSong.equals(""))
        {
            if (!strFavoritSong.equals("none"))
            {
                // Each comma-separated piece must be an integer, or Integer.valueOf throws
                // NumberFormatException.
                String[] songsid = strFavoritSong.split(",");
                for (int i = 0; i< songsid.length;i++)
                {
                    mFavoritSong.add(Integer.valueOf(songsid[i]));
                }
            }
        }
        else
        {
            // default favorites when nothing has been saved yet
            mFavoritSong.add(1);
            mFavoritSong.add(3);
            mFavoritSong.add(4);
            mFavoritSong.add(7);
            mFavoritSong.add(8);
        }
    }
}
