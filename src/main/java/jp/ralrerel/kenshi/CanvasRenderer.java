/*
 * Draws text, lines, rectangles and bitmaps into an offscreen bitmap through a Canvas and, in
 * surface mode, copies it to a SurfaceHolder. Callers pass logical units in a 240 by 240 space;
 * each call adds originX and originY, doubles them when halfScale is set, and the matrix from
 * setDisplay maps them to surface pixels. Each drawing call grows a dirty rectangle through
 * markDirty, which endDraw or endSuspend posts with a margin. In surface mode setDisplay runs
 * before drawing and beginDraw and endDraw bracket each frame, while static flags coordinate
 * frames with suspend and endSuspend across instances and threads.
 */
package jp.ralrerel.kenshi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

class CanvasRenderer {

	private Canvas canvas;
	private Paint paint;
	private Matrix matrix;
	private boolean surfaceMode;
	private SurfaceHolder holder;
	/**
	 * Cell advance for characters at or above 0x80; setFontSize sets it to the requested size.
	 */
	private int wideCharWidth;
	/**
	 * Advance for characters below 0x80, measured from the letter "A" at textSize.
	 */
	private int asciiWidth;
    /**
     * Paint size used for ASCII glyphs; setFontSize may shrink it below wideCharWidth so ASCII
     * fits half a cell.
     */
    private int textSize;
	/**
	 * These flags are static, so every instance shares one frame and suspend state; volatile lets
	 * the 30 ms polling loops see changes made on other threads.
	 */
	private static volatile boolean suspended;
	private static volatile boolean drawLocked;
	private static volatile boolean flushing;
	private int dispOffsetX, dispOffsetY;
	private float scale;
	private float strokeOffset;
	private float strokeAdd;
	private Kenshi host;
	/**
	 * Viewport relative to the origin in logical units, kept within 0..240 by setViewport and
	 * reapplied by resume.
	 */
	private int viewLeft = 0;
	private int viewTop = 0;
	private int viewWidth = 9999;
	private int viewHeight = 9999;
	/**
	 * Added to every drawing coordinate; setDisplay sets it to the same values as viewOriginX and
	 * viewOriginY.
	 */
	private int originX, originY;
	private int viewOriginX, viewOriginY;
	/**
	 * Dirty rectangle in surface pixels; left and top start at 9999 and right and bottom at 0, so
	 * the first markDirty call replaces them with its own bounds.
	 */
	private int dirtyLeft, dirtyTop, dirtyRight, dirtyBottom;
	private int bufferWidth, bufferHeight;
	private PixelBuffer buffer;
	private float offsetX, offsetY;
	/**
	 * Selects the image transform in the draw methods: 1 flips horizontally, 2 flips vertically, 3
	 * rotates 180 degrees, 4 rotates -90 degrees, 5 rotates 90 degrees, other values draw
	 * unchanged.
	 */
	private int transform;
	private boolean halfScale;
	/**
	 * Set by beginDraw(true); while true markDirty does not clamp to the viewport.
	 */
	private boolean fullMode;
	private boolean suppressClip;
	private int savedTextSize;
	/**
	 * Number of upcoming endDraw or endSuspend calls that lock the whole surface instead of the
	 * dirty rectangle.
	 */
	private int fullRedrawCount;
	/**
	 * True while setClip has an open canvas save level that its next call restores.
	 */
	private boolean clipSaved;

    /**
     * Bitmap mode: waits in 30 ms steps while any instance is suspended. surfaceMode stays false,
     * so markDirty returns at once and no surface is posted.
     */
    public CanvasRenderer(PixelBuffer buf) {
		while (suspended) {
			try { Thread.sleep(30); }
    		catch(Exception e) {}
		}
        canvas = new Canvas(buf.bitmap);
		paint = new Paint();
		bufferWidth = buf.getWidth(); bufferHeight = buf.getHeight();
		surfaceMode = false;
		halfScale = buf.halfSize;
		initPaint();
	    transform = 0;
    }

