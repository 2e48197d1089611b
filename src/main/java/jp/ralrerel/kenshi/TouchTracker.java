/*
 * Gives each touch pointer, up to four at once, a fixed slot keyed by pointer id, so callers read
 * positions in a stable order. update must see each MotionEvent first; it folds pointer down and
 * up into ACTION_DOWN and ACTION_UP and claims a slot on a down. collectPositions must follow for
 * the same event, because it reads the stored event and frees the slot on an up. getPointerCount
 * and findTrackedSlot report on the last update.
 */
package jp.ralrerel.kenshi;

import android.view.MotionEvent;

//------------------------------------------------------------------------------
class TouchTracker
//------------------------------------------------------------------------------
{
	private int pointerCount;
	private int action;
	private MotionEvent motionEvent;
	private int actionIndex;
	private int pointerId;
	/**
	 * Maps slot to pointer id, with -1 meaning free; slot numbers, not event indices, order the
	 * reported positions.
	 */
	private int[] activePointerIds = new int[4];
//------------------------------------------------------------------------------
	public TouchTracker()
	{
		for(int i=0;i<4;i++)
		{
			activePointerIds[i] = -1;
		}
	}
//------------------------------------------------------------------------------
	private int indexOfPointer( int slot )
	{
		// Finds the pointer's index in the current event; a free slot, or a pointer absent from
		// the event, falls back to index 0.
		for( int i = 0 ; i < pointerCount ; i++ )
		{
			if( motionEvent.getPointerId(i) == activePointerIds[slot] )
			{
				return i;
			}
		}
		return 0;
	}
//------------------------------------------------------------------------------
	public int findTrackedSlot()
	{
		// Slot of the pointer behind the last update; 0 both for slot 0 and for an untracked
		// pointer.
		for(int i=0;i<4;i++)
		{
			if( pointerId == activePointerIds[i] )
			{
				return i;
			}
		}
		return 0;
	}
//------------------------------------------------------------------------------
	public int update( MotionEvent me )
	{
		motionEvent = me;
		// getAction packs the pointer index into the second byte, so 0x0105 gives index 1 and
		// ACTION_POINTER_DOWN.
		actionIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
		// Down and pointer-down map to ACTION_DOWN, up and pointer-up to ACTION_UP. Other actions,
		// such as ACTION_MOVE, are returned unchanged.
		switch( action )
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			action = MotionEvent.ACTION_DOWN;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			action = MotionEvent.ACTION_UP;
			break;
		}
		// More than 4 pointers returns ACTION_CANCEL and leaves all tracked state unchanged.
		if( motionEvent.getPointerCount() > 4 )
		{
			return MotionEvent.ACTION_CANCEL;
		}
		pointerCount = motionEvent.getPointerCount();
		// For ACTION_MOVE the index is 0, so pointerId is the first pointer's id.
		pointerId = motionEvent.getPointerId(actionIndex);
		if( action == MotionEvent.ACTION_DOWN )
		{
			// A new pointer takes the lowest free slot; when all four are taken it goes untracked.
			for(int i=0;i<4;i++)
			{
				if( activePointerIds[i] == -1 )
				{
					activePointerIds[i] = pointerId;
					break;
				}
			}
		}
		return action;
	}
//------------------------------------------------------------------------------
	public void collectPositions( float[] x, float[] y )
	{
		// x and y need at least pointerCount entries, and entry i holds slot i's position, so a
		// lifted pointer is still reported before its slot is freed below.
		for(int i=0;i<pointerCount;i++)
		{
			x[i] = motionEvent.getX(indexOfPointer(i));
			y[i] = motionEvent.getY(indexOfPointer(i));
		}
		if( action == MotionEvent.ACTION_UP )
		{
			for(int i=0;i<4;i++)
			{
				if( activePointerIds[i] == pointerId )
				{
					activePointerIds[i] = -1;
					break;
				}
			}
			// When the last finger leaves, every slot is cleared, dropping any stale ids.
			if( pointerCount == 1 )
			{
				for(int i=0;i<4;i++)
				{
					activePointerIds[i] = -1;
				}
			}
		}
	}
//------------------------------------------------------------------------------
	public int getPointerCount()
	{
		return pointerCount;
	}
//------------------------------------------------------------------------------
}
