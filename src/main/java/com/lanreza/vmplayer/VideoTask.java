/*
 * Record of one download task: title, byte counts, progress, state, error code, last update time,
 * save path and the VideoItem being downloaded. writeToParcel and readFromParcel use the same
 * field order, ending with the item's JSON string, so the two must change together. TaskState is
 * written to the parcel as an integer through toCode and read back through fromCode. The cancelled
 * flag is not parcelled, so a task read from a parcel has it false.
 */
package com.lanreza.vmplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoTask implements Parcelable, Serializable {

    public enum TaskState {
        PENDING, DOWNLOADING, FAILURE, CANCELED, PAUSE, DONE;
        /**
         * Codes are PENDING 5, DOWNLOADING 1, CANCELED 3, PAUSE 4 and DONE 9; FAILURE falls to the
         * default, 2.
         */
        public static int toCode(TaskState state) {
            switch (state) {
                case PENDING:
                    return 5;
                case DOWNLOADING:
                    return 1;
                case CANCELED:
                    return 3;
                case PAUSE:
                    return 4;
                case DONE:
                    return 9;
                default:
                    return 2;
            }
        }

        public static TaskState fromCode(int code) {
            switch (code) {
                case 5:
                    return PENDING;
                case 1:
                    return DOWNLOADING;
                case 3:
                    return CANCELED;
                case 4:
                    return PAUSE;
                case 9:
                    return DONE;
                default:
                    // Any unlisted code, including 2, decodes to FAILURE.
                    return FAILURE;
            }
        }
    }

    // ID
    public int taskId;
    // Title to display
    public String title;
    // Progress ratio
    public double progress;
    // Downloaded/Total bytes
    public long downloadedBytes;
    public long totalBytes;
    // Task state
    public TaskState state;
    // Error code
    public int errorCode;
    // Time of last status update
    public long lastUpdateTime;
    // Path of downloaded file
    public String savePath;
    // Item
    public VideoItem item;

    public VideoTask() {
        this.downloadedBytes = 0;
        this.totalBytes = 0;
        this.progress = 0;
        // A new task starts PENDING with error code -1 and zero bytes.
        this.errorCode = -1;
        this.state = TaskState.PENDING;
        this.cancelled = false;
    }

    VideoTask(Parcel in) {
        this.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.taskId);
        dest.writeString(this.title);
        dest.writeDouble(this.progress);
        dest.writeLong(this.downloadedBytes);
        dest.writeLong(this.totalBytes);
        dest.writeInt(TaskState.toCode(this.state));
        dest.writeInt(this.errorCode);
        dest.writeLong(this.lastUpdateTime);
        dest.writeString(this.savePath);
        // The item is written last as one JSON string, which readFromParcel rebuilds with new
        // VideoItem(in). item must be non-null when parcelling.
        item.writeToParcel(dest, flags);
    }

    public void readFromParcel(Parcel in) {
        this.taskId = in.readInt();
        this.title = in.readString();
        this.progress = in.readDouble();
        this.downloadedBytes = in.readLong();
        this.totalBytes = in.readLong();
        this.state = TaskState.fromCode(in.readInt());
        this.errorCode = in.readInt();
        this.lastUpdateTime = in.readLong();
        this.savePath = in.readString();
        this.item = new VideoItem(in);
    }

    // Cancel
    public boolean cancelled;

    /**
     * Required by Parcelable for reading tasks back from a Parcel.
     */
    public static final Creator CREATOR = new VideoTaskCreator();
}