    /**
     * Surface mode: scale stays 0 until setDisplay runs, and markDirty multiplies by it, so
     * setDisplay must come before drawing.
     */
    public CanvasRenderer(PixelBuffer buf, SurfaceHolder holder, Kenshi host) {
		this.host = host;
		this.holder = holder;
		paint = new Paint();
        canvas = new Canvas(buf.bitmap);
		matrix = new Matrix();
		this.buffer = buf;
		bufferWidth = buf.getWidth(); bufferHeight = buf.getHeight();
		surfaceMode = true;
		halfScale = false;
		initPaint();
	    transform = 0;
    }

    private void setClip(float l, float t, float r, float b){
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1){
			canvas.clipRect(l, t, r, b, Region.Op.REPLACE);
		} else {
			// Region.Op.REPLACE is unsupported on newer APIs, so the previous clip is restored instead
			if (!clipSaved){
				// The first call has no earlier level to restore; after it exactly one level stays
				// open.
				clipSaved = true;
			} else {
				canvas.restore();
			}
			canvas.save();
			canvas.clipRect(l, t, r, b);
		}
	}

	/**
	 * Only the first character is examined; half-width katakana U+FF61..U+FF9F get half a cell,
	 * for example 6 when wideCharWidth is 12.
	 */
	private int charWidth(String s){
		// Half-width katakana take half the cell width
		if (0xFF61 <= s.charAt(0) && s.charAt(0) <= 0xFF9F) {
			return wideCharWidth / 2;
		}
		return wideCharWidth;
	}

	// Grows the dirty rectangle (in surface pixels) that is posted to the surface
	private void markDirty(float left, float top, float right, float bottom) {
		if (!surfaceMode) return;
		// The bounds are first clamped to the viewport in logical units, unless beginNoClip, a
		// suspend or a full-frame draw is in effect.
		if (!suppressClip && !suspended && !fullMode){
			left = (left < viewOriginX + viewLeft) ? viewOriginX + viewLeft : left;
			top = (top < viewOriginY + viewTop) ? viewOriginY + viewTop : top;
			right = (right > viewOriginX + viewLeft + viewWidth) ? viewOriginX + viewLeft + viewWidth : right;
			bottom = (bottom > viewOriginY + viewTop + viewHeight) ? viewOriginY + viewTop + viewHeight : bottom;
		}
		// Each side is widened by 1.5 surface pixels after scaling; for example left 5 at scale 2
		// with dispOffsetX 10 gives 5 * 2 - 1.5 + 10 = 18.5, stored as 18 if smaller than the
		// current dirtyLeft.
		float l = left * scale - 1.5f + dispOffsetX;
		float t = top * scale - 1.5f + dispOffsetY;
		float r = right * scale + 1.5f + dispOffsetX;
		float b = bottom * scale + 1.5f + dispOffsetY;
		dirtyLeft = (dirtyLeft < (int) l) ? dirtyLeft : (int) l;
		dirtyTop = (dirtyTop < (int) t) ? dirtyTop : (int) t;
		dirtyRight = (dirtyRight > (int) r) ? dirtyRight : (int) r;
		dirtyBottom = (dirtyBottom > (int) b) ? dirtyBottom : (int) b;
		// The union is then kept inside the buffer's pixel bounds.
		dirtyLeft = (dirtyLeft > 0) ? dirtyLeft : 0;
		dirtyTop = (dirtyTop > 0) ? dirtyTop : 0;
		dirtyRight = (dirtyRight < bufferWidth) ? dirtyRight : bufferWidth;
		dirtyBottom = (dirtyBottom < bufferHeight) ? dirtyBottom : bufferHeight;
	}

	private void initPaint(){
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.MONOSPACE);
		setFontSize(12);
	}

    /**
     * Sums asciiWidth per character below 0x80 and charWidth per other character; with asciiWidth
     * 6 and wideCharWidth 12, "AB" followed by one kanji measures 6 + 6 + 12 = 24. Unlike drawText
     * it applies no halfScale doubling.
     */
    public int measureText(String s){
		int width = 0;
		for (int i = 0; i < s.length(); i++){
			if (s.charAt(i) < 0x80){
				width += asciiWidth;
			} else {
				width += charWidth(s.substring(i, i + 1));			
			}
		}
		return width;
	}

    public void reset(){
		setViewport(0, 0, 240, 240);
    }

    public void setColor(int c){
		paint.setColor(c);
    }

    /**
     * x and y are clamped to 0..240 and the size is cut so the area ends by 240; for example
     * setViewport(200, 0, 100, 50) keeps a width of 40. The clip is set after adding the origin.
     */
    public void setViewport(int x, int y, int width, int height) {
		x = (x > 0) ? x : 0;
		x = (x < 240) ? x : 240;
		y = (y > 0) ? y : 0;
		y = (y < 240) ? y : 240;
		width = (width < 240 - x) ? width : 240 - x;
		height = (height < 240 - y) ? height : 240 - y;
		this.viewLeft = x;
		this.viewTop = y;
		this.viewWidth = width;
		this.viewHeight = height;
		setClip(x + originX, y + originY, x + originX + width, y + height + originY);
    }

    /**
     * Vertical and horizontal lines become one-unit-wide fillRect calls, which apply halfScale and
     * the origin themselves and ignore strWd; only diagonal lines use the stroke width.
     */
    public void drawThickLine(int x1, int y1, int x2, int y2, float strWd) {
		if (x1 == x2) {
			fillRect(x1, y1, 1, y2 - y1 + 1);
		} else if (y1 == y2) {
			fillRect(x1, y1, x2 - x1 + 1, 1);
		} else {
			if (halfScale) {
				x1 = x1 * 2; y1 = y1 * 2; x2 = x2 * 2; y2 = y2 * 2;
				strWd = strWd * 2;
			}
			x1 += originX;
			x2 += originX;
			y1 += originY;
			y2 += originY;
			paint.setStyle(Paint.Style.FILL);
			float oldStrWd = paint.getStrokeWidth();
			paint.setStrokeWidth(strWd);
			// Antialiasing is turned off for the line and turned back on after, since initPaint
			// leaves it on for text.
			paint.setAntiAlias(false);
			// The endpoints are shifted up and left by strokeOffset, which setDisplay sets to one
			// surface pixel in logical units.
			canvas.drawLine(x1 - strokeOffset, y1 - strokeOffset, x2 - strokeOffset, y2 - strokeOffset, paint);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(oldStrWd);
		}
		// Marks the bounding box of the endpoints, one unit larger on the right and bottom, with
		// the same strokeOffset shift.
		markDirty((x1 < x2 ? x1 : x2) - strokeOffset, (y1 < y2 ? y1 : y2) - strokeOffset,
				(x1 > x2 ? x1 : x2) + 1 - strokeOffset, (y1 > y2 ? y1 : y2) + 1 - strokeOffset);
	}

    /**
     * Draws one character at a time at fixed advances: ASCII at textSize with asciiWidth steps,
     * other characters at wideCharWidth size centered in their cell; halfScale doubles the
     * position, sizes and advances.
     */
    public void drawText(String s, int x, int y){
		int startX = x + originX;
		int ply1 = y + originY;
		int magnification = 1;
		if (halfScale) {
			startX *= 2;
			ply1 *= 2;
			magnification = 2;
		}
		if (wideCharWidth == 24) ply1 += 1;
		int wd = 0;
		String str;
		paint.setStyle(Paint.Style.FILL);
		int plx1 = startX;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < 0x80) {
		    	wd = asciiWidth * magnification;
				paint.setTextSize(textSize * magnification);
				canvas.drawText(s.substring(i, i + 1), plx1, ply1, paint);
				plx1 += wd;
			} else {
				str = s.substring(i, i + 1);
		    	wd = charWidth(str) * magnification;	
				paint.setTextSize(wideCharWidth * magnification);
				// Center the glyph inside its cell
				canvas.drawText(str, plx1 + (wd - paint.measureText(str)) / 2.0f, ply1, paint);
				plx1 += wd;
			}
		}
		// Text size goes back to wideCharWidth, the size setFontSize leaves for wide glyphs.
		paint.setTextSize(wideCharWidth);
		// The cell top is the baseline minus the cell width less the descent; for example baseline
		// 20, cell 12 and descent 3 give 20 - 9 = 11, so the dirty area spans 11 to 23.
		// getFontHeight leaves the paint at textSize.
		int textTop = ply1 - (getWideCharWidth() - getFontHeight()) * magnification;
		markDirty(startX, textTop, plx1, textTop + wideCharWidth);
    }

    public void drawImage(PixelBuffer imgData, int x, int y) {
		drawImageScaled(imgData, x, y, 100);
    }

    /**
     * mag is a percentage. The drawn size is the bitmap size times magnification1 /
     * magnification2: a half-size image on a normal canvas draws at half its pixel size, a normal
     * image on a half-scale canvas draws doubled, and a half-size image on a half-scale canvas
     * draws at pixel size. For example a half-size 120x80 image, held as 240x160 pixels, draws
     * 120x80 on a normal canvas.
     */
    public void drawImageScaled(PixelBuffer imgData, int x, int y, int mag) {
		Matrix m;
		int plx1 = x + originX;
		int ply1 = y + originY;
		int magnification1 = 1;
		int magnification2 = 1;
		if (imgData.halfSize) magnification2 = 2;
		Bitmap btmp = imgData.bitmap;
		m = new Matrix();
		if (halfScale) {
			plx1 *= 2;
			ply1 *= 2;
			magnification2 = 1;
			if (!imgData.halfSize) magnification1 = 2;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Turning off bitmap filtering keeps scaled pixels sharp instead of blending
			// neighbours.
			paint.setFilterBitmap(false);
		}
		boolean transformed = true;
		switch (transform) {
			case 1: m.postScale(-1.0f, 1.0f); break;
			case 2: m.postScale(1.0f, -1.0f); break;
			case 3: m.postRotate(180f); break;
			case 4: m.postRotate(-90f); break;
			case 5: m.postRotate(90f); break;
			default: transformed = false; break;
		}
		if (transformed) {
			// Flipped or rotated images are drawn without magnification
			btmp = Bitmap.createBitmap(btmp, 0, 0, btmp.getWidth(), btmp.getHeight(), m, true);
			if (imgData.halfSize || magnification1 == 2) {
				Rect src = new Rect(0, 0, btmp.getWidth(), btmp.getHeight());
				RectF dst = new RectF(plx1 + offsetX, ply1 + offsetY,
					plx1 + btmp.getWidth() * magnification1 / magnification2 + offsetX,
					ply1 + btmp.getHeight() * magnification1 / magnification2 + offsetY);
				canvas.drawBitmap(btmp, src, dst, paint);
			} else {
				canvas.drawBitmap(btmp, plx1 + offsetX, ply1 + offsetY, paint);
			}
			markDirty(plx1 + offsetX, ply1 + offsetY,
				plx1 + btmp.getWidth() / magnification2 + offsetX, ply1 + btmp.getHeight() / magnification2 + offsetY);
			offsetX = 0.0f;
			offsetY = 0.0f;
			return;
		}
		if (imgData.halfSize || magnification1 == 2) {
			Rect src = new Rect(0, 0, btmp.getWidth(), btmp.getHeight());
			RectF dst = new RectF(plx1 + offsetX, ply1 + offsetY,
				plx1 + btmp.getWidth() * magnification1 / magnification2 + offsetX,
				ply1 + btmp.getHeight() * magnification1 / magnification2 + offsetY);
			// Sizes are scaled in integer arithmetic in the order shown; for example width 50 at
			// mag 150 gives 50 * 150 / 100 = 75.
			if (mag != 100) {
				src = new Rect(0, 0, btmp.getWidth(), btmp.getHeight());
				dst = new RectF(plx1 + offsetX, ply1 + offsetY,
					plx1 + btmp.getWidth() * magnification1 / magnification2 * mag / 100 + offsetX,
					ply1 + btmp.getHeight() * magnification1 / magnification2 * mag / 100 + offsetY);
			}
			canvas.drawBitmap(btmp, src, dst, paint);
		} else {
			if (mag != 100) {
				Rect src = new Rect(0, 0, btmp.getWidth(), btmp.getHeight());
				RectF dst = new RectF(plx1 + offsetX, ply1 + offsetY,
					plx1 + btmp.getWidth() * magnification1 / magnification2 * mag / 100 + offsetX,
					ply1 + btmp.getHeight() * magnification1 / magnification2 * mag / 100 + offsetY);
				canvas.drawBitmap(btmp, src, dst, paint);
			} else {
				canvas.drawBitmap(btmp, plx1 + offsetX, ply1 + offsetY, paint);
			}
		}
		// The dirty area uses the image's logical size times mag / 100.
		markDirty(plx1 + offsetX, ply1 + offsetY,
			plx1 + imgData.getWidth() * mag / 100 + offsetX, ply1 + imgData.getHeight() * mag / 100 + offsetY);
		// The offsets are cleared after every image, so a value applies to one draw only.
		offsetX = 0.0f;
		offsetY = 0.0f;
    }

    public void drawImageRegion(PixelBuffer imgData, int x, int y, int w, int h, int width, int height) {
		drawImageRegionScaled(imgData, x, y, w, h, width, height, 100);
    }

    /**
     * (x, y) is the destination, (w, h) the source top-left and (width, height) the source size,
     * all in logical units; for half-size images the source values are doubled to bitmap pixels.
     */
    public void drawImageRegionScaled(PixelBuffer imgData, int x, int y, int w, int h, int width, int height, int mag) {
		Matrix m;
		int magnification1 = 1;
		int magnification2 = 1;
		int plx1 = x + originX;
		int ply1 = y + originY;
		if (imgData.halfSize) {
			w *= 2; h *= 2; width *= 2; height *= 2;
			magnification2 = 2;
		}
		Bitmap btmp = imgData.bitmap;
		m = new Matrix();
	
		int wd = btmp.getWidth();
		int ht = btmp.getHeight();
		// Clip the source region to the bitmap
		if (w + width > wd) width -= (w + width - wd);
		// For example a 100-pixel-wide bitmap with w 80 and width 40 trims width to 20; if nothing
		// is left the method draws nothing.
		if (h + height > ht) height -= (h + height - ht);
		if (height <= 0 || width <= 0) return;
		if (halfScale) {
			plx1 *= 2;
			ply1 *= 2;
			magnification2 = 1;
			if (!imgData.halfSize) magnification1 = 2;
		}
		Rect src = new Rect(w, h, w + width, h + height);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			paint.setFilterBitmap(false);
		}
		boolean transformed = true;
		switch (transform) {
		case 1: m.postScale(-1.0f, 1.0f); break;
		case 2: m.postScale(1.0f, -1.0f); break;
		case 3: m.postRotate(180f); break;
		case 4: m.postRotate(-90f); break;
		case 5: m.postRotate(90f); break;
		default: transformed = false; break;
		}
		if (!transformed) {
			if (mag != 100) {
				RectF dst = new RectF(plx1 + offsetX, ply1 + offsetY,
				plx1 + width * magnification1 / magnification2 * mag / 100 + offsetX,
				ply1 + height * magnification1 / magnification2 * mag / 100 + offsetY);
				canvas.drawBitmap(btmp, src, dst, paint);
				markDirty(plx1 + offsetX, ply1 + offsetY,
				plx1 + width * magnification1 / magnification2 * mag / 100 + offsetX,
				ply1 + height * magnification1 / magnification2 * mag / 100 + offsetY);
				offsetX = 0.0f;
				offsetY = 0.0f;
				return;
			}
			RectF dst = new RectF(plx1 + offsetX, ply1 + offsetY,
				plx1 + width * magnification1 / magnification2 + offsetX,
				ply1 + height * magnification1 / magnification2 + offsetY);
			canvas.drawBitmap(btmp, src, dst, paint);
			markDirty(plx1 + offsetX, ply1 + offsetY,
				plx1 + width / magnification2 + offsetX, ply1 + height / magnification2 + offsetY);
			offsetX = 0.0f;
			offsetY = 0.0f;
			return;
		}
		// createBitmap throws IllegalArgumentException for a negative origin, so such a region is
		// skipped on the transformed path.
		if (w < 0 || h < 0) return;
		btmp = Bitmap.createBitmap(btmp, w, h, width, height, m, true);
		if (imgData.halfSize || magnification1 == 2) {
			src = new Rect(0, 0, btmp.getWidth(), btmp.getHeight());
			RectF dst = new RectF(plx1 + offsetX, ply1 + offsetY,
				plx1 + btmp.getWidth() * magnification1 / magnification2 + offsetX,
				ply1 + btmp.getHeight() * magnification1 / magnification2 + offsetY);
			canvas.drawBitmap(btmp, src, dst, paint);
		} else {
			canvas.drawBitmap(btmp, plx1 + offsetX, ply1 + offsetY, paint);
		}
		markDirty(plx1 + offsetX, ply1 + offsetY,
			plx1 + width / magnification2 + offsetX, ply1 + height / magnification2 + offsetY);
		offsetX = 0.0f;
		offsetY = 0.0f;
    }

    /**
     * Returns at once while a frame is open, so a second beginDraw before endDraw is ignored.
     * Inside the lock it waits until endSuspend clears suspended; endSuspend does not take the
     * lock, so the wait can end.
     */
    public void beginDraw(boolean full) {
		if (drawLocked) return;
		synchronized (LockHolder.lock) {
			while (suspended) {
				try { Thread.sleep(30); }
				catch(Exception e) {}
			}
			drawLocked = true;
			if (full) {
				// A full frame clips to the whole buffer, converted to logical units by dividing
				// by scale; otherwise the viewport goes back to 240 by 240.
				setClip(0, 0, bufferWidth / scale, bufferHeight / scale);
			} else {
				setViewport(0, 0, 240, 240);
			}
			fullMode = full;
			dirtyLeft = 9999;
			dirtyTop = 9999;
			dirtyRight = 0;
			dirtyBottom = 0;
		}
    }

    public void setDisplay(int dispOffsetX, int dispOffsetY, int viewLeft, int viewTop, float scale) {
		this.dispOffsetX = dispOffsetX;
		this.dispOffsetY = dispOffsetY;
		this.viewOriginX = viewLeft;
		this.viewOriginY = viewTop;
		this.scale = scale;
		this.strokeOffset = 1.0f / scale;
		// Fractional scales above 1 need an extra pixel to close gaps between filled rects
		this.strokeAdd = (scale > 1.0f && (int) (scale * 10) % 10 != 0) ? 1.0f / scale : 0.0f;
		Log.i("MyTrace", "scale = " + this.scale + " strokeOffset = " + strokeOffset +  " strokeAdd = " + this.strokeAdd);
		originX = viewLeft;
		originY = viewTop;
		// The translation is divided by scale because the following postScale multiplies it back.
		// For example, dispOffsetX 30 at scale 1.5 translates 20 logical units, which is 30
		// surface pixels. A later call, for example after a size change, starts again from identity.
		matrix.reset();
		matrix.postTranslate((int) (dispOffsetX / scale), (int) (dispOffsetY / scale));
		matrix.postScale(scale, scale);
		// setClip's restore would bring back the matrix saved with the clip, so that level is
		// dropped and the next setClip saves it again.
		if (clipSaved) { canvas.restore(); clipSaved = false; }
		canvas.setMatrix(matrix);
    }

    public int getWideCharWidth() {
		return wideCharWidth;
    }

	/**
	 * Keeps the larger of the pending and requested counts; with 3 pending, a request for 1 leaves
	 * 3.
	 */
	public void requestFullRedraw(int frames){
		fullRedrawCount = (fullRedrawCount > frames) ? fullRedrawCount : frames;
	}

    public void drawRectOutline(int left, int top, int width, int height) {
		if (halfScale) {left *= 2; top *= 2; width *= 2; height *= 2;}
		left += originX; top += originY; 
		paint.setStyle(Paint.Style.STROKE);
    	// The one-unit stroke is moved right and down by 1, then back by 0.5 and strokeOffset so
    	// it covers whole pixels; for example left 10 at scale 2 gives 11 - 0.5 - 0.5 = 10.
    	left += 1; top += 1;
		float oldStrWd = paint.getStrokeWidth();
		paint.setStrokeWidth(1);
		paint.setAntiAlias(false);
    	canvas.drawRect(new RectF(left - strokeOffset - 0.5f, top - strokeOffset - 0.5f, left + width - 0.5f - strokeOffset, top + height - 0.5f - strokeOffset), paint);
    	paint.setAntiAlias(true);
    	paint.setStrokeWidth(oldStrWd);
		markDirty(left - strokeOffset, top - strokeOffset, left + width - strokeOffset, top + height - strokeOffset);
    }

    public void fillRect(int left, int top, int width, int height) {
		if (halfScale) {left *= 2; top *= 2; width *= 2; height *= 2;}
		left += originX; top += originY;        
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(false);
		// strokeAdd widens the right and bottom edges; at scale 1.5 a width of 10 draws 10.667
		// units, covering the gap against the next rect.
		canvas.drawRect(new RectF(left, top, left + width + strokeAdd, top + height + strokeAdd), paint);
		paint.setAntiAlias(true);
		markDirty(left, top, left + width + strokeAdd, top + height + strokeAdd);
	}

    public boolean isLocked(){
		return drawLocked;
    }

	public void applyViewport(int x, int y, int width, int height) {
		setViewport(x, y, width, height);
	}

    public boolean isSuspended(){
		return suspended;
    }

	public boolean isFullMode(){
		return fullMode;
	}

    public void beginDrawDefault() {
		beginDraw(false);
    }

	/**
	 * Waits while flushing is set, then returns if already suspended.
	 */
	public void suspend() {
		while (flushing) {
			try { Thread.sleep(30); }
			catch(Exception e) {}
		}
		if (suspended) return;
		// The flag is set under beginDraw's lock; a frame begun after the wait sends it back.
		do {
			while(drawLocked) {
				try { Thread.sleep(30); }
				catch(Exception e) {}
			}
			synchronized (LockHolder.lock) {
				if (!drawLocked) suspended = true;
			}
		} while (!suspended);
		// While suspended the clip spans the whole buffer, the font returns to size 12 and the
		// dirty rectangle starts empty, ready for endSuspend.
		setClip(0, 0, bufferWidth / scale, bufferHeight / scale);
		setFontSize(12);
		dirtyLeft = 9999;
		dirtyTop = 9999;
		dirtyRight = 0;
		dirtyBottom = 0;
	}

    /**
     * Reapplies the stored viewport and restores savedTextSize, which beginNoClip saves and which
     * stays 0 until beginNoClip has run.
     */
    public void resume(){
		setViewport(viewLeft, viewTop, viewWidth, viewHeight);
		setFontSize(savedTextSize);
		suppressClip = false;
    }

    /**
     * Copies the whole buffer to the whole surface without the frame lock or dirty rectangle;
     * lockCanvas returns null while the surface is not available, and then nothing is drawn.
     */
    public void flushToSurface() {
    	Canvas c = holder.lockCanvas();
    	if (c != null) c.drawBitmap(buffer.bitmap, 0, 0, null);
    	if (c != null) holder.unlockCanvasAndPost(c);
	}

	/**
	 * Disables viewport clamping in markDirty and clips to the whole buffer until resume, saving
	 * the current cell width first.
	 */
	public void beginNoClip(){
		suppressClip = true;
		setClip(0, 0, bufferWidth / scale, bufferHeight / scale);
		savedTextSize = wideCharWidth;
		setFontSize(12);
	}

    public void endDraw(){
		int margin;
		if (!drawLocked) return;
		synchronized (LockHolder.lock) {
			// The margin grows as scale shrinks: scale 2 gives 10 + 2 = 12, scale 0.5 gives 10 +
			// 10 = 20. The locked rectangle extends one margin left and up and two margins right
			// and down.
			margin = 10 + (int) (5 / scale);
			Canvas c;
			if (fullRedrawCount > 0) {
				fullRedrawCount--;
				c = holder.lockCanvas();
			} else {
				c = holder.lockCanvas(new Rect(dirtyLeft - margin, dirtyTop - margin, dirtyRight + margin * 2, dirtyBottom + margin * 2));
			}
			if (c != null){
				// The whole bitmap is drawn at 0, 0; the locked canvas limits the change to the
				// locked region.
				c.drawBitmap(this.buffer.bitmap, 0, 0, null);
			}
			drawLocked = false;
			if (c != null) holder.unlockCanvasAndPost(c);
		}
    }

    /**
     * Posts the frame like endDraw but without the lock, then clears suspended and flushing, which
     * lets waiting beginDraw calls and constructors continue.
     */
    public void endSuspend(){
		if (!suspended) return;
		int margin = 10 + (int) (5 / scale);
		Canvas c;
		if (fullRedrawCount > 0) {
			fullRedrawCount--;
			c = holder.lockCanvas();
		} else {
			c = holder.lockCanvas(new Rect(dirtyLeft - margin, dirtyTop - margin, dirtyRight + margin * 2, dirtyBottom + margin * 2));
		}
		if (c != null) { 
			c.drawBitmap(this.buffer.bitmap, 0, 0, null);
		}
		suspended = false;
		flushing = false;
		if (c != null) holder.unlockCanvasAndPost(c);
	}

	/**
	 * Returns the font descent below the baseline at textSize, truncated to int, and leaves the
	 * paint at textSize.
	 */
	public int getFontHeight(){
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) fm.descent;
	}

    public void setFontSize(int size) {
        // Size 12 keeps a 12-unit cell; if "A" measures 7 or more at size 12, ASCII drops to size
        // 10. The paint ends at the cell size.
        if (size == 12){
			paint.setTextSize(12);
        	textSize = 12;
        	wideCharWidth = 12;
        	asciiWidth = (int) paint.measureText("A");
			if (asciiWidth >= 7) {
				paint.setTextSize(10);
        		textSize = 10;
        		asciiWidth = (int) paint.measureText("A");
			}
			paint.setTextSize(wideCharWidth);
        	return;
		}	
		paint.setTextSize(size);
		textSize = size;
		wideCharWidth = size;
		asciiWidth = (int) paint.measureText("A");
		int maxSize = textSize;
		// Shrink ASCII text (at most twice) until it fits into half a cell
		while (asciiWidth > wideCharWidth / 2 && textSize > maxSize - 4) {
			textSize -= 2;
			paint.setTextSize(textSize);
			asciiWidth = (int) paint.measureText("A");
		}
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
		float lineWidth = surfaceMode ? 1.0f : 1.3f;
    	drawThickLine(x1, y1, x2, y2, lineWidth);
    }
}
