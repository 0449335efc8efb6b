/*
 * Runs the MediaPlayer for music in the background and keeps an ongoing notification that mirrors
 * and controls it. It takes commands two ways: start intents from MusicPlayManager carrying a URL,
 * name and MSG code, and broadcasts from the manager and the notification buttons, caught by a
 * receiver registered in onCreate. Playing always resets the player, prepares the URL
 * asynchronously and starts it in PreparedListener, which then redraws the notification. It writes
 * the manager's playing and paused flags as the player changes state, and a MUSIC_SERVICE_STOP
 * broadcast saves the position to PlayHistoryStore before the service ends and releases the
 * player.
 */
package com.lanreza.vmplayer.player.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.player.PlayerService;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;
import com.lanreza.vmplayer.history.PlayHistoryStore;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.lanreza.vmplayer.util.Analytics;

public class MusicPlayService extends PlayerService {

    private MusicActionReceiver actionReceiver;
    private NotificationManager notificationManager;
    /**
     * Package-visible so the completion and error listeners can reach it; set to null only in
     * onDestroy.
     */
    MediaPlayer mediaPlayer;
    String songUrl;
    String songName;
    /**
     * Last seek target in milliseconds, set by MSG_SEEK and reset to zero when a track completes.
     */
    int progress;
    /**
     * Track length in milliseconds, read when preparation finishes.
     */
    int duration;
    /**
     * Created with this service as its argument; startPlay sends it message 1 each time a track
     * starts.
     */
    Handler handler = new MusicProgressHandler(this);

