package com.lanreza.vmplayer.player.vitamio;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns touches on the player into GestureListener calls: a vertical drag on the left half changes
 * the brightness, on the right half the volume; taps, double taps, long presses and pinches.
 */
public class TouchGestureHelper {

    public interface GestureListener {
        /** A touch began: the listener takes the brightness and volume the offsets apply to. */
        void onGestureStart();

        void onGestureEnd();

        /** Offset as a fraction of the screen height, positive upwards. */
        void onBrightnessChange(float offset);

        /** Offset as a fraction of the volume range, positive upwards. */
        void onVolumeChange(float offset);

        void onSingleTap();

        void onDoubleTap();

        void onLongPress();

        /** which 0: a pinch began (zoom mode); which 1: zoom by the scale factor delta. */
        void onOperation(float delta, int which);
    }

    private final Activity activity;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private GestureListener listener;
    private boolean enabled;

    public TouchGestureHelper(Activity activity) {
        this.activity = activity;
        gestureDetector = new GestureDetector(activity, new Gestures());
        scaleDetector = new ScaleGestureDetector(activity, new Pinch());
    }

    /** While not enabled only single taps pass, so a locked screen can still bring up its controls. */
    public void setGestureListener(GestureListener listener, boolean enabled) {
        this.listener = listener;
        this.enabled = enabled;
    }

    public boolean handleTouch(MotionEvent event) {
        if (enabled) {
            scaleDetector.onTouchEvent(event);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (enabled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            listener.onGestureEnd();
        }
        return handled;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            if (enabled) {
                listener.onGestureStart();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
            if (!enabled || down == null || e.getPointerCount() > 1) {
                return false;
            }
            float dx = e.getX() - down.getX();
            float dy = down.getY() - e.getY();
            if (Math.abs(dy) <= Math.abs(dx)) {
                return false;
            }
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            float offset = dy / dm.heightPixels;
            if (down.getX() < dm.widthPixels / 2) {
                listener.onBrightnessChange(offset);
            } else {
                listener.onVolumeChange(offset);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            listener.onSingleTap();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (enabled) {
                listener.onDoubleTap();
            }
            return enabled;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (enabled) {
                listener.onLongPress();
            }
        }
    }

    private class Pinch extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            listener.onOperation(0, 0);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            listener.onOperation(detector.getScaleFactor(), 1);
            return true;
        }
    }
}
