/*
 * Checks that TouchTracker keeps each pointer in a fixed slot from down to up, by feeding it
 * hand-built MotionEvents and reading the positions back. update reports a reduced action: down,
 * move, up, or cancel when more pointers arrive than slots exist. collectPositions copies slot
 * positions into the x and y arrays, and findTrackedSlot gives the slot of the pointer just
 * changed.
 */
package jp.ralrerel.kenshi;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchTrackerTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty tracker.
     */
    private final TouchTracker tracker = new TouchTracker();
    private final float[] x = new float[4];
    private final float[] y = new float[4];

    /** An event whose pointers have these ids, each at x = 10 * (id + 1), y = x + 1. */
    private static MotionEvent event(int action, int index, int... ids) {
        // A pointer's position follows from its id, so a slot's x shows which pointer holds it: id
        // 2 gives x 30.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 * (ids[i] + 1);
            coords[i].y = coords[i].x + 1;
        }
        // The pointer index goes into the action's upper bits, where the platform puts it for
        // POINTER_DOWN and POINTER_UP.
        return MotionEvent.obtain(0, 0, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private int track(MotionEvent e) {
        // update runs before collectPositions, so the arrays reflect the event just applied.
        int action = tracker.update(e);
        tracker.collectPositions(x, y);
        return action;
    }

    @Test
    public void pointersKeepTheirSlotsInTheOrderTheyWentDown() {
        assertEquals(MotionEvent.ACTION_DOWN, track(event(MotionEvent.ACTION_DOWN, 0, 0)));
        // POINTER_DOWN is reported as ACTION_DOWN, and the new pointer 1 takes slot 1.
        assertEquals(MotionEvent.ACTION_DOWN, track(event(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 1)));
        assertEquals(1, tracker.findTrackedSlot());
        assertEquals(MotionEvent.ACTION_MOVE, track(event(MotionEvent.ACTION_MOVE, 0, 0, 1)));
        assertEquals(2, tracker.getPointerCount());
        assertEquals(10, x[0], 0);
        assertEquals(21, y[1], 0);

        // Pointer 0 lifts: its slot is freed and the next pointer down takes it.
        assertEquals(MotionEvent.ACTION_UP, track(event(MotionEvent.ACTION_POINTER_UP, 0, 0, 1)));
        // Pointer 2 fills slot 0, which pointer 0 freed, while pointer 1 stays in slot 1 at x 20.
        assertEquals(MotionEvent.ACTION_DOWN, track(event(MotionEvent.ACTION_POINTER_DOWN, 1, 1, 2)));
        assertEquals(0, tracker.findTrackedSlot());
        assertEquals(30, x[0], 0);
        assertEquals(20, x[1], 0);

        // Five pointers exceed the four slots, so update returns CANCEL and the count stays at 2.
        assertEquals(MotionEvent.ACTION_CANCEL, tracker.update(event(MotionEvent.ACTION_POINTER_DOWN, 4, 1, 2, 3, 4, 5)));
        assertEquals(2, tracker.getPointerCount());
    }

    @Test
    public void aLiftedPointerFreesItsSlotWhereverItStands() {
        // Pointers 0, 1 and 2 fill slots 0 to 2; then 0 and 1 lift, and a new pointer 0 takes slot
        // 0 back.
        track(event(MotionEvent.ACTION_DOWN, 0, 0));
        track(event(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 1));
        track(event(MotionEvent.ACTION_POINTER_DOWN, 2, 0, 1, 2));
        track(event(MotionEvent.ACTION_POINTER_UP, 0, 0, 1, 2));
        track(event(MotionEvent.ACTION_POINTER_UP, 0, 1, 2));
        track(event(MotionEvent.ACTION_POINTER_DOWN, 0, 0, 2));
        // Pointer 2 lifts from slot 2 while only two pointers are down.
        track(event(MotionEvent.ACTION_POINTER_UP, 1, 0, 2));
        // With slot 2 freed, pointer 1 takes slot 1 and pointer 3 then lands in slot 2 with x 40.
        track(event(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 1));
        track(event(MotionEvent.ACTION_POINTER_DOWN, 2, 0, 1, 3));
        assertEquals(2, tracker.findTrackedSlot());
        assertEquals(40, x[2], 0);
    }
}
