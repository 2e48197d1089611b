/*
 * Stores the application context, shows a surface view and, each time the surface changes size,
 * builds a screen buffer and renderer for it and draws the title image. Touch events pass through
 * a TouchTracker, and the tracked positions are copied into the four-entry touchX and touchY
 * arrays. Before the first surfaceChanged, screen and renderer are still null, so nothing can draw
 * until the host reports a size.
 */
package jp.ralrerel.kenshi;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The launcher activity: joins the platform layer to the host's surface and touches.
 */
public class Kenshi extends Activity implements SurfaceHolder.Callback {

    PixelBuffer screen;
    CanvasRenderer renderer;
    private final TouchTracker touchTracker = new TouchTracker();
    final float[] touchX = new float[4];
    final float[] touchY = new float[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextHolder.context = getApplicationContext();
        SurfaceView view = new SurfaceView(this);
        view.getHolder().addCallback(this);
        setContentView(view);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Every size change replaces the buffer and renderer with new ones sized to the whole
        // surface.
        screen = PixelBuffer.createBuffer(width, height);
        renderer = new CanvasRenderer(screen, holder, this);
        // The 240x240 logical screen is scaled to fit and centred.
        float scale = Math.min(width, height) / 240.0f;
        // For a 480x360 surface: scale 1.5, offsets (60, 0).
        renderer.setDisplay((int) ((width - 240 * scale) / 2), (int) ((height - 240 * scale) / 2), 0, 0, scale);
        // Makes the title frame post the whole surface instead of only its dirty rectangle.
        renderer.requestFullRedraw(1);
        renderer.beginDraw(false);
        renderer.drawImage(ImageLoader.loadImage("Title.gif").getBuffer(), 0, 0);
        renderer.endDraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchTracker.update(event);
        touchTracker.collectPositions(touchX, touchY);
        // Returning true keeps the rest of each gesture coming to this activity.
        return true;
    }
}
