/*
 * Builds PrivateVideoRecord entries for audio, either from the MediaStore external audio table
 * (getAll) or from a single File (createItemFromFile). It works on top of the MusicScanner base,
 * whose context field, bufferSize and containsName it uses. getAll queries every row and copies
 * its columns into record setters. A row is kept only when isMusicFile accepts the file on disk
 * and containsName(musics, path) returns false, and each kept record is tagged PlayingType_Sdcard.
 * createItem and getPath are the overrides through which the base class builds items from files
 * and reads their path back, and getInstance hands out one shared instance.
 */
package com.lanreza.vmplayer.api.player.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.media.MediaHelper;
import com.lanreza.vmplayer.api.player.MusicScanner;
import com.lanreza.vmplayer.player.PlayerDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐基本信息数据提供者
 */
public class LocalMusicLoader extends MusicScanner {

    /**
     * The single instance, created lazily; it keeps the Context given on the first getInstance
     * call.
     */
    private static LocalMusicLoader instance;

    /**
     * Returns the shared loader and creates it on the first call; any later call ignores its
     * context argument, so the first caller's Context stays referenced while the class is loaded.
     */
    public static LocalMusicLoader getInstance(Context context) {
        if (instance == null) {
            instance = new LocalMusicLoader(context);
        }
        return instance;
    }

    private LocalMusicLoader(Context context) {
        super(context);
        // Stores the context in the inherited field read by getAll and createItemFromFile; with
        // null, createItemFromFile returns null, and getAll's query throws, which getAll turns
        // into a null result.
        this.context = context;
    }

