/*
 * Classifies touches on the player as a click or as a horizontal or vertical drag, and exposes
 * each move's drag amount in seekDelta. ACTION_DOWN records the start point. The first move beyond
 * the slop on either axis locks the direction. After that, a move updates seekDelta and resets the
 * reference point only when the step passes a threshold.
 */
package com.lanreza.vmplayer.player;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class PlayerGestureHandler {
	enum GestureState {
		None, Down, UpDown, LeftRight, Click, Cancle
	};

	GestureState gestureState = GestureState.None;
	/**
	 * Pixels the finger must move from the down point before a drag is recognised. Smaller moves
	 * keep the state at Down.
	 */
	private float touchSlop = 60;

	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private float screenWidth;
	private float screenHeight;
	float seekDelta;
	// ture表示位于屏幕左半部
	boolean inLeftHalf;

	PlayerGestureHandler(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	float getSeekRatio() {
		// Step as a fraction of screen width, positive when moving left. For example, a 120 px
		// leftward step on a 1080 px screen gives about 0.11.
		return seekDelta != 0 ? seekDelta / screenWidth : 0;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			gestureState = GestureState.Down;
			lastX = event.getX();
			lastY = event.getY();
			downX = lastX;
			downY = lastY;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float currentX = event.getX();
			float currentY = event.getY();

			if (gestureState == GestureState.Down) {
				float deltaX = currentX - downX;
				float deltaY = currentY - downY;

				deltaX = deltaX < 0 ? -deltaX : deltaX;
				deltaY = deltaY < 0 ? -deltaY : deltaY;

				if (deltaX < touchSlop && deltaY < touchSlop) {
				} else {
					// Ties go to UpDown. For example, dx 80 and dy 80 selects UpDown.
					if (deltaX > deltaY) {
						gestureState = GestureState.LeftRight;
					} else {
						gestureState = GestureState.UpDown;
					}
					// The reference point moves to where the direction locked, so the first
					// seekDelta is measured from there, not from the down point.
					lastX = currentX;
					lastY = currentY;
				}
			} else {
				if (gestureState == GestureState.LeftRight) {
					seekDelta = lastX - currentX;
					// Steps under 1/50 of the width (21.6 px at 1080) give seekDelta 0 and leave
					// lastX unchanged. Small moves therefore build up until they cross the
					// threshold.
					if (seekDelta > screenWidth / 50.0F
							|| seekDelta < -screenWidth / 50.0F) {
						lastX = currentX;
						lastY = currentY;
					} else {
						seekDelta = 0;
					}
				} else if (gestureState == GestureState.UpDown) {
					// The side is taken from the down point, not from the current finger position.
					inLeftHalf = (downX < screenWidth / 2);

					seekDelta = lastY - currentY;
					// The vertical threshold is also based on screen width, at 1/30 of it.
					if (seekDelta > screenWidth / 30.0F
							|| seekDelta < -screenWidth / 30.0F) {
						lastX = currentX;
						lastY = currentY;
					} else {
						seekDelta = 0;
					}

				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// An up with no recognised drag becomes Click. Drags keep their state after the finger
			// lifts.
			if (gestureState == GestureState.Down) {
				gestureState = GestureState.Click;
			}
		}

		return true;
	}
}
