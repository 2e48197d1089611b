/*
 * Turns resource names into bitmaps wrapped in a BufferHolder. loadImage first looks for a
 * high-resolution variant. On Android 4.4 and later it reads GIFs other than Title.gif as raw
 * bytes for decodeImage, which parses the GIF header and makes its transparent colour see-through;
 * in every other case, or when that read throws, it decodes the resource id directly. The static
 * highRes flag carries the high-resolution choice from loadImage into decodeImage.
 */
package jp.ralrerel.kenshi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import java.io.InputStream;

//------------------------------------------------------------------------------
class ImageLoader{
	/**
	 * Set by loadImage and copied into halfSize by decodeImage; a direct decodeImage call reuses
	 * whatever value was last set.
	 */
	static public boolean highRes;
//------------------------------------------------------------------------------
	static private Bitmap removeColor(Bitmap bitmap,int color)
	{
		// Returns a mutable ARGB_8888 copy in which every pixel exactly equal to color, alpha
		// included, becomes fully transparent; the input bitmap is only read.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		newBitmap.setHasAlpha(true);

		int[] pixels = new int[w*h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int x = 0; x < w*h; x++) {
			if(pixels[x] == color){
				pixels[x] = Color.TRANSPARENT;
			}
		}
		// 色変換済みのピクセル配列を改めてビットマップとして生成
		newBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return newBitmap;
	}
//------------------------------------------------------------------------------
	static public BufferHolder loadImage(String resourceName){
		BufferHolder bufferHolder = new BufferHolder();
		boolean retina = false;

		// Inserts -i2x before every dot, so Ken.gif becomes Ken-i2x.gif; a hit means a double-size
		// image, which is flagged through halfSize.
		String newResourceName = resourceName.replaceAll("\\.","-i2x\\.");

		int resId = AndResourceMap.getResourceId(newResourceName);
		if(resId != -1){
			retina=true;
		}else{
			resId = AndResourceMap.getResourceId(resourceName);
		}
		//API level 19以上の場合透過GIF処理を独自で行う
		if((Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) && (resourceName.indexOf(".gif")>=0  && resourceName.equals("Title.gif")==false)){
			try {
				InputStream imageStream = FileStore.openRawStream(resourceName);
				byte[] byteBuffer = new byte[512*1024];
				imageStream.read(byteBuffer);
				imageStream.close();
				// Must precede decodeImage, which copies highRes into halfSize.
				highRes=retina;
				return decodeImage(byteBuffer);
			}catch(Exception e){

			}
		}
		// Reached for non-GIFs, Title.gif, older Android versions, or when the raw read throws.
		bufferHolder.setBitmap(BitmapFactory.decodeResource(ContextHolder.context.getResources(), resId));
		bufferHolder.buffer.halfSize=retina;
		return bufferHolder;
	}
//------------------------------------------------------------------------------
	static public BufferHolder decodeImage(byte[] byteBuffer){
		BufferHolder bufferHolder = new BufferHolder();
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
			// Unsigned copy (0 to 255) of the bytes for header parsing, taken before any palette
			// rewrite below.
			final int[] data = new int[byteBuffer.length];
			for(int i =0;i<byteBuffer.length ;i++){
				if(byteBuffer[i]<0){
					data[i] = byteBuffer[i]+256;
				}else{
					data[i] = byteBuffer[i];
				}
			}

			Bitmap bitmap = BitmapFactory.decodeByteArray(byteBuffer, 0, byteBuffer.length);

			// The low three bits of the GIF screen descriptor size a global colour table of
			// 2^(n+1) RGB entries after the 13-byte header; n = 3 gives 16 entries and blockOffset
			// 13 + 48 = 61, where a graphic control extension (0x21 0xF9) is looked for.
			int tableSizeBits = data[10] & 0x7;
			int tableEntries = 2;
			for(int j=0;j<tableSizeBits;j++){
				tableEntries=tableEntries*2;
			}
			int blockOffset = 13 + (tableEntries*3);
			boolean transparent_flag=false;
			if((data[blockOffset] == 0x21) && (data[blockOffset+1] == 0xF9)){
				transparent_flag = (data[blockOffset+3]&1)!=0;
			}
			if(transparent_flag){
				// Byte 6 of the extension is the transparent palette index, and its RGB table
				// entry becomes col.
				int col = ((data[((data[blockOffset+6]*3)+13+0)])<<16)|((data[((data[blockOffset+6]*3)+13+1)])<<8)|((data[((data[blockOffset+6]*3)+13+2)])<<0);
				// A pure white or black key is rewritten in the caller's byteBuffer to 1,254,2 and
				// decoded again, and col is changed to match, so removeColor keys on the rewritten
				// entry.
				if((col == 0x00ffffff) || (col == 0x00000000)){
					col = 0x0001fe02;
					byteBuffer[((data[blockOffset+6]*3)+13+0)] = 1;
					byteBuffer[((data[blockOffset+6]*3)+13+1)] = (byte)254;
					byteBuffer[((data[blockOffset+6]*3)+13+2)] = 2;
					bitmap = BitmapFactory.decodeByteArray(byteBuffer, 0, byteBuffer.length);
				}
				// getPixels yields opaque ARGB, so the key needs 0xff alpha to compare equal.
				bufferHolder.setBitmap(removeColor(bitmap,col|0xff000000));
			}else{
				bufferHolder.setBitmap(bitmap);
			}
		}else{
			bufferHolder.setBitmap(BitmapFactory.decodeByteArray(byteBuffer, 0, byteBuffer.length));
		}
		bufferHolder.buffer.halfSize=highRes;
		return bufferHolder;
	}
//------------------------------------------------------------------------------
	static public ResourceId loadResourceId(String resourceName){
		// A -1 from the lookup is stored as is.
		int resId = AndResourceMap.getResourceId(resourceName);
		ResourceId resourceId = new ResourceId();
		resourceId.setValue(resId);
		return resourceId;
	}
}
