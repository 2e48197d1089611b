/*
 * Holds one PixelBuffer whose bitmap callers can replace through setBitmap; reset does nothing.
 */
package jp.ralrerel.kenshi;

import android.graphics.Bitmap;

class BufferHolder {

    public PixelBuffer buffer = new PixelBuffer();

    public void reset(){
    }

    public PixelBuffer getBuffer() {
        return buffer;
    }

    public void setBitmap(Bitmap bmp){
       buffer.bitmap = bmp;
    }
}
