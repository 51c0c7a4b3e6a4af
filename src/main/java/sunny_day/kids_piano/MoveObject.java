/*
 * Plain holder for a moving sprite: its position (xx, yy), an optional offset into a picture
 * (mPicXX, mPicYY) and a picture index, with mbRemoved starting false; all fields are public and
 * mutable.
 */
package sunny_day.kids_piano;

class MoveObject {
    public int mPicIdx = 0;
    public int mPicXX = 0;
    public int mPicYY = 0;
    public int xx = 0;
    public int yy = 0;
    public boolean mbRemoved = false;

    public MoveObject(int x, int y, int picIdx) {
        xx = x;
        yy = y;
        mPicIdx = picIdx;
    }

    /**
     * This form always sets the picture index to 0.
     */
    public MoveObject(int x, int y, int picX, int picY) {
        xx = x;
        yy = y;
        mPicXX = picX;
        mPicYY = picY;
        mPicIdx = 0;
    }

    public MoveObject(int x, int y, int picX, int picY, int picIdx) {
        xx = x;
        yy = y;
        mPicXX = picX;
        mPicYY = picY;
        mPicIdx = picIdx;
    }
}
