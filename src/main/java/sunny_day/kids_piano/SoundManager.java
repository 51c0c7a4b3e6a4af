/*
 * Maintains a single process-wide SoundPool that maps small integer ids to loaded audio samples
 * for game feedback effects and instrument keys. init(context, type) is called first. It releases
 * any earlier pool, loads the seven effect clips, then loads one instrument's key clips chosen by
 * the sound type. The public play methods all route through playSound, which looks up the stored
 * sample id and starts it at a fixed volume and rate. The pool and its id map are shared state:
 * they are built by init, cleared by destroy, and read by every play call.
 */
package sunny_day.kids_piano;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundManager {
	/**
	 * Eagerly created instance that getInstance returns; the field is public and non-final, so
	 * callers can also read or replace it directly.
	 */
	public static SoundManager _INSTANCE = new SoundManager();
	
	private SoundPool mSoundPool;
	/**
	 * Maps the ids used by callers (effect constants or key ids) to the sample ids returned by
	 * SoundPool.load; it is null before init and after destroy.
	 */
	private HashMap<Integer, Integer> mSoundPoolMap;
	
	/**
	 * Effect ids start at 1000, so they stay clear of the key ids 1 to 10, 22, 24, 26 and 105 to
	 * 107 that share the same map.
	 */
	public static final int TRY_AGAIN = 1000;
	public static final int GOOD_WORK = 1001;
	public static final int HIT_MISSED = 1002;
	public static final int HIT_MATCH  = 1003;
	public static final int FAFA_PASS = 1004;
	public static final int SHOOT_HIT = 1005;	
	public static final int PIANO_HIT = 1006;	
	
	/**
	 * Values accepted by init; PIANO_SOUND_TYPE has no case of its own in the switch, so it and
	 * any unknown value take the default branch.
	 */
	public static final int PIANO_SOUND_TYPE = 0;
	public static final int MUSICBOX_SOUND_TYPE = 1;
	public static final int NEWPIANO_SOUND_TYPE = 2;
	public static final int HARP_SOUND_TYPE = 3;
	public static final int GUITAR_SOUND_TYPE = 4;
	public static final int VIOLIN_SOUND_TYPE = 5;
	public static final int GLASS_SOUND_TYPE = 6;
	public static final int DOG_SOUND_TYPE = 7;
	public static final int KIDS_SOUND_TYPE = 8;
	public static final int FEMALE_SOUND_TYPE = 9;
	
	/**
	 * Returns the shared instance; it does not call init, so playing before init reaches playSound
	 * with a null pool and only logs an error.
	 */
	public static SoundManager getInstance()
	{
		return _INSTANCE;
	}
	
	/**
	 * Rebuilds the pool for one sound type, and can be called again to switch instruments. Every
	 * branch leaves the same 23 ids mapped: the 7 effects plus key ids 1 to 10, 22, 24, 26 and 105
	 * to 107. Only the clip behind each key id changes. SoundPool.load works asynchronously, so a
	 * sample played right after init may not sound yet.
	 */
	public void init(Context context, int iSoundType)
	{
		// Releases the previous pool first, so a repeated init does not leave the old pool's
		// native resources allocated.
		destroy();
		
		// The maximum number of simultaneous streams equals the number of valid keys reported by
		// Piano, so up to that many sounds can overlap; audio goes to the music stream.
		mSoundPool = new SoundPool(Piano.getValidKeyCnt(), AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();
        
        // Effect clips are loaded for every sound type, before the instrument keys, and all with
        // load priority 1.
        mSoundPoolMap.put(TRY_AGAIN, mSoundPool.load(context, R.raw.try_again, 1));
        mSoundPoolMap.put(GOOD_WORK, mSoundPool.load(context, R.raw.good_work, 1));
        mSoundPoolMap.put(HIT_MISSED, mSoundPool.load(context, R.raw.miss_mouse, 1));
        mSoundPoolMap.put(HIT_MATCH, mSoundPool.load(context, R.raw.match, 1));
        mSoundPoolMap.put(FAFA_PASS, mSoundPool.load(context, R.raw.pass, 1));
        mSoundPoolMap.put(SHOOT_HIT, mSoundPool.load(context, R.raw.hit_note, 1));
        mSoundPoolMap.put(PIANO_HIT, mSoundPool.load(context, R.raw.hit_piano, 1));
		
        // Instruments with a full key set return early; the others fall through to the shared bells keys below
        switch (iSoundType)
        {
        // Voice sets supply only keys 1 to 8; the break then runs the shared bells block below for
        // the remaining eight key ids.
        case KIDS_SOUND_TYPE:
			{
				mSoundPoolMap.put(1, mSoundPool.load(context, R.raw.kids_do, 1));
				mSoundPoolMap.put(2, mSoundPool.load(context, R.raw.kids_re, 1));
				mSoundPoolMap.put(3, mSoundPool.load(context, R.raw.kids_mi, 1));
				mSoundPoolMap.put(4, mSoundPool.load(context, R.raw.kids_fa, 1));
				mSoundPoolMap.put(5, mSoundPool.load(context, R.raw.kids_sol, 1));
				mSoundPoolMap.put(6, mSoundPool.load(context, R.raw.kids_la, 1));
				mSoundPoolMap.put(7, mSoundPool.load(context, R.raw.kids_ti, 1));
				mSoundPoolMap.put(8, mSoundPool.load(context, R.raw.kids_sheng_do, 1));				
			}
			break;
       // Same layout as the kids set: eight keys here, and the rest are filled from the shared
       // bells clips after the switch.
       case FEMALE_SOUND_TYPE:
       		{
				mSoundPoolMap.put(1, mSoundPool.load(context, R.raw.female_do, 1));
				mSoundPoolMap.put(2, mSoundPool.load(context, R.raw.female_re, 1));
				mSoundPoolMap.put(3, mSoundPool.load(context, R.raw.female_mi, 1));
				mSoundPoolMap.put(4, mSoundPool.load(context, R.raw.female_fa, 1));
				mSoundPoolMap.put(5, mSoundPool.load(context, R.raw.female_sol, 1));
				mSoundPoolMap.put(6, mSoundPool.load(context, R.raw.female_la, 1));
				mSoundPoolMap.put(7, mSoundPool.load(context, R.raw.female_ti, 1));
				mSoundPoolMap.put(8, mSoundPool.load(context, R.raw.female_sheng_do, 1));				
			}       
       	   break;
       	   
       // Full instrument sets map all 16 key ids themselves and return, so the shared bells block
       // after the switch never overwrites them. The same id layout repeats for every full set
       // below: 105 to 107, then 1 to 10, then 22, 24 and 26.
       case MUSICBOX_SOUND_TYPE:
       		{
				mSoundPoolMap.put(105, mSoundPool.load(context, R.raw.musicbox_low_5, 1));
		        mSoundPoolMap.put(106, mSoundPool.load(context, R.raw.musicbox_low_6, 1));
		        mSoundPoolMap.put(107, mSoundPool.load(context, R.raw.musicbox_low_7, 1));
				mSoundPoolMap.put(1, mSoundPool.load(context, R.raw.musicbox_1, 1));
		        mSoundPoolMap.put(2, mSoundPool.load(context, R.raw.musicbox_2, 1));
		        mSoundPoolMap.put(3, mSoundPool.load(context, R.raw.musicbox_3, 1));
		        mSoundPoolMap.put(4, mSoundPool.load(context, R.raw.musicbox_4, 1));
		        mSoundPoolMap.put(5, mSoundPool.load(context, R.raw.musicbox_5, 1));
		        mSoundPoolMap.put(6, mSoundPool.load(context, R.raw.musicbox_6, 1));
		        mSoundPoolMap.put(7, mSoundPool.load(context, R.raw.musicbox_7, 1));
		        mSoundPoolMap.put(8, mSoundPool.load(context, R.raw.musicbox_high_1, 1));
		        mSoundPoolMap.put(9, mSoundPool.load(context, R.raw.musicbox_high_2, 1));
		        mSoundPoolMap.put(10, mSoundPool.load(context, R.raw.musicbox_high_3, 1));
		        mSoundPoolMap.put(22, mSoundPool.load(context, R.raw.musicbox_sheng_2, 1));
		        mSoundPoolMap.put(24, mSoundPool.load(context, R.raw.musicbox_sheng_4, 1));
		        mSoundPoolMap.put(26, mSoundPool.load(context, R.raw.musicbox_sheng_6, 1));
		        return;
       		}
       	case NEWPIANO_SOUND_TYPE:
       		{
				mSoundPoolMap.put(105, mSoundPool.load(context, R.raw.piano_low_5, 1));
		        mSoundPoolMap.put(106, mSoundPool.load(context, R.raw.piano_low_6, 1));
		        mSoundPoolMap.put(107, mSoundPool.load(context, R.raw.piano_low_7, 1));
				mSoundPoolMap.put(1, mSoundPool.load(context, R.raw.piano_1, 1));
		        mSoundPoolMap.put(2, mSoundPool.load(context, R.raw.piano_2, 1));
		        mSoundPoolMap.put(3, mSoundPool.load(context, R.raw.piano_3, 1));
		        mSoundPoolMap.put(4, mSoundPool.load(context, R.raw.piano_4, 1));
		        mSoundPoolMap.put(5, mSoundPool.load(context, R.raw.piano_5, 1));
		        mSoundPoolMap.put(6, mSoundPool.load(context, R.raw.piano_6, 1));
		        mSoundPoolMap.put(7, mSoundPool.load(context, R.raw.piano_7, 1));
		        mSoundPoolMap.put(8, mSoundPool.load(context, R.raw.piano_high_1, 1));
		        mSoundPoolMap.put(9, mSoundPool.load(context, R.raw.piano_high_2, 1));
		        mSoundPoolMap.put(10, mSoundPool.load(context, R.raw.piano_high_3, 1));
		        mSoundPoolMap.put(22, mSoundPool.load(context, R.raw.piano_sheng_2, 1));
		        mSoundPoolMap.put(24, mSoundPool.load(context, R.raw.piano_sheng_4, 1));
		        mSoundPoolMap.put(26, mSoundPool.load(context, R.raw.piano_sheng_6, 1));
		        return;
       		}
       	case HARP_SOUND_TYPE:
       	{
			mSoundPoolMap.put(105, mSoundPool.load(context, R.raw.harp_low_5, 1));
	        mSoundPoolMap.put(106, mSoundPool.load(context, R.raw.harp_low_6, 1));
	        mSoundPoolMap.put(107, mSoundPool.load(context, R.raw.harp_low_7, 1));
			mSoundPoolMap.put(1, mSoundPool.load(context, R.raw.harp_1, 1));
	        mSoundPoolMap.put(2, mSoundPool.load(context, R.raw.harp_2, 1));
	        mSoundPoolMap.put(3, mSoundPool.load(context, R.raw.harp_3, 1));
	        mSoundPoolMap.put(4, mSoundPool.load(context, R.raw.harp_4, 1));
	        mSoundPoolMap.put(5, mSoundPool.load(context, R.raw.harp_5, 1));
	        mSoundPoolMap.put(6, mSoundPool.load(context, R.raw.harp_6, 1));
	        mSoundPoolMap.put(7, mSoundPool.load(context, R.raw.harp_7, 1));
	        mSoundPoolMap.put(8, mSoundPool.load(context, R.raw.harp_high_1, 1));
	        mSoundPoolMap.put(9, mSoundPool.load(context, R.raw.harp_high_2, 1));
	        mSoundPoolMap.put(10, mSoundPool.load(context, R.raw.harp_high_3, 1));
	        mSoundPoolMap.put(22, mSoundPool.load(context, R.raw.harp_sheng_2, 1));
	        mSoundPoolMap.put(24, mSoundPool.load(context, R.raw.harp_sheng_4, 1));
	        mSoundPoolMap.put(26, mSoundPool.load(context, R.raw.harp_sheng_6, 1));
	        return;
       	}
       	case GUITAR_SOUND_TYPE:
       	{
			mSoundPoolMap.put(105, mSoundPool.load(context, R.raw.guitar_low_5, 1));
			mSoundPoolMap.put(106, mSoundPool.load(context, R.raw.guitar_low_6, 1));
			mSoundPoolMap.put(107, mSoundPool.load(context, R.raw.guitar_low_7, 1));
			mSoundPoolMap.put(1, mSoundPool.load(context, R.raw.guitar_1, 1));
			mSoundPoolMap.put(2, mSoundPool.load(context, R.raw.guitar_2, 1));
			mSoundPoolMap.put(3, mSoundPool.load(context, R.raw.guitar_3, 1));
			mSoundPoolMap.put(4, mSoundPool.load(context, R.raw.guitar_4, 1));
			mSoundPoolMap.put(5, mSoundPool.load(context, R.raw.guitar_5, 1));
			mSoundPoolMap.put(6, mSoundPool.load(context, R.raw.guitar_6, 1));
			mSoundPoolMap.put(7, mSoundPool.load(context, R.raw.guitar_7, 1));
			mSoundPoolMap.put(8, mSoundPool.load(context, R.raw.guitar_high_1, 1));
			mSoundPoolMap.put(9, mSoundPool.load(context, R.raw.guitar_high_2, 1));
			mSoundPoolMap.put(10, mSoundPool.load(context, R.raw.guitar_high_3, 1));
			mSoundPoolMap.put(22, mSoundPool.load(context, R.raw.guitar_sheng_2, 1));
			mSoundPoolMap.put(24, mSoundPool.load(context, R.raw.guitar_sheng_4, 1));
			mSoundPoolMap.put(26, mSoundPool.load(context, R.raw.guitar_sheng_6, 1));
	        return;
       	}
       	case VIOLIN_SOUND_TYPE:
       		{
			mSoundPoolMap.put(105, mSoundPool.load(context, R.raw.violin_low_5, 1));
			mSoundPoolMap.put(106, mSoundPool.load(context, R.raw.violin_low_6, 1));
			mSoundPoolMap.put(107, mSoundPool.load(context, R.raw.violin_low_7, 1));
			mSoundPoolMap.put(1, mSoundPool.load(context, R.raw.violin_1, 1));
			mSoundPoolMap.put(2, mSoundPool.load(context, R.raw.violin_2, 1));
			mSoundPoolMap.put(3, mSoundPool.load(context, R.raw.violin_3, 1));
			mSoundPoolMap.put(4, mSoundPool.load(context, R.raw.violin_4, 1));
			mSoundPoolMap.put(5, mSoundPool.load(context, R.raw.violin_5, 1));
			mSoundPoolMap.put(6, mSoundPool.load(context, R.raw.violin_6, 1));
			mSoundPoolMap.put(7, mSoundPool.load(context, R.raw.violin_7, 1));
			mSoundPoolMap.put(8, mSoundPool.load(context, R.raw.violin_high_1, 1));
			mSoundPoolMap.put(9, mSoundPool.load(context, R.raw.violin_high_2, 1));
			mSoundPoolMap.put(10, mSoundPool.load(context, R.raw.violin_high_3, 1));
			mSoundPoolMap.put(22, mSoundPool.load(context, R.raw.violin_sheng_2, 1));
			mSoundPoolMap.put(24, mSoundPool.load(context, R.raw.violin_sheng_4, 1));
			mSoundPoolMap.put(26, mSoundPool.load(context, R.raw.violin_sheng_6, 1));
	        return;
       		}
       	case GLASS_SOUND_TYPE:
       		{
			mSoundPoolMap.put(105, mSoundPool.load(context, R.raw.glass_low_5, 1));
			mSoundPoolMap.put(106, mSoundPool.load(context, R.raw.glass_low_6, 1));
			mSoundPoolMap.put(107, mSoundPool.load(context, R.raw.glass_low_7, 1));
			mSoundPoolMap.put(1, mSoundPool.load(context, R.raw.glass_1, 1));
			mSoundPoolMap.put(2, mSoundPool.load(context, R.raw.glass_2, 1));
			mSoundPoolMap.put(3, mSoundPool.load(context, R.raw.glass_3, 1));
			mSoundPoolMap.put(4, mSoundPool.load(context, R.raw.glass_4, 1));
			mSoundPoolMap.put(5, mSoundPool.load(context, R.raw.glass_5, 1));
			mSoundPoolMap.put(6, mSoundPool.load(context, R.raw.glass_6, 1));
			mSoundPoolMap.put(7, mSoundPool.load(context, R.raw.glass_7, 1));
			mSoundPoolMap.put(8, mSoundPool.load(context, R.raw.glass_high_1, 1));
			mSoundPoolMap.put(9, mSoundPool.load(context, R.raw.glass_high_2, 1));
			mSoundPoolMap.put(10, mSoundPool.load(context, R.raw.glass_high_3, 1));
			mSoundPoolMap.put(22, mSoundPool.load(context, R.raw.glass_sheng_2, 1));
			mSoundPoolMap.put(24, mSoundPool.load(context, R.raw.glass_sheng_4, 1));
			mSoundPoolMap.put(26, mSoundPool.load(context, R.raw.glass_sheng_6, 1));
	        return;
       		}
       	case DOG_SOUND_TYPE:
       		{
			mSoundPoolMap.put(105, mSoundPool.load(context, R.raw.dog_low_5, 1));
			mSoundPoolMap.put(106, mSoundPool.load(context, R.raw.dog_low_6, 1));
			mSoundPoolMap.put(107, mSoundPool.load(context, R.raw.dog_low_7, 1));
			mSoundPoolMap.put(1, mSoundPool.load(context, R.raw.dog_1, 1));
			mSoundPoolMap.put(2, mSoundPool.load(context, R.raw.dog_2, 1));
			mSoundPoolMap.put(3, mSoundPool.load(context, R.raw.dog_3, 1));
			mSoundPoolMap.put(4, mSoundPool.load(context, R.raw.dog_4, 1));
			mSoundPoolMap.put(5, mSoundPool.load(context, R.raw.dog_5, 1));
			mSoundPoolMap.put(6, mSoundPool.load(context, R.raw.dog_6, 1));
			mSoundPoolMap.put(7, mSoundPool.load(context, R.raw.dog_7, 1));
			mSoundPoolMap.put(8, mSoundPool.load(context, R.raw.dog_high_1, 1));
			mSoundPoolMap.put(9, mSoundPool.load(context, R.raw.dog_high_2, 1));
			mSoundPoolMap.put(10, mSoundPool.load(context, R.raw.dog_high_3, 1));
			mSoundPoolMap.put(22, mSoundPool.load(context, R.raw.dog_sheng_2, 1));
			mSoundPoolMap.put(24, mSoundPool.load(context, R.raw.dog_sheng_4, 1));
			mSoundPoolMap.put(26, mSoundPool.load(context, R.raw.dog_sheng_6, 1));
	        return;
       		}       	   
       	// Reached for PIANO_SOUND_TYPE and for any value without a case; it loads bells clips for
       	// keys 1 to 8 and then breaks into the shared block, so the whole key range comes from
       	// bells.
       	default:
       		{
			mSoundPoolMap.put(1, mSoundPool.load(context, R.raw.bells_1, 1));
			mSoundPoolMap.put(2, mSoundPool.load(context, R.raw.bells_2, 1));
			mSoundPoolMap.put(3, mSoundPool.load(context, R.raw.bells_3, 1));
			mSoundPoolMap.put(4, mSoundPool.load(context, R.raw.bells_4, 1));
			mSoundPoolMap.put(5, mSoundPool.load(context, R.raw.bells_5, 1));
			mSoundPoolMap.put(6, mSoundPool.load(context, R.raw.bells_6, 1));
			mSoundPoolMap.put(7, mSoundPool.load(context, R.raw.bells_7, 1));
			mSoundPoolMap.put(8, mSoundPool.load(context, R.raw.bells_high_1, 1));
       		}
       		break;
        }
        
        // Runs only for the kids, female and default paths. It fills the eight key ids those paths
        // leave empty. For example, with KIDS_SOUND_TYPE, key 3 plays kids_mi while key 9 plays
        // bells_high_2.
        mSoundPoolMap.put(105, mSoundPool.load(context, R.raw.bells_low_5, 1));
        mSoundPoolMap.put(106, mSoundPool.load(context, R.raw.bells_low_6, 1));
        mSoundPoolMap.put(107, mSoundPool.load(context, R.raw.bells_low_7, 1));
		// Key 8 is set inside each branch, so this block starts at 9 and leaves 8 alone.
		mSoundPoolMap.put(9, mSoundPool.load(context, R.raw.bells_high_2, 1));
        mSoundPoolMap.put(10, mSoundPool.load(context, R.raw.bells_high_3, 1));
        mSoundPoolMap.put(22, mSoundPool.load(context, R.raw.bells_sheng_2, 1));
        mSoundPoolMap.put(24, mSoundPool.load(context, R.raw.bells_sheng_4, 1));
        mSoundPoolMap.put(26, mSoundPool.load(context, R.raw.bells_sheng_6, 1));
	}
	
	/**
	 * Safe to call repeatedly or before init, since the pool is checked for null. After it runs,
	 * every play call fails inside playSound and is only logged until init runs again.
	 */
	public void destroy()
	{
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		
		mSoundPoolMap = null;
	}
	
	/**
	 * The effect wrappers below each pass one fixed constant to playSound; they do no checks of
	 * their own.
	 */
	public void playTryAgain()
	{
		playSound(TRY_AGAIN);
	}
	
	public void playGoodWork()
	{
		playSound(GOOD_WORK);
	}
	
	public void playMissMouse()
	{
		playSound(HIT_MISSED);
	}
	
	public void playMatch()
	{
		playSound(HIT_MATCH);
	}
	
	public void playPass()
	{
		playSound(FAFA_PASS);
	}
	
	public void shootHit()
	{
		playSound(SHOOT_HIT);
	}
	
	public void pianoHit()
	{
		playSound(PIANO_HIT);
	}
	
	/**
	 * Resolves the caller id to a sample id and plays it once. A missing id gives null from the
	 * map, and unboxing it throws NullPointerException. A null pool, before init or after destroy,
	 * throws the same way. Both are caught and logged, so a bad id or a bad state is silent apart
	 * from the log.
	 */
	private void playSound(int iSoundID)
	{
		try
		{
			// Both channels are at half volume, priority 1, no repeats (loop 0) and normal speed
			// (rate 1.0), for every sound played through this class.
			float nLeftVolume = 0.5f;
			float nRightVolume = 0.5f;
			int nPriority = 1;
			int nLoopTimes = 0;
			float fRateOfPlay = 1.0f;
			
			// play
			mSoundPool.play(mSoundPoolMap.get(iSoundID), nLeftVolume,
					nRightVolume, nPriority, nLoopTimes, fRateOfPlay);
			}
			catch (Exception e)
			{
					// The log tag is this object's default toString, the class name plus a hash,
					// rather than a fixed tag string.
					Log.e(this.toString(), "error: " + e.toString());
			}
	}
	
	/**
	 * Plays the key only when Piano.is8PianoKey accepts the id; rejected ids are ignored without
	 * logging.
	 */
	public void play8PianoKey(int iKeyID)
	{
		if (Piano.is8PianoKey(iKeyID))
		{
			playSound(iKeyID);
		}
	}
	
	/**
	 * Plays the key only when Piano.isExtraKey accepts it. Whether the accepted id has a clip
	 * depends on the map, and a missing id is logged by playSound.
	 */
	public void playExtraKey(int iKeyID)
	{
		if (Piano.isExtraKey(iKeyID))
		{
			playSound(iKeyID);
		}
	}
	
	/**
	 * Plays any key that Piano.isValidKey accepts; other ids, including the effect constants, are
	 * dropped here before reaching playSound.
	 */
	public void playPianoKey(int iKeyID)
	{
		if (Piano.isValidKey(iKeyID))
		{
			playSound(iKeyID);
		}
	}
}
