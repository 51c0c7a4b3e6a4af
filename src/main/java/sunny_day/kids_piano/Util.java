/*
 * Static helpers shared across the app: a sound-image lookup, a rectangle hit test, typed reads
 * and writes of the private SharedPreferences file named by Piano.KIDS_PIANO, and intent launches
 * with a fallback. Every preference method opens that same file, so a key written on one screen
 * can be read on another. Writes use commit, which saves synchronously. The show-Android and
 * audio-type settings are built on the int accessors.
 */
package sunny_day.kids_piano;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;

public class Util 
{
	/**
	 * Position in this array is the audio-type number 0..9. Its ten entries match the bounds
	 * checked in getAudioType and setAudioType.
	 */
	public static int[] SOUND_IMG_IDS = {R.drawable.bells_sound, R.drawable.musicbox_sound, R.drawable.piano_sound
    								, R.drawable.harp_sound, R.drawable.guitar_sound, R.drawable.violin_sound
    								, R.drawable.glass_sound, R.drawable.dog_sound, R.drawable.kids_sound
    								, R.drawable.female_sound};
	
	public static int getSoundImgID(int iSoundIndex)
    {
    	// An out-of-range index falls back to the first image; for example, -1 or 10 both give
    	// bells_sound.
    	return iSoundIndex >= 0 && iSoundIndex < SOUND_IMG_IDS.length ? SOUND_IMG_IDS[iSoundIndex] : SOUND_IMG_IDS[0];
    }
	
	public static boolean isInRect(int x, int y, Rect rect)
	{
		// All four edges count as inside, unlike Rect.contains, which excludes right and bottom. A
		// point at (right, bottom) returns true here.
		return (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom);
	}
    
    public static int getIntValue(Context ctx, String strKey, int cDefault)
	{
		SharedPreferences sp=ctx.getSharedPreferences(Piano.KIDS_PIANO,Context.MODE_PRIVATE);
		return sp.getInt(strKey, cDefault);
	}
    
    public static void setIntValue(Context ctx, String strKey, int cValue)
    {
    	SharedPreferences sp = ctx.getSharedPreferences(Piano.KIDS_PIANO,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(strKey, cValue);
        editor.commit();
    }
    
    public static void setStringValue(Context ctx, String strKey, String strValue)
    {
    	SharedPreferences sp = ctx.getSharedPreferences(Piano.KIDS_PIANO,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(strKey, strValue);
        editor.commit();
    }
    
    public static String getStringValue(Context ctx, String strKey, String strDefault)
	{
		SharedPreferences sp=ctx.getSharedPreferences(Piano.KIDS_PIANO,Context.MODE_PRIVATE);
		return sp.getString(strKey, strDefault);
	}
    
    /**
     * market and url are string resource ids. If starting the first intent throws, for example
     * because no app handles it, the second address is opened instead. An exception from that
     * fallback is not caught.
     */
    public static void jumpApp(Context context, int market, int url) 
	{
		try 
		{	
			Uri uriMarket = Uri.parse(context.getResources().getText(market).toString());
			
			Intent intent = new Intent(Intent.ACTION_VIEW, uriMarket);
			context.startActivity(intent);
		}
		catch(Exception e)
		{
			Uri uriURL = Uri.parse(context.getResources().getText(url).toString());
			
			Intent intent = new Intent(Intent.ACTION_VIEW, uriURL);
			context.startActivity(intent);
		}
	} 
    
    public static void sendEmail(Context context, String strSubject, String strFailNotice)
	{
		try
		{
			Uri uri = Uri.parse("mailto:feedback@piano-app.example");
			// SENDTO with a mailto uri narrows the choice to mail apps, and the subject is the
			// only extra added.
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
			context.startActivity(intent);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			
			// Shown when no app accepts the intent; the OK button only closes the dialog.
			new AlertDialog.Builder(context)
			.setMessage(strFailNotice)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
				}
			})
			.show();
		}
	}
	
	private static final String SHOW_ANDROID = "show_android";
	
	public static boolean getWhetherShowAndroid(Context ctx)
	{
		// The default is 1, so showing stays on until it is set to 0. Any nonzero stored value
		// reads as true.
		return 0 != getIntValue(ctx, SHOW_ANDROID, 1);
	}
	
	public static void setWhetherShowAndroid(Context ctx, boolean bShow)
	{
		setIntValue(ctx, SHOW_ANDROID, bShow ? 1 : 0);
	}
	
	public static final String AUDIO_TYPE = "piano_audio_type";
	
	public static int getAudioType(Context ctx)
	{
		int iAudioType = getIntValue(ctx, AUDIO_TYPE, 0);
		// A stored value outside the range falls back to the first sound; for example, 12 reads
		// back as 0, keeping the result a valid SOUND_IMG_IDS index.
		if( iAudioType > 9 || iAudioType < 0 )
		{
			iAudioType = 0;
		}
		return iAudioType;
	}
	
	public static void setAudioType(Context ctx, int iAudioType)
	{
		// Values outside 0..9 are ignored, so the previous setting stays.
		if( iAudioType >= 0 && iAudioType <= 9 )
		{
			setIntValue(ctx, AUDIO_TYPE, iAudioType);
		}
	}
}
