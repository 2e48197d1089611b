/*
 * Checks ImageLoader decoding with native graphics, after starting Kenshi so drawables can be
 * read. The tests cover plain PNG and GIF loads, the preference for a double-size variant that is
 * marked halfSize, clearing of a GIF's transparent colour, and decodeImage on the raw bytes of a
 * GIF with no transparency.
 */
package jp.ralrerel.kenshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import java.io.InputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Before
    public void start() {
        Robolectric.buildActivity(Kenshi.class).setup();
    }

    @Test
    public void pngAndTitleDecodeFromTheirDrawables() {
        PixelBuffer png = ImageLoader.loadImage("AndBase.png").getBuffer();
        assertEquals(48, png.getWidth());
        assertFalse(png.halfSize);
        PixelBuffer title = ImageLoader.loadImage("Title.gif").getBuffer();
        assertEquals(240, title.getWidth());
        // Same colour KenshiTest expects where the title lands on screen.
        assertEquals(KenshiTest.TITLE, title.bitmap.getPixel(0, 0));
    }

    @Test
    public void doubleSizeVariantIsTakenFirstAndFlaggedHalfSize() {
        PixelBuffer gif = ImageLoader.loadImage("Ken.gif").getBuffer();
        assertTrue(gif.halfSize);
        // A halfSize buffer keeps its 32-pixel bitmap but reports width 16, so callers work in
        // single-size units.
        assertEquals(32, gif.bitmap.getWidth());
        assertEquals(16, gif.getWidth());
        PixelBuffer png = ImageLoader.loadImage("AndUp.png").getBuffer();
        assertTrue(png.halfSize);
        // As with Ken.gif, getWidth gives the halved width of the variant.
        assertEquals(48, png.getWidth());
    }

    @Test
    public void gifTransparentBackgroundIsClearedAndShapeKept() {
        // CharChip.gif: a 16x16 white background, the transparent index, around an 8x8 square.
        PixelBuffer gif = ImageLoader.loadImage("CharChip.gif").getBuffer();
        assertFalse(gif.halfSize);
        assertEquals(Color.TRANSPARENT, gif.bitmap.getPixel(0, 0));
        // (8, 8) lies inside the central square, whose colour survives decoding.
        assertEquals(Color.rgb(153, 38, 38), gif.bitmap.getPixel(8, 8));
    }

    @Test
    public void gifWithoutTransparencyKeepsItsPixels() throws Exception {
        InputStream in = FileStore.openRawStream("Title.gif");
        byte[] bytes = new byte[in.available()];
        // available() is taken as the whole length of this raw stream.
        in.read(bytes);
        in.close();
        // Decoding the bytes directly gives the same corner colour as loading by name.
        assertEquals(KenshiTest.TITLE, ImageLoader.decodeImage(bytes).getBuffer().bitmap.getPixel(0, 0));
    }
}
