/*
 * Turns the touch gestures reported by TouchGestureHelper into player actions on MediaController.
 * onGestureStart snapshots the window brightness and the music volume. Each later brightness or
 * volume change is applied as an offset from that snapshot, not from the previous step, so the
 * start must come before the changes. Single taps toggle the controls, double taps cycle the
 * screen mode and long presses toggle playback.
 */
package com.lanreza.vmplayer.player.vitamio;

import android.media.AudioManager;
import android.view.View;

import com.lanreza.ucplayer.R;

class GestureCallback implements TouchGestureHelper.GestureListener {

    final MediaController controller;

    GestureCallback(MediaController controller) {
        this.controller = controller;
    }



    @Override
    public void onGestureStart() {
        controller.brightness = controller.activity.getWindow().getAttributes().screenBrightness;
        controller.volume = controller.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // A window that follows the system default reports a negative brightness, so both that
        // case and zero start the gesture from the midpoint 0.5.
        if (controller.brightness <= 0.00f) {
            controller.brightness = 0.50f;
        }
        if (controller.brightness < 0.01f) {
            controller.brightness = 0.01f;
        }
        if (controller.volume < 0) {
            controller.volume = 0;
        }
    }

    @Override
    public void onGestureEnd() {
        controller.operationPanel.setVisibility(View.GONE);
    }

    @Override
    public void onBrightnessChange(float brightnessOffset) {
        controller.setBrightness(controller.brightness + brightnessOffset);
        controller.showBrightness(controller.activity.getWindow().getAttributes().screenBrightness);
    }

    @Override
    public void onVolumeChange(float volumeOffset) {
        // Scales the offset by the stream's range: with maxVolume 15 and offset 0.2 this adds 3 to
        // the starting volume, and setVolume clamps the sum.
        int volume = (int) (controller.maxVolume * volumeOffset) + controller.volume;
        controller.setVolume(volume);
    }

    @Override
    public void onSingleTap() {
        if (controller.controlsShowing) {
            controller.hide();
        } else {
            controller.show();
        }
        if (controller.playbackControl.getBufferPercent() >= 100) {
            controller.playbackControl.hideLoading();
        }
    }

    @Override
    public void onDoubleTap() {
        controller.changeScreenMode(true, true);
    }

    @Override
    public void onLongPress() {
        controller.togglePlayPause();
    }

    @Override
    public void onOperation(float deltaX, int which) {
        switch (which) {
            case 0:
                // Case 0 forces mode 4, which is outside the 0 to 3 range that changeScreenMode
                // cycles through, and shows the 100% icon.
                controller.screenMode = 4;
                controller.btnScreen.setImageResource(R.drawable.vitamio_screen_size_100);
                controller.playbackControl.setScreenMode(controller.screenMode);
                break;
            case 1:
                deltaX = controller.playbackControl.getScreenFraction(deltaX);
                // The fraction is shown as a whole percent, so 0.756 becomes "75%".
                controller.showOperationInfo((int) (deltaX * 100) + "%", 500L);
                break;
        }
    }

}
