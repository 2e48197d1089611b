/*
 * Runs Kenshi end to end: the context is stored, a fake surface change builds a 480-wide screen
 * with the title drawn scaled and centred, and a touch reaches touchX and touchY. TITLE is the
 * title image's corner colour, shared with ImageLoaderTest.
 */
package jp.ralrerel.kenshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KenshiTest {
    static final int TITLE = Color.rgb(150, 30, 40);

    @Test
    public void startDrawsTitleScaledAndCentredAndTracksTouches() {
        Kenshi kenshi = Robolectric.buildActivity(Kenshi.class).setup().get();
        assertSame(kenshi.getApplicationContext(), ContextHolder.context);

        // The host reports a 480x360 surface: scale 1.5, 60 pixels on each side.
        SurfaceView view = (SurfaceView) ((ViewGroup) kenshi.findViewById(android.R.id.content)).getChildAt(0);
        // Emitting surfaceChanged on the shadow's fake holder drives Kenshi.surfaceChanged as the
        // platform would.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 360);
        assertEquals(480, kenshi.screen.getWidth());
        // The title covers x 60 to 420 (offset 60 plus 240 * 1.5) and y 0 to 360; these two points
        // sit just inside.
        assertEquals(TITLE, kenshi.screen.bitmap.getPixel(61, 1));
        assertEquals(TITLE, kenshi.screen.bitmap.getPixel(418, 358));
        // 58 and 422 fall in the side margins, outside 60..420.
        assertNotEquals(TITLE, kenshi.screen.bitmap.getPixel(58, 180));
        assertNotEquals(TITLE, kenshi.screen.bitmap.getPixel(422, 180));

        // A single pointer down at (100, 50) lands in slot 0 with its surface coordinates
        // unchanged.
        kenshi.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        assertEquals(100, kenshi.touchX[0], 0);
        assertEquals(50, kenshi.touchY[0], 0);
    }
}
