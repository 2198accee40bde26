/*
 * Turns a touch sequence into one of three PicsActivity calls: the down event stores its x, and
 * the up event compares the distance moved against MIN_DISTANCE.
 */
package com.obvirex.helpers;

import android.view.MotionEvent;
import android.view.View;

import com.obvirex.picturesplusforfacebook.PicsActivity;

/**
 * Touch listener of the gallery image: a horizontal move of at least MIN_DISTANCE pixels is a
 * swipe, anything shorter is a tap.
 */
public class ActivitySwipeDetector implements View.OnTouchListener {

	static final int MIN_DISTANCE = 100;
	private PicsActivity activity;
	private float downX;

	public ActivitySwipeDetector(PicsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Moves to the right give a positive deltaX: down at 100 and up at 300 gives 200, a
			// left-to-right swipe. 300 to 100 gives -200, a right-to-left swipe. 100 to 130 gives
			// 30, a tap.
			float deltaX = event.getX() - downX;
			if (deltaX >= MIN_DISTANCE)
				activity.leftTorightSwipe();
			else if (deltaX <= -MIN_DISTANCE)
				activity.rightToLeftSwipe();
			else
				activity.clicked();
		}
		// Returning true consumes the down event, so Android keeps sending the later up event to
		// this listener.
		return true;
	}
}
