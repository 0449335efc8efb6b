/*
 * Parcelable creator that rebuilds a VideoTask from a Parcel and makes typed arrays for Android's
 * parcel code.
 */
package com.lanreza.vmplayer;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoTaskCreator implements Parcelable.Creator<VideoTask> {
	@Override
	public VideoTask createFromParcel(Parcel source) {
		return new VideoTask(source);
	}

	@Override
	public VideoTask[] newArray(int size) {
		return new VideoTask[size];
	}
}
