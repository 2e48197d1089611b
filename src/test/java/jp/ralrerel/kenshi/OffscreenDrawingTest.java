/*
 * Draws onto plain PixelBuffers through a CanvasRenderer that has no surface, then counts non-zero
 * pixels to check that each call changes only its own area. The tests cover filled and outlined
 * rectangles, a line, text, plain, scaled and region image draws, viewport clipping, and a
 * halfSize buffer in which every logical coordinate and size doubles.
 */
package jp.ralrerel.kenshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OffscreenDrawingTest {

    /**
     * Counts non-zero pixels in the half-open box [left, right) by [top, bottom); a new buffer
     * counts 0.
     */
    private static int painted(Bitmap b, int left, int top, int right, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++)
            for (int x = left; x < right; x++)
                if (b.getPixel(x, y) != 0) n++;
        return n;
    }

    @Test
    public void shapesAndTextChangeOnlyTheirPixels() {
        PixelBuffer buf = PixelBuffer.createBuffer(60, 60);
        CanvasRenderer r = new CanvasRenderer(buf);
        r.setColor(Color.RED);
        r.fillRect(2, 2, 4, 4);
        // Arguments are x, y, width, height: a 4x4 fill gives 16 pixels.
        assertEquals(16, painted(buf.bitmap, 0, 0, 10, 10));
        assertEquals(Color.RED, buf.bitmap.getPixel(5, 5));
        r.drawRectOutline(20, 2, 8, 8);
        // The inside of the 8x8 outline stays empty, and its border has 8 * 4 - 4 = 28 pixels.
        assertEquals(0, painted(buf.bitmap, 23, 5, 27, 9));
        assertTrue(painted(buf.bitmap, 19, 1, 31, 12) >= 28);
        r.drawLine(2, 20, 12, 30);
        assertTrue(buf.bitmap.getPixel(7, 25) != 0);
        // (12, 20) is off the diagonal from (2, 20) to (12, 30).
        assertEquals(0, buf.bitmap.getPixel(12, 20));
        r.drawText("A", 30, 30);
        // Pixels appear above y 30 and none from row 32 down, so y acts as the text baseline.
        assertTrue(painted(buf.bitmap, 30, 18, 42, 33) > 0);
        assertEquals(0, painted(buf.bitmap, 0, 32, 60, 60));
    }

    @Test
    public void imagesRegionsAndViewportClip() {
        PixelBuffer img = PixelBuffer.createBuffer(4, 4);
        img.bitmap.eraseColor(Color.BLUE);
        img.bitmap.setPixel(3, 3, Color.GREEN);
        PixelBuffer buf = PixelBuffer.createBuffer(40, 40);
        CanvasRenderer r = new CanvasRenderer(buf);
        r.drawImage(img, 1, 1);
        assertEquals(16, painted(buf.bitmap, 0, 0, 6, 6));
        // 200 doubles the 4x4 image to 8x8 at (10, 0): 64 pixels, with the green corner at x
        // 16..17, y 6..7.
        r.drawImageScaled(img, 10, 0, 200);
        assertEquals(64, painted(buf.bitmap, 9, 0, 20, 10));
        assertEquals(Color.GREEN, buf.bitmap.getPixel(17, 7));
        // A 2x2 region from source (2, 2) lands at (30, 0); its last pixel is the green corner.
        r.drawImageRegion(img, 30, 0, 2, 2, 2, 2);
        assertEquals(4, painted(buf.bitmap, 29, 0, 40, 5));
        assertEquals(Color.GREEN, buf.bitmap.getPixel(31, 1));
        // The viewport covers x 0..4 and y 20..24; the image at (3, 18) spans x 3..6 and y 18..21,
        // so only their overlap is painted.
        r.setViewport(0, 20, 5, 5);
        r.drawImage(img, 3, 18);
        assertEquals(Color.BLUE, buf.bitmap.getPixel(4, 20));
        // Nothing outside the viewport is painted, neither right of x 5 nor above y 20.
        assertEquals(0, painted(buf.bitmap, 5, 15, 10, 25) + painted(buf.bitmap, 0, 15, 10, 20));
    }

    @Test
    public void halfSizeBufferDrawsAtTwiceTheCoordinates() {
        // The true flag gives a halfSize buffer: 20x20 logical over a 40x40 bitmap.
        PixelBuffer buf = PixelBuffer.createBuffer(20, 20, true);
        CanvasRenderer r = new CanvasRenderer(buf);
        r.setColor(Color.RED);
        r.fillRect(2, 2, 3, 3);
        // Logical (2, 2) with size 3 covers bitmap pixels 4..9 each way: 6 * 6 = 36.
        assertEquals(36, painted(buf.bitmap, 0, 0, 40, 40));
        assertEquals(Color.RED, buf.bitmap.getPixel(4, 4));
        assertEquals(Color.RED, buf.bitmap.getPixel(9, 9));
        PixelBuffer img = PixelBuffer.createBuffer(4, 4);
        img.bitmap.eraseColor(Color.BLUE);
        r.drawImage(img, 10, 10);
        // The 4x4 image at (10, 10) becomes 8x8 at bitmap (20, 20): 64 pixels.
        assertEquals(64, painted(buf.bitmap, 20, 20, 40, 40));
    }
}