    /**
     * The receiver, the notification manager and the player are all set up here, before any start
     * command arrives, because onStartCommand and showNotification use them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        actionReceiver = new MusicActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanreza.ucplayer.action.MUSIC_PLAY");
        filter.addAction("com.lanreza.ucplayer.action.MUSIC_PAUSE");
        filter.addAction("com.lanreza.ucplayer.action.MUSIC_RESUME");
        filter.addAction("com.lanreza.ucplayer.action.MUSIC_READY_PLAY_PREVIOUS");
        filter.addAction("com.lanreza.ucplayer.action.MUSIC_READY_PLAY_NEXT");
        filter.addAction("com.lanreza.ucplayer.action.MUSIC_SERVICE_STOP");
        registerReceiver(actionReceiver, filter);
        initNotificationManager();
        initPlayer();
    }

    /**
     * A null intent leaves the player untouched; START_REDELIVER_INTENT asks the system to
     * redeliver the last intent if it kills the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return Service.START_REDELIVER_INTENT;
        }
        // Every command overwrites the URL and name, so callers must send them even when they only
        // seek.
        songUrl = intent.getStringExtra("url");
        songName = intent.getStringExtra("name");
        // A missing MSG extra counts as MSG_PLAY; any other code, including MSG_STOP and
        // MSG_UPDATE, goes only to the superclass.
        int MSG = intent.getIntExtra("MSG", MusicPlayManager.MSG_PLAY);
        if (MSG == MusicPlayManager.MSG_PLAY) {
            startPlay();
        } else if (MSG == MusicPlayManager.MSG_PAUSE) {
            pausePlay();
        } else if (MSG == MusicPlayManager.MSG_RESTART) {
            resetPlayer();
        } else if (MSG == MusicPlayManager.MSG_RESUME) {
            resumePlay();
        } else if (MSG == MusicPlayManager.MSG_SEEK) {
            progress = intent.getIntExtra("progress", 0);
            mediaPlayer.seekTo(progress);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The player is created once for the service's lifetime and reused for every track through
     * reset.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this));
        mediaPlayer.setOnErrorListener(new MusicErrorListener(this));
    }

    private void startPlay() {
        try {
            Analytics.getInstance().log("execute", "result", "mine_music_start_play");
            // reset returns the player to the idle state, the only state in which setDataSource is
            // allowed, whatever was playing before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(songUrl);
            // Position 0 means start from the beginning; PreparedListener starts playback once
            // prepareAsync finishes, so nothing plays between here and then.
            mediaPlayer.setOnPreparedListener(new PreparedListener(0));
            mediaPlayer.prepareAsync();
            // The flags are set at once, before preparation completes; if setDataSource throws,
            // they are skipped and the player stays idle.
            MusicPlayManager.getInstance().playing = true;
            MusicPlayManager.getInstance().paused = false;
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only a player that is playing, then records its position in PlayHistoryStore under
     * the current URL.
     */
    private void pausePlay() {
        try {
            if (mediaPlayer != null && isPlaying()) {
                mediaPlayer.pause();
                MusicPlayManager.getInstance().playing = false;
                MusicPlayManager.getInstance().paused = true;
                showNotification();
                savePosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the player only when it is not playing; calling it while playing changes neither the
     * player nor the flags.
     */
    private void resumePlay() {
        try {
            if (mediaPlayer != null && !isPlaying()) {
                mediaPlayer.start();
                MusicPlayManager.getInstance().playing = true;
                MusicPlayManager.getInstance().paused = false;
                showNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After stop the player has to be prepared again before it can start; the PreparedListener set
     * by the last startPlay then starts it from its stored position, 0.
     */
    private void resetPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * A start offset in milliseconds; only a positive value causes a seek before start.
     */
    private final class PreparedListener implements MediaPlayer.OnPreparedListener {
        private int position;

        public PreparedListener(int position) {
            this.position = position;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            duration = mediaPlayer.getDuration();
            if (position > 0) {
                mediaPlayer.seekTo(position);
            }
            mediaPlayer.start();
            // The notification is redrawn after start so the play/pause button reflects the
            // playing state, which the fill methods read through isPlaying.
            showNotification();
        }
    }

    /**
     * Keyed by the current URL; does nothing once the player has been released.
     */
    private void savePosition() {
        if (mediaPlayer != null) {
            PlayHistoryStore.updateLastPosition(songUrl, mediaPlayer.getCurrentPosition());
        }
    }

    private void initNotificationManager() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Picks a layout by API level and always posts with id -1, so each call replaces the previous
     * notification: below 11 a simple view, 11 to 15 a compact view with play and next buttons,
     * and 16 and up an expanded view with the compact one as its collapsed form.
     */
    final void showNotification() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
                showSimpleNotification(Notification.DEFAULT_LIGHTS, -1,
                        getResources().getString(R.string.app_name),
                        songName,
                        null, null);
            }else{
                showCompleteNotification(Notification.DEFAULT_LIGHTS, -1,
                        getResources().getString(R.string.app_name),
                        songName,
                        null, null);
            }
        } else {
            showBigNotification(Notification.DEFAULT_LIGHTS, -1,
                    getResources().getString(R.string.app_name), // title
                    songName, // Message
                    null, null);
        }
    }

    /**
     * Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT reuses one PendingIntent
     * for the same request code and intent.
     */
    public void showSimpleNotification(int defaults, int notificationId, String title, String message, Bitmap icon,
                                       Bundle customData) {
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon_small)
                .setContentTitle(message)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        Notification notification = builder.getNotification();
        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.music_player_small_simple_style_notification);
        fillSimpleViews(remoteView);
        // These assignments replace the flags and defaults the builder produced, and contentView
        // swaps the standard layout for the custom one.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_HIGH_PRIORITY;
        notification.defaults = defaults;
        notification.contentView = remoteView;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * With no current record, the view keeps the layout's own content.
     */
    private void fillSimpleViews(RemoteViews remoteView) {
        PrivateVideoRecord record = MusicPlayManager.getInstance().getCurrentItem();
        if(record != null) {
            Bitmap icon = AlbumArtLoader.getInstance(this).loadBitmap(record);
            if (icon != null) {
                remoteView.setImageViewBitmap(R.id.iv_album_img, icon);
            } else {
                remoteView.setImageViewResource(R.id.iv_album_img, R.drawable.local_music_album_default);
            }
            // The title shown comes from the record's folder passed through
            // FileUtils.stripExtensionOrSelf, not from songName.
            remoteView.setTextViewText(R.id.tv_music_name, FileUtils.stripExtensionOrSelf(record.getFolder()));
            remoteView.setTextViewText(R.id.tv_singer_name, record.getArtist());
        }
    }

    public void showCompleteNotification(int defaults, int notificationId, String title, String message, Bitmap icon,
                                       Bundle customData) {
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon_small)
                .setContentTitle(message)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        Notification notification = builder.getNotification();
        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.music_player_small_complete_style_notification);
        fillCompleteViews(remoteView);
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_HIGH_PRIORITY;
        notification.defaults = defaults;
        notification.contentView = remoteView;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Besides art and text, wires the play/pause and next buttons to broadcasts that the service's
     * own receiver handles.
     */
    private void fillCompleteViews(RemoteViews remoteView) {
        PrivateVideoRecord record = MusicPlayManager.getInstance().getCurrentItem();
        if(record != null) {
            Bitmap icon = AlbumArtLoader.getInstance(this).loadBitmap(record);
            if (icon != null) {
                remoteView.setImageViewBitmap(R.id.iv_album_img, icon);
            } else {
                remoteView.setImageViewResource(R.id.iv_album_img, R.drawable.local_music_album_default);
            }
            remoteView.setTextViewText(R.id.tv_music_name, FileUtils.stripExtensionOrSelf(record.getFolder()));
            remoteView.setTextViewText(R.id.tv_singer_name, record.getArtist());
            Intent play = new Intent();
            // The button shows the action a tap performs: play while stopped, pause while playing.
            // MUSIC_RESUME reaches resumePlay, which goes on from where the track stopped.
            if (!isPlaying()) {
                remoteView.setImageViewResource(R.id.iv_play, R.drawable.music_player_notification_play);
                play.setAction("com.lanreza.ucplayer.action.MUSIC_RESUME");
            } else {
                remoteView.setImageViewResource(R.id.iv_play, R.drawable.music_player_notification_pause);
                play.setAction("com.lanreza.ucplayer.action.MUSIC_PAUSE");
            }
            play.setPackage(getPackageName());
            // fillBigViews uses the same request codes, 0 and 2, with equal intents for these
            // buttons, so each button in both views shares one PendingIntent.
            remoteView.setOnClickPendingIntent(R.id.iv_play, PendingIntent.getBroadcast(this, 0,
                    play, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent next = new Intent();
            next.setAction("com.lanreza.ucplayer.action.MUSIC_READY_PLAY_NEXT");
            next.setPackage(getPackageName());
            remoteView.setOnClickPendingIntent(R.id.iv_forward, PendingIntent.getBroadcast(this, 2,
                    next, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * The custom expanded view goes in bigContentView and a compact view in contentView, so the
     * notification shows the compact one until it is expanded.
     */
    public void showBigNotification(int defaults, int notificationId, String title, String message, Bitmap icon,
                                    Bundle customData) {
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon_small)
                .setContentTitle(message)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        Notification notification = builder.getNotification();
        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.music_player_big_style_notification);
        fillBigViews(remoteView);
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_HIGH_PRIORITY;
        notification.defaults = defaults;
        notification.bigContentView = remoteView;
        RemoteViews smallRemoteView = new RemoteViews(getPackageName(), R.layout.music_player_small_complete_style_notification);
        fillCompleteViews(smallRemoteView);
        notification.contentView = smallRemoteView;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Same content as fillCompleteViews, plus a backward button and a close button that sends
     * MUSIC_SERVICE_STOP; request codes 0 to 3 give each button its own PendingIntent.
     */
    private void fillBigViews(RemoteViews remoteView) {
        PrivateVideoRecord record = MusicPlayManager.getInstance().getCurrentItem();
        if(record != null) {
            Bitmap icon = AlbumArtLoader.getInstance(this).loadBitmap(record);
            if (icon != null) {
                remoteView.setImageViewBitmap(R.id.iv_album_img, icon);
            } else {
                remoteView.setImageViewResource(R.id.iv_album_img, R.drawable.local_music_album_default);
            }
            remoteView.setTextViewText(R.id.tv_music_name, FileUtils.stripExtensionOrSelf(record.getFolder()));
            remoteView.setTextViewText(R.id.tv_singer_name, record.getArtist());
            Intent play = new Intent();
            if (!isPlaying()) {
                remoteView.setImageViewResource(R.id.iv_play, R.drawable.music_player_notification_play);
                play.setAction("com.lanreza.ucplayer.action.MUSIC_RESUME");
            } else {
                remoteView.setImageViewResource(R.id.iv_play, R.drawable.music_player_notification_pause);
                play.setAction("com.lanreza.ucplayer.action.MUSIC_PAUSE");
            }
            play.setPackage(getPackageName());
            remoteView.setOnClickPendingIntent(R.id.iv_play, PendingIntent.getBroadcast(this, 0,
                    play, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent previous = new Intent();
            previous.setAction("com.lanreza.ucplayer.action.MUSIC_READY_PLAY_PREVIOUS");
            previous.setPackage(getPackageName());
            remoteView.setOnClickPendingIntent(R.id.iv_backward, PendingIntent.getBroadcast(this, 1,
                    previous, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent next = new Intent();
            next.setAction("com.lanreza.ucplayer.action.MUSIC_READY_PLAY_NEXT");
            next.setPackage(getPackageName());
            remoteView.setOnClickPendingIntent(R.id.iv_forward, PendingIntent.getBroadcast(this, 2,
                    next, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent stop = new Intent();
            stop.setAction("com.lanreza.ucplayer.action.MUSIC_SERVICE_STOP");
            stop.setPackage(getPackageName());
            remoteView.setOnClickPendingIntent(R.id.tv_close, PendingIntent.getBroadcast(this, 3,
                    stop, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Call-state callback from PlayerService: when a call starts, a playing track is paused
     * through the manager and wasPlaying remembers that; when the call ends, only a track paused
     * that way resumes, and one the user paused before the call stays paused.
     */
    @Override
    protected void onCallIdleChanged(boolean idle) {
        if(idle) {
           if(wasPlaying) {
               MusicPlayManager.getInstance().resume();
           }
        } else {
            if(MusicPlayManager.getInstance().playing) {
                MusicPlayManager.getInstance().pause();
                wasPlaying = true;
            } else {
                wasPlaying = false;
            }
        }
    }

    /**
     * Handles broadcast commands from the manager and the notification buttons; previous and next
     * go back to the manager, which picks the track and restarts the service on it.
     */
    private class MusicActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // MUSIC_PLAY restarts the current songUrl from the beginning through startPlay.
            if(action.equals("com.lanreza.ucplayer.action.MUSIC_PLAY")) {
                startPlay();
            } else if(action.equals("com.lanreza.ucplayer.action.MUSIC_PAUSE")) {
                pausePlay();
            } else if(action.equals("com.lanreza.ucplayer.action.MUSIC_RESUME")){
                resumePlay();
            } else if(action.equals("com.lanreza.ucplayer.action.MUSIC_READY_PLAY_PREVIOUS")) {
                MusicPlayManager.getInstance().playPrevious();
            } else if(action.equals("com.lanreza.ucplayer.action.MUSIC_READY_PLAY_NEXT")) {
                MusicPlayManager.getInstance().playNext();
            }
            // A separate check, not part of the chain above; the position is saved before stopSelf
            // because onDestroy then stops and releases the player.
            if(action.equals("com.lanreza.ucplayer.action.MUSIC_SERVICE_STOP")) {
                savePosition();
                stopSelf();
            }
        }
    }

    /**
     * Unregisters first so no later broadcast reaches the player, then removes the notification
     * and frees the player; setting it to null makes pausePlay, resumePlay and savePosition skip
     * it.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(actionReceiver);
        // -1 is the id the playback notification is posted with
        notificationManager.cancel(-1);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
