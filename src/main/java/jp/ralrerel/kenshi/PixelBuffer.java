/*
 * Wraps an ARGB_8888 bitmap with a halfSize flag; when set, the bitmap holds twice the requested
 * size and getWidth and getHeight report half its pixels, so callers see logical dimensions.
 */
package jp.ralrerel.kenshi;

import android.graphics.Bitmap;

class PixelBuffer {

    public Bitmap bitmap;
    public boolean halfSize = false;

    public static PixelBuffer createBuffer(int w, int h) {
    	return createBuffer(w, h, false);
    }

    public static PixelBuffer createBuffer(int w, int h, boolean halfSize) {
    	PixelBuffer buffer = new PixelBuffer();
    	// For example createBuffer(120, 80, true) allocates 240x160 pixels while getWidth returns
    	// 120.
    	if (halfSize) {w *= 2; h *= 2;}
    	buffer.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    	buffer.halfSize = halfSize;
    	return buffer;
    }

    public int getHeight(){
    	if (halfSize) {
    		return bitmap.getHeight() / 2;
    	} else {
    		return bitmap.getHeight();
    	}
    }

    public int getWidth(){
    	if (halfSize){
    		return bitmap.getWidth() / 2;
    	} else {
    		return bitmap.getWidth();
    	}
    }

    public void recycle() {
    	bitmap.recycle();
    }
}
