package sunny_day.kids_piano;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

class CSongNotation {
	private byte[] mArrayNotation = null;
	private int mArrayNotationLen = 0;
	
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
				// Only these byte values are kept, e.g. 0x33 becomes 3, 0x41 becomes 8 and 0x66
				// becomes 106. Every other byte is skipped. All results stay below 128, so they
				// read back positive from the byte array.
				if (iRead>=0x31 && iRead <= 0x37)
					iNote = iNote - 0x31 + 1;
				else if (iRead>=0x41 && iRead <= 0x43)
					iNote = iNote - 0x41 + 8;
				else if (iRead>=0x65 && iRead <= 0x67)
					iNote = iNote - 0x65 + 105;
				else if (iRead== 0x5E)
					iNote = 26;
				else if (iRead== 0x24)
					iNote = 24;
				else if (iRead== 0x40)
					iNote = 22;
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
		// Indexes outside 0..length give 0.
		if (iIndex < 0 || iIndex > mArrayNotationLen)
			return iNotation;
		
		// One past the last note marks the end of the song
		if (iIndex == mArrayNotationLen)
			iNotation = 200;
		else 
			iNotation = mArrayNotation[iIndex];
		return iNotation;
	}
	
	public int getNotationCnt(){
		return mArrayNotationLen;
	}
}
