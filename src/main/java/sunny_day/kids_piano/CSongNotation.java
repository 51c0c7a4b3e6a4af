/*
 * Loads a song from a byte stream, keeping only bytes in a few fixed ranges and single values,
 * each turned into a Piano key id, and skipping all others. getNotation then serves these notes by
 * index and returns END_KEY one past the last note.
 */
package sunny_day.kids_piano;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

class CSongNotation {
	private byte[] mArrayNotation = null;
	private int mArrayNotationLen = 0;
	
	/**
	 * Returns false if reading throws, and the earlier notes stay in place. The stream is not
	 * closed here.
	 */
	public boolean init(InputStream input) 
	{
		try 
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int iRead = 0;
			int iNotationLen = 0;
			int iNote = 0;
			while((iRead = input.read()) != -1) {
				iNote = iRead;
				if (iRead>=0x31 && iRead <= 0x37)
					iNote = iNote - 0x31 + Piano.MEDIUM_KEY_1;
				else if (iRead>=0x41 && iRead <= 0x43)
					iNote = iNote - 0x41 + Piano.HIGH_KEY_1;
				else if (iRead>=0x65 && iRead <= 0x67)
					iNote = iNote - 0x65 + Piano.LOW_KEY_5;
				else if (iRead== 0x5E)
					iNote = Piano.KEY_6_SHENG;
				else if (iRead== 0x24)
					iNote = Piano.KEY_4_SHENG;
				else if (iRead== 0x40)
					iNote = Piano.KEY_2_SHENG;
				else
					continue;
				
				baos.write(iNote);
				iNotationLen++;
			}

			mArrayNotation = baos.toByteArray();
			mArrayNotationLen = iNotationLen;
			return true;
		}
		catch(Exception e) 
		{
			e.printStackTrace();		
		}
		return false;
	}
	
	public int getNotation(int iIndex){
		int iNotation = 0;
		// Example with 5 notes: indexes 0 to 4 give notes, 5 gives END_KEY, and -1 or 6 give 0.
		if (iIndex < 0 || iIndex > mArrayNotationLen)
			return iNotation;
		
		// One past the last note marks the end of the song
		if (iIndex == mArrayNotationLen)
			iNotation = Piano.END_KEY;
		else 
			iNotation = mArrayNotation[iIndex];
		return iNotation;
	}
	
	public int getNotationCnt(){
		return mArrayNotationLen;
	}
}
