/*
 * Drives CanvasRenderer against a recording fake surface to check what each frame posts. A plain
 * frame locks only its scaled dirty rectangle plus a margin; requestFullRedraw and flushToSurface
 * lock the whole surface; suspend and endSuspend post like a frame; beginNoClip lets drawing leave
 * the 240x240 screen until resume; and a later setDisplay governs the frames after it.
 */
package jp.ralrerel.kenshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenDrawingTest {

    /** The host's surface: records what each post asks for, null for the whole surface. */
    static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * One bitmap receives every post, so earlier frames' pixels stay visible to later checks.
         */
        final Bitmap posted = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        /**
         * One entry per lock in call order, so asked.get(n) is the nth post.
         */
        final List<Rect> asked = new ArrayList<>();

        @Override
        public Canvas lockCanvas() {
            asked.add(null);
            return new Canvas(posted);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            asked.add(dirty);
            return new Canvas(posted);
        }
    }

    @Test
    public void framesPostTheirScaledDirtyRectangleOrTheWholeSurface() {
        Kenshi kenshi = Robolectric.buildActivity(Kenshi.class).setup().get();
        Surface surface = new Surface();
        CanvasRenderer r = new CanvasRenderer(PixelBuffer.createBuffer(480, 360), surface, kenshi);
        // Offset 60 across and scale 1.5, the layout Kenshi picks for a 480x360 surface.
        r.setDisplay(60, 0, 0, 0, 1.5f);
        r.setColor(Color.RED);

        r.beginDraw(false);
        r.fillRect(10, 10, 20, 20);
        r.endDraw();
        // 10..30.67 logical is 73..107 on the surface, with margins of 13 (26 right and bottom).
        assertEquals(new Rect(60, 0, 133, 73), surface.asked.get(0));
        assertEquals(Color.RED, surface.posted.getPixel(80, 20));

        r.requestFullRedraw(1);
        r.beginDraw(false);
        r.fillRect(10, 10, 20, 20);
        r.endDraw();
        // After requestFullRedraw(1), the next frame locks without a rectangle, that is, the whole
        // surface.
        assertNull(surface.asked.get(1));

        // Drawing between suspend and endSuspend needs no beginDraw, and endSuspend posts its
        // dirty rectangle as a frame would.
        r.suspend();
        r.fillRect(100, 100, 20, 20);
        r.endSuspend();
        assertEquals(new Rect(195, 135, 268, 208), surface.asked.get(2));

        // Outside the 240x240 screen only beginNoClip draws, until resume.
        r.beginDraw(false);
        r.beginNoClip();
        r.fillRect(250, 0, 10, 10);
        r.resume();
        r.fillRect(250, 20, 10, 10);
        r.endDraw();
        // The fill after resume is clipped again, so (440, 35) stays empty while the no-clip fill
        // shows at (440, 5).
        assertEquals(new Rect(420, -13, 478, 73), surface.asked.get(3));
        assertEquals(Color.RED, surface.posted.getPixel(440, 5));
        assertEquals(0, surface.posted.getPixel(440, 35));

        // flushToSurface posts the whole surface, as its null entry shows.
        r.flushToSurface();
        assertNull(surface.asked.get(4));

        // A second setDisplay, as after a size change, replaces the first for the frames after it.
        r.setDisplay(0, 0, 0, 0, 1.0f);
        r.setColor(Color.BLUE);
        r.beginDraw(false);
        r.fillRect(10, 10, 20, 20);
        r.endDraw();
        // At scale 1 with no offset, logical (20, 20) is surface (20, 20).
        assertEquals(Color.BLUE, surface.posted.getPixel(20, 20));
    }
}
