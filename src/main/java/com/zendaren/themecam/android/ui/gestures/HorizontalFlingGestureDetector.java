package com.zendaren.themecam.android.ui.gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reports a mostly horizontal fling with its direction.
 */
public abstract class HorizontalFlingGestureDetector extends GestureDetector.SimpleOnGestureListener {

	private static final int MIN_DISTANCE = 50;

	/**
	 * The down event is taken, otherwise the fling never arrives.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null)
			return false;
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) <= Math.abs(dy))
			return false;
		onFling(dx < 0);
		return true;
	}

	public abstract void onFling(boolean isRightToLeft);
}
