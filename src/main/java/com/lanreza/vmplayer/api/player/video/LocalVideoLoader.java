/*
 * Builds VideoInfo entries for video, either from the MediaStore external video table (getAll) or
 * from a single File (createItemFromFile), on top of the MusicScanner base and its context,
 * bufferSize and containsName. getAll queries every row and copies its columns into VideoInfo
 * setters. A row is kept when isMusicFile, which here tests for a video file, accepts it on disk
 * and containsName(videos, path) returns false. The base class reaches createItemFromFile and the
 * path accessor through the createItem and getPath overrides, and getInstance hands out one shared
 * instance.
 */
package com.lanreza.vmplayer.api.player.video;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.model.VideoInfo;
import com.lanreza.vmplayer.api.media.MediaHelper;
import com.lanreza.vmplayer.api.player.MusicScanner;
import com.lanreza.vmplayer.player.PlayerDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频基本信息数据提供者
 */
public class LocalVideoLoader extends MusicScanner {

    /**
     * The single instance, created lazily; it keeps the Context given on the first getInstance
     * call.
     */
    private static LocalVideoLoader instance;

    /**
     * Creates the loader on the first call only; later calls ignore their context argument.
     */
    public static LocalVideoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new LocalVideoLoader(context);
        }
        return instance;
    }

    private LocalVideoLoader(Context context) {
        super(context);
        // Stores the context in the inherited field; with null, createItemFromFile returns null
        // and getAll's query throws, so getAll returns null.
        this.context = context;
    }

    /**
     * Returns the videos in cursor order, or an empty list when there is no cursor or no row. It
     * returns null when anything throws, such as a missing column, a null DATA path or a query
     * without read permission; the exception is only printed.
     */
    @Override
    public List getAll() {
        try
        {
            List<VideoInfo> videos = new ArrayList<VideoInfo>();
            // Each name here is looked up below with getColumnIndexOrThrow, so the projection and
            // the reads must list the same columns.
            String[] projection = new String[] {
                    MediaStore.Video.VideoColumns._ID,//视频ID
                    MediaStore.Video.VideoColumns.DATA,// 视频的实际路径
                    MediaStore.Video.VideoColumns.SIZE,
                    MediaStore.Video.VideoColumns.DISPLAY_NAME,//带扩展名
                    MediaStore.Video.VideoColumns.TITLE,//不带扩展名

                    MediaStore.Video.VideoColumns.DATE_ADDED,//时间的时间戳
                    MediaStore.Video.VideoColumns.DATE_MODIFIED,
                    MediaStore.Video.VideoColumns.MIME_TYPE,//video/mp4

                    MediaStore.Video.VideoColumns.DURATION,//时长
                    MediaStore.Video.VideoColumns.ARTIST,
                    MediaStore.Video.VideoColumns.ALBUM,//相册名称
                    MediaStore.Video.VideoColumns.RESOLUTION,//"1920x1080"
                    MediaStore.Video.VideoColumns.DESCRIPTION,

                    MediaStore.Video.VideoColumns.IS_PRIVATE,
                    MediaStore.Video.VideoColumns.TAGS,
                    MediaStore.Video.VideoColumns.CATEGORY,
                    MediaStore.Video.VideoColumns.LANGUAGE,
                    MediaStore.Video.VideoColumns.LATITUDE,
                    MediaStore.Video.VideoColumns.LONGITUDE,

                    MediaStore.Video.VideoColumns.DATE_TAKEN,
                    MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC,
                    MediaStore.Video.VideoColumns.BUCKET_ID,//相册的ID
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.BOOKMARK,
            };
            // Null selection, arguments and sort order fetch all rows of the external video table
            // in the provider's order.
            Cursor c = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            // A null cursor skips reading, and the empty list is returned.
            if (c != null) {
                try {
                if (c.moveToFirst()) { // 视频
                    do {
                        // Images.ImageColumns._ID and Video.VideoColumns._ID both name the "_id"
                        // column, so this lookup finds the column in the video projection.
                        int dateAdded = c.getInt(c
                                .getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                        String path = c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                        long size = c.getLong(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                        c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                        String displayname = c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE));
                        // Values are stored by setters other than their column names suggest:
                        // DATE_ADDED goes to setLastModified, DATE_MODIFIED to setSizeOnDisk,
                        // ARTIST to setFileName, RESOLUTION to setGenre, DESCRIPTION to setArtist,
                        // IS_PRIVATE to setTrackNumber, TAGS to setThumbnailPath, DATE_TAKEN to
                        // setWidth, MINI_THUMB_MAGIC to setHeight and BOOKMARK to setBitrate.
                        long modifiedDate = c.getLong(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED));
                        long lastModified = c.getLong(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED));
                        String mimeType = c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE));
                        long duration = c.getLong(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                        String orientation = c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.ARTIST));
                        String bucketDisplayName = c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.ALBUM));
                        String bucketDisplay = c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION));
                        String description = c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DESCRIPTION));
                        int isPrivate = c
                                .getInt(c
                                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.IS_PRIVATE));
                        String tags = c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TAGS));
                        String category = c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.CATEGORY));
                        String language = c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.LANGUAGE));
                        // Latitude and longitude are read as doubles and passed unchanged to
                        // setLatitude and setLongitude.
                        double latitude = c
                                .getDouble(c
                                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.LATITUDE));
                        double lonitude = c
                                .getDouble(c
                                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.LONGITUDE));
                        int width = c
                                .getInt(c
                                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN));
                        int height = c
                                .getInt(c
                                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC));
                        String level = c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID));
                        String level2 = c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                        int bitrate = c
                                .getInt(c
                                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BOOKMARK));

                        // new File throws NullPointerException for a null DATA value, which ends
                        // the scan with a null result.
                        File f = new File(path);
                        // isMusicFile checks the file on disk for each row, and containsName is
                        // given only the videos added so far in this scan.
                        if (isMusicFile(f) && !containsName(videos, path)) {
                            VideoInfo info = new VideoInfo();
                            // The int read from _ID is widened to long for setDateAdded.
                            info.setDateAdded((long) dateAdded);
                            info.setPath(path);
                            info.setSize(size);
                            // Folder receives the file's name, not its directory:
                            // "/sdcard/Movies/clip.mp4" gives "clip.mp4".
                            info.setFolder(f.getName());
                            info.setDisplayName(displayname);
                            info.setLastModified(modifiedDate);
                            info.setSizeOnDisk(lastModified);
                            info.setMimeType(mimeType);
                            info.setDuration(duration);
                            info.setFileName(orientation);
                            info.setAlbum(bucketDisplayName);
                            info.setGenre(bucketDisplay);
                            info.setArtist(description);

                            info.setTrackNumber(isPrivate);
                            info.setThumbnailPath(tags);
                            info.setSubtitlePath(category);
                            info.setLyricsPath(language);
                            info.setLatitude(latitude);
                            info.setLongitude(lonitude);
                            info.setWidth(width);
                            info.setHeight(height);
                            info.setColorSpace(level);
                            info.setEncoder(level2);
                            info.setBitrate(bitrate);
                            // Each VideoInfo built by the scan is tagged PlayingType_Sdcard.
                            info.setTrack(PlayerDispatcher.PlayingType.PlayingType_Sdcard);
                            videos.add(info);
                        }
                    } while (c.moveToNext());
                }
                } finally {
                    // Closed in finally so the cursor is released even when a lookup throws; that
                    // exception then reaches the outer catch.
                    c.close();
                }
            }

            return videos;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Builds a VideoInfo from the file alone. setFileName gets the default-artist string resource,
     * setSizeOnDisk gets file.lastModified() and setSize gets file.length() (0 for a missing
     * file), duration is 0, and the track is PlayingType_Sdcard. Returns null for a null context
     * or file, or when any step throws.
     */
    public VideoInfo createItemFromFile(File file, PlayerDispatcher.PlayingType type) {
        if (context == null || file == null)
            return null;

        VideoInfo item = null;
        try {
            // The resource is read before the VideoInfo is created, so a failed lookup is caught
            // and returns null.
            String artist = context.getResources().getString(R.string.fragment_local_video_default_artist);
            item = new VideoInfo();
            item.setFolder(file.getName());
            item.setFileName(artist);
            item.setPath(file.getAbsolutePath());
            item.setSizeOnDisk(file.lastModified());
            item.setSize(file.length());
            item.setDuration(0);
            item.setTrack(PlayerDispatcher.PlayingType.PlayingType_Sdcard);
        }catch (Exception e){
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    /**
     * Accepts a file only when MediaHelper.isVideoFile does, it exists, it is readable and
     * writable, and its length is strictly greater than the inherited bufferSize.
     */
    @Override
    protected boolean isMusicFile(File file) {
        return (MediaHelper.isVideoFile(file) && file.exists() && file
                .canRead() && file.canWrite() && file.length()>bufferSize);
    }

    /**
     * Bridge for the untyped base-class call; anything other than a VideoInfo throws
     * ClassCastException.
     */
    @Override
    protected String getPath(Object item) {
        return getPath((VideoInfo) item);
    }

    /**
     * Reads the path through the item's getPath3 accessor.
     */
    protected String getPath(VideoInfo item) {
        return item.getPath3();
    }

    /**
     * Lets the base class build items through createItemFromFile; the result can be null in the
     * same cases.
     */
    @Override
    public Object createItem(File file, PlayerDispatcher.PlayingType type) {
        return createItemFromFile(file, type);
    }
}
