/*
 * Drives music playback for the app. It starts and stops the player service through an intent
 * restricted to this package, starts a queue or a list index on the engine, and broadcasts a
 * response action after each previous, next or automatic move. Engine events come back through
 * MusicPlayerListener, and progress broadcasts come from ProgressHandler. createResponseFilter
 * gathers the response actions so a receiver can register for all of them at once. playFromIntent
 * resolves an incoming intent's URI to a file path and stores an item built from that path as the
 * tag.
 */
package com.lanreza.vmplayer.api.player.music;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.model.QueueBase;
import com.lanreza.vmplayer.api.playlist.base.PlayingListHolder;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListManager;
import com.lanreza.vmplayer.api.player.BasePlayer;
import com.lanreza.vmplayer.api.player.PlaybackListener;
import com.lanreza.vmplayer.api.player.notification.music.StyledNotification;
import com.lanreza.vmplayer.api.player.tracking.impl.PlaybackTracker;
import com.lanreza.vmplayer.player.IntentUriResolver;
import com.lanreza.vmplayer.player.PlayerDispatcher;
import com.lanreza.vmplayer.util.ListViewUtil;

import java.io.File;
import java.util.Date;

/**
 * Single shared music player. The constructor wires the playing list, notification, tracking and
 * playback engine together once.
 */
public class MusicPlayer extends BasePlayer {
    /**
     * Created on the first getInstance call. The Context given then is the one the player keeps,
     * and contexts passed in later calls are ignored.
     */
    private static MusicPlayer instance;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * engine.setListener is called.
     */
    private PlaybackListener playerListener = new MusicPlayerListener(this);
    Handler progressHandler;

    public static MusicPlayer getInstance(Context ctx) {
        if (MusicPlayer.instance == null) {
            MusicPlayer.instance = new MusicPlayer(ctx);
        }

        return MusicPlayer.instance;
    }

    private MusicPlayer(Context context) {
        super(context);
        // ProgressHandler uses the no-argument Handler constructor, which binds to the calling
        // thread's Looper, so the first getInstance call must come from a thread that has one.
        progressHandler = new ProgressHandler(this);
        this.dispatcher = PlayingListManager.getInstance(this.context);
        this.playlist = (PlayingListHolder) this.dispatcher.getService();
        this.dispatcher.getDispatcher().addListener(queueListener);
        this.notifier = new StyledNotification(this.context, this);
        this.helper = new PlaybackTracker(this.context);
        this.engine = new MusicMediaPlayer();
        this.engine.setListener(playerListener);
    }

    public boolean startService() {
        boolean successful = true;
        try {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("com.lanreza.ucplayer.MusicPlayerService");
            // Android rejects implicit service intents, so the package pins the action to this
            // app's service.
            serviceIntent.setPackage(this.context.getPackageName());
            this.context.startService(serviceIntent);
        } catch (Exception e) {
            // Any failure to start, such as a refused service start, is printed and returned as
            // false.
            e.printStackTrace();
            successful = false;
        }
        return successful;
    }

    public boolean stopService() {
        boolean successful = true;
        try {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("com.lanreza.ucplayer.MusicPlayerService");
            serviceIntent.setPackage(this.context.getPackageName());
            this.context.stopService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
            successful = false;
        }
        return successful;
    }

    /**
     * Requires a non-null queue with at least one item and a current item, and refuses during
     * a phone call. The chosen item is handed to the player before the list is swapped in, so the
     * list change does not find the item played before gone and move on to the next one. True
     * means playback was requested, not that it has started.
     */
    public boolean playQueue(QueueBase queue) {
        boolean successful = false;
        if (queue != null
                && queue.getItems() != null
                && queue.getItems().size() > 0
                && queue.getCurrent() != null) {
            if (isInPhoneCall()) {
                return successful;
            }
            try {
                this.engine.play(queue.getCurrent());
                playlist.setPlayingList(queue);
                // Persists the new list as soon as it is swapped in, before the service is
                // started.
                playlist.save();
                startService();
                successful = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return successful;
    }

    @Override
    public boolean playAt(int index) {
        boolean successful = false;
        if (getItems() != null) {
            // The range check comes before the phone-call check, so an out-of-range index and a
            // call both return false, and neither one changes the current item.
            if (index >= 0 && index < getCount()) {
                if (isInPhoneCall()) {
                    return successful;
                }
                try {
                    PrivateVideoRecord record = (PrivateVideoRecord) getItem(index);
                    if (record != null) {
                        // The list's current item is updated before the engine is asked to play,
                        // so it already matches when the engine's callbacks arrive.
                        setCurrent(record);
                        this.engine.play(record);
                        startService();
                        successful = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return successful;
    }

    @Override
    public boolean playAutoNext() {
        boolean successful = super.playAutoNext();
        // Sent whether or not the move succeeded. The same holds for the previous and next
        // responses below.
        sendAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_JUMP");
        return successful;
    }

    @Override
    public boolean playPrevious() {
        boolean successful = super.playPrevious();
        sendAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_PREVIOUS");
        return successful;
    }

    @Override
    public boolean playNext() {
        boolean successful = super.playNext();
        sendAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_NEXT");
        return successful;
    }

    public IntentFilter createResponseFilter() {
        IntentFilter filter = new IntentFilter();
        // Fifteen actions in total, one for each distinct response broadcast this player can send.
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PAUSE");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RESUME");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_SEEK");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_FORWARD");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_BACKWARD");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_STOP");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_COMPLETE");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_ERROR");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RESET");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_RELEASE");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_PREVIOUS");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_NEXT");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAY_JUMP");
        filter.addAction("com.lanreza.ucplayer.action.RESPONSE_MUSIC_PLAYING");
        return filter;
    }

    public void playFromIntent(Intent intent) {
        try {
            Uri pathUri = IntentUriResolver.getUriFromIntent(intent);
            if (pathUri != null) {
                String uriString = pathUri.toString();
                if (!uriString.equals(pathUri.toString())) {
                    pathUri = Uri.parse(uriString);
                }

                String name = intent.getStringExtra("displayName");
                if (name == null || "".equals(name)) {
                    if (pathUri.getScheme() != null && !pathUri.getScheme().equals("file")) {
                        name = pathUri.getLastPathSegment();
                    } else {
                        name = ListViewUtil.getFileName(pathUri.toString());
                    }
                    if (name == null || "".equals(name)) {
                        long time = (new Date()).getTime();
                        name = String.valueOf(time);
                    }
                }

                // A file or scheme-less URI gives its decoded path; a content URI the file path
                // the media provider stores for it. Others keep their encoded form.
                if (pathUri.getScheme() == null || pathUri.getScheme().equals("file")) {
                    uriString = pathUri.getPath();
                } else if (pathUri.getScheme().equals("content")) {
                    Cursor c = this.context.getContentResolver().query(pathUri,
                            new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            // When the query returns no row or no cursor, uriString stays the
                            // content URI's own string and the File is built from that.
                            uriString = c.getString(0);
                        }
                        c.close();
                    }
                }

                // Any exception along the way is printed, and the tag is left as it was.
                this.tag = LocalMusicLoader.getInstance(this.context)
                        .createItemFromFile(new File(uriString), PlayerDispatcher.PlayingType.PlayingType_Other);
                this.setTag(this.tag);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