    /**
     * Returns the records in cursor order, or an empty list when the provider returns no cursor or
     * no rows. It returns null when any step throws, for example a projection column the cursor
     * lacks or a query without read permission; the exception is only printed.
     */
    @Override
    public List getAll() {
        try
        {
            List<PrivateVideoRecord> musics = new ArrayList<PrivateVideoRecord>();
            // Each column named here is looked up again below with getColumnIndexOrThrow, so
            // removing one from this array makes that lookup throw and the whole scan return null.
            String[] audioColumns = new String[] {
                    MediaStore.Audio.AudioColumns._ID,
                    MediaStore.Audio.AudioColumns.DATA,
                    MediaStore.Audio.AudioColumns.SIZE,
                    MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                    MediaStore.Audio.AudioColumns.TITLE,
                    MediaStore.Audio.AudioColumns.DATE_ADDED,
                    MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                    MediaStore.Audio.AudioColumns.MIME_TYPE,
                    MediaStore.Audio.AudioColumns.TITLE_KEY,
                    MediaStore.Audio.AudioColumns.DURATION,
                    MediaStore.Audio.AudioColumns.BOOKMARK,
                    MediaStore.Audio.AudioColumns.ARTIST_ID,
                    MediaStore.Audio.AudioColumns.ARTIST,
                    MediaStore.Audio.AudioColumns.ARTIST_KEY,
                    MediaStore.Audio.AudioColumns.COMPOSER,
                    MediaStore.Audio.AudioColumns.ALBUM_ID,
                    MediaStore.Audio.AudioColumns.ALBUM,
                    MediaStore.Audio.AudioColumns.ALBUM_KEY,
                    MediaStore.Audio.AudioColumns.TRACK,
                    MediaStore.Audio.AudioColumns.YEAR,
                    MediaStore.Audio.AudioColumns.IS_MUSIC,
                    MediaStore.Audio.AudioColumns.IS_PODCAST,
                    MediaStore.Audio.AudioColumns.IS_RINGTONE,
                    MediaStore.Audio.AudioColumns.IS_ALARM,
                    MediaStore.Audio.AudioColumns.IS_NOTIFICATION
            };
            // Null selection, arguments and sort order ask for all rows of the external audio
            // table, in the provider's own order, and the result list keeps that order.
            Cursor c = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioColumns,
                    null, null, null);
            // The provider can return null; then nothing is read and an empty list is returned.
            if (c != null) {
                try {
                // moveToFirst is false on an empty cursor, so the do-while body runs zero times
                // when there are no rows.
                if (c.moveToFirst()) {
                    do {
                        // The local names follow the setters the values are handed to, not the
                        // columns read: _ID goes to setDateAdded, and below TITLE goes to
                        // setDisplayName, DATE_MODIFIED to setSizeOnDisk, TITLE_KEY to setCodec,
                        // ALBUM to setThumbnailPath and TRACK to setBookmark.
                        int dateAdded = c.getInt(c
                                .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
                        String path = c.getString(c
                                .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                        long size = c.getLong(c
                                .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                        c
                                .getString(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));// 带扩展名
                        String displayname = c
                                .getString(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));// 歌曲名称（无扩展名）
                        long lastModified = c
                                .getLong(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED));
                        long sizeOnDisk = c
                                .getLong(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_MODIFIED));
                        String mimeType = c
                                .getString(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.MIME_TYPE));
                        String codec = c
                                .getString(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE_KEY));
                        long duration = c
                                .getLong(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                        long frameCount = c
                                .getLong(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.BOOKMARK));
                        long trackCount = c
                                .getLong(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST_ID));
                        String artist = c
                                .getString(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                        String album = c
                                .getString(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST_KEY));
                        String genre = c
                                .getString(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.COMPOSER));
                        long playCount = c
                                .getLong(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
                        String thumbnailPath = c
                                .getString(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));
                        String subtitlePath = c
                                .getString(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_KEY));
                        long bookMark = c
                                .getLong(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TRACK));
                        long lastPlayedPosition = c
                                .getLong(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.YEAR));
                        // Flag columns become booleans by testing for non-zero, so 1 gives true
                        // and 0 gives false. IS_MUSIC, IS_PODCAST, IS_RINGTONE, IS_ALARM and
                        // IS_NOTIFICATION feed setFavorite, setHidden, setEncrypted, setLocked and
                        // setSynced, in that order.
                        boolean favorite = c
                                .getInt(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_MUSIC)) != 0;
                        boolean hidden = c
                                .getInt(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_PODCAST)) != 0;
                        boolean encrypted = c
                                .getInt(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_RINGTONE)) != 0;
                        boolean locked = c
                                .getInt(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_ALARM)) != 0;
                        boolean synced = c
                                .getInt(c
                                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_NOTIFICATION)) != 0;
                        // new File throws NullPointerException for a null DATA value; that ends
                        // the scan, and getAll returns null.
                        File f = new File(path);
                        // isMusicFile checks the real file on disk for every row, and containsName
                        // is given only the records added so far in this scan.
                        if (isMusicFile(f) && !containsName(musics, path)) {
                            PrivateVideoRecord record = new PrivateVideoRecord();
                            record.setDateAdded(dateAdded);
                            record.setPath(path);
                            record.setSize(size);
                            // Folder receives the last path segment, not the directory:
                            // "/sdcard/Music/song.mp3" gives "song.mp3".
                            record.setFolder(f.getName());
                            record.setDisplayName(displayname);
                            record.setLastModified(lastModified);
                            record.setSizeOnDisk(sizeOnDisk);
                            record.setMimeType(mimeType);
                            record.setCodec(codec);
                            record.setDuration(duration);
                            record.setFrameCount(frameCount);
                            record.setTrackCount(trackCount);
                            record.setArtist(artist);
                            record.setAlbum(album);
                            record.setPlayCount(playCount);
                            record.setSubtitlePath(subtitlePath);
                            record.setGenre(genre);
                            record.setPlayCount(playCount);
                            record.setThumbnailPath(thumbnailPath);
                            record.setSubtitlePath(subtitlePath);
                            record.setBookmark(bookMark);
                            record.setLastPlayedPosition(lastPlayedPosition);
                            record.setFavorite(favorite);
                            record.setHidden(hidden);
                            record.setEncrypted(encrypted);
                            record.setLocked(locked);
                            record.setSynced(synced);
                            // Each record built by the scan is tagged PlayingType_Sdcard, whereas
                            // createItemFromFile takes the type from its caller.
                            record.setTrack(PlayerDispatcher.PlayingType.PlayingType_Sdcard);
                            musics.add(record);
                        }
                    } while (c.moveToNext());
                }
                } finally {
                    // Closed in finally so the cursor is released even when a column lookup throws
                    // mid-scan; that exception still reaches the outer catch.
                    c.close();
                }
            }

            return musics;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Builds a record from the file alone, without the media database. Artist comes from the
     * default-artist string resource, setSizeOnDisk gets file.lastModified() and setSize gets
     * file.length() (both 0 for a missing file), duration is 0, and the track type is the one
     * passed in. Returns null for a null context or file, or when any step throws.
     */
    public PrivateVideoRecord createItemFromFile(final File file, PlayerDispatcher.PlayingType type) {
        if (context == null || file == null)
            return null;

        PrivateVideoRecord item = null;
        try {
            // The resource is read before the record exists, so a failed lookup is caught and
            // yields null rather than a half-filled record.
            String defaultArtist = context.getResources().getString(R.string.fragment_local_music_default_artist);
            item = new PrivateVideoRecord();
            item.setFolder(file.getName());
            item.setArtist(defaultArtist);
            item.setPath(file.getAbsolutePath());
            item.setSizeOnDisk(file.lastModified());
            item.setSize(file.length());
            item.setDuration(0);
            item.setTrack(type);
        }catch (Exception e){
            e.printStackTrace();
            item = null;
        }
        return item;

    }

    /**
     * A file counts only when MediaHelper.isAudioFile accepts it, it exists, it can be both read
     * and written, and it is strictly longer than the inherited bufferSize; a file of exactly
     * bufferSize bytes is rejected.
     */
    @Override
    protected boolean isMusicFile(File file) {
        return (MediaHelper.isAudioFile(file) && file.exists() && file
                .canRead() && file.canWrite() && file.length() > bufferSize);
    }

    /**
     * Bridge for the untyped base-class call; an item that is not a PrivateVideoRecord throws
     * ClassCastException here.
     */
    @Override
    protected String getPath(Object item) {
        return getPath((PrivateVideoRecord) item);
    }

    /**
     * Reads the path through the record's getPath2 accessor.
     */
    protected String getPath(PrivateVideoRecord record) {
        return record.getPath2();
    }

    /**
     * Lets the base class create items through createItemFromFile, so the result can be null in
     * the same cases.
     */
    @Override
    public Object createItem(File file, PlayerDispatcher.PlayingType type) {
        return createItemFromFile(file, type);
    }

}
