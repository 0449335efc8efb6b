/*
 * Builds and posts the music player's status-bar notification in three layouts and removes it
 * again. The inherited show picks showSimple, showComplete or showBig, which cast the item and
 * call the matching build method. Each build method inflates RemoteViews and fills them through a
 * fill method. That fill method reads album art, title and artist, and for the complete and big
 * layouts also the player's current state. The result is posted under id 1000, and cancel clears
 * that same id, so a later post replaces an earlier one and one cancel removes whichever layout
 * was shown.
 */
package com.lanreza.vmplayer.api.player.notification.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.player.music.AlbumArtLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.notification.BaseNotification;
import com.lanreza.vmplayer.ui.module.main.MainActivity;

public class StyledNotification extends BaseNotification {

	public StyledNotification(Context ctx, MusicPlayer iplayer) {
		super(ctx, iplayer);
	}

	/**
	 * The item is cast to PrivateVideoRecord, so any other type throws ClassCastException; null
	 * passes the cast and the layout is posted unfilled.
	 */
	public void showSimple(Object item) {
		PrivateVideoRecord music = (PrivateVideoRecord) item;
		buildSimple(music);
	}

	public void showComplete(Object item) {
		PrivateVideoRecord music = (PrivateVideoRecord) item;
		buildComplete(music);
	}

	public void showBig(Object item) {
		PrivateVideoRecord music = (PrivateVideoRecord) item;
		buildBig(music);
	}

	/**
	 * Simple layout with title, artist and art only and no buttons, used before Honeycomb.
	 */
	public void buildSimple(PrivateVideoRecord music) {
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT reuses the pending
		// intent with request code 1000 and updates its extras instead of creating a second one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1000, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The builder supplies icon, title, tap action and timestamp; the custom view is attached
		// to the built notification afterwards.
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.notification_icon_small)
				.setContentTitle(context.getResources().getString(R.string.app_name)).setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis()).setOngoing(true).setOnlyAlertOnce(true)
				.getNotification();
		RemoteViews musicPlaySmallStyleNotification = new RemoteViews(context.getPackageName(),
				R.layout.music_player_small_simple_style_notification);
		fillSimpleViews(music, musicPlaySmallStyleNotification);
		// Assigning flags replaces the builder's flags with these two; FLAG_ONGOING_EVENT keeps
		// the notification from being cleared by the user.
		notification.flags = Notification.FLAG_HIGH_PRIORITY | Notification.FLAG_ONGOING_EVENT;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.contentView = musicPlaySmallStyleNotification;
		// Id 1000 is shared by all three build methods and by cancel, so reposting replaces the
		// previous notification in place.
		int startId = 1000;
		notificationManager.notify(startId, notification);
	}

	/**
	 * A null record leaves the inflated layout as it is. Missing album art falls back to the
	 * default drawable, and the title is the record's folder value with its extension stripped by
	 * FileUtils.stripExtensionOrSelf.
	 */
	protected void fillSimpleViews(PrivateVideoRecord music, RemoteViews remoteView) {
		if (music != null) {
			Bitmap albumImg = AlbumArtLoader.getInstance(context).loadBitmap(music);
			if (albumImg != null) {
				remoteView.setImageViewBitmap(R.id.iv_album_img, albumImg);
			} else {
				remoteView.setImageViewResource(R.id.iv_album_img, R.drawable.local_music_album_default);
			}
			remoteView.setTextViewText(R.id.tv_music_name, FileUtils.stripExtensionOrSelf(music.getFolder()));
			remoteView.setTextViewText(R.id.tv_singer_name, music.getArtist());
		}
	}

	/**
	 * Complete layout, which adds play/pause, forward and close buttons. It is used from Honeycomb
	 * up to before Jelly Bean and as the collapsed view of the big layout.
	 */
	public void buildComplete(PrivateVideoRecord music) {
		Intent notificationIntent = new Intent(context, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1000, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.notification_icon_small)
				.setContentTitle(context.getResources().getString(R.string.app_name)).setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis()).setOngoing(true).setOnlyAlertOnce(true)
				.getNotification();
		RemoteViews musicPlaySmallStyleNotification = new RemoteViews(context.getPackageName(),
				R.layout.music_player_small_complete_style_notification);
		fillCompleteViews(music, musicPlaySmallStyleNotification);
		notification.flags = Notification.FLAG_HIGH_PRIORITY | Notification.FLAG_ONGOING_EVENT;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.contentView = musicPlaySmallStyleNotification;
		int startId = 1000;
		notificationManager.notify(startId, notification);
	}

	protected void fillCompleteViews(PrivateVideoRecord music, RemoteViews remoteView) {
		if (music != null) {
			Bitmap albumImg = AlbumArtLoader.getInstance(context).loadBitmap(music);
			if (albumImg != null) {
				remoteView.setImageViewBitmap(R.id.iv_album_img, albumImg);
			} else {
				remoteView.setImageViewResource(R.id.iv_album_img, R.drawable.local_music_album_default);
			}
			remoteView.setTextViewText(R.id.tv_music_name, FileUtils.stripExtensionOrSelf(music.getFolder()));
			remoteView.setTextViewText(R.id.tv_singer_name, music.getArtist());

			// play / pause 按钮 显示
			Intent aintent = new Intent();
			// The play button follows the current state. While playing it shows the pause icon and
			// asks to pause. When paused or stopped it shows the play icon and asks to resume or
			// to start playing. A null state makes the switch throw NullPointerException.
			switch (player.getState()) {
			case Play:
				remoteView.setImageViewResource(R.id.iv_play, R.drawable.music_player_notification_pause);
				aintent.setAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_PAUSE");
				break;
			case Pause:
				remoteView.setImageViewResource(R.id.iv_play, R.drawable.music_player_notification_play);
				aintent.setAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_RESUME");
				break;
			case Stop:
				remoteView.setImageViewResource(R.id.iv_play, R.drawable.music_player_notification_play);
				aintent.setAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_PLAY");
				break;
			}
			// Each button's broadcast carries only an action. Request codes 0 to 3 keep the four
			// pending intents apart, and FLAG_UPDATE_CURRENT refreshes an existing one rather than
			// adding a duplicate.
			remoteView.setOnClickPendingIntent(R.id.iv_play,
					PendingIntent.getBroadcast(context, 0, aintent, PendingIntent.FLAG_UPDATE_CURRENT));

			// forward 按钮
			Intent bintent = new Intent();
			bintent.setAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_PLAY_NEXT");
			remoteView.setOnClickPendingIntent(R.id.iv_forward,
					PendingIntent.getBroadcast(context, 2, bintent, PendingIntent.FLAG_UPDATE_CURRENT));

			// 关闭播放状态栏
			Intent cintent = new Intent();
			// Close only broadcasts a stop request; the notification itself is not touched here.
			cintent.setAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_STOP");
			remoteView.setOnClickPendingIntent(R.id.tv_close,
					PendingIntent.getBroadcast(context, 3, cintent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
	}

	/**
	 * Big layout for Jelly Bean and later. The expanded view holds the big layout with a backward
	 * button, while contentView keeps the complete layout for the collapsed state.
	 */
	public void buildBig(PrivateVideoRecord music) {
		Intent notificationIntent = new Intent(context, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1000, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.notification_icon_small)
				.setContentTitle(context.getResources().getString(R.string.app_name)).setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis()).setOngoing(true).setOnlyAlertOnce(true)
				.getNotification();
		RemoteViews musicPlayBigStyleNotification = new RemoteViews(context.getPackageName(),
				R.layout.music_player_big_style_notification);
		fillBigViews(music, musicPlayBigStyleNotification);
		notification.flags = Notification.FLAG_HIGH_PRIORITY | Notification.FLAG_ONGOING_EVENT;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.bigContentView = musicPlayBigStyleNotification;
		RemoteViews musicPlaySmallStyleNotification = new RemoteViews(context.getPackageName(),
				R.layout.music_player_small_complete_style_notification);
		fillCompleteViews(music, musicPlaySmallStyleNotification);
		notification.contentView = musicPlaySmallStyleNotification;
		int startId = 1000;
		notificationManager.notify(startId, notification);
	}

	/**
	 * Same filling as fillCompleteViews, plus a backward button that broadcasts the previous-track
	 * request with request code 1.
	 */
	protected void fillBigViews(PrivateVideoRecord music, RemoteViews remoteView) {
		if (music != null) {
			Bitmap albumImg = AlbumArtLoader.getInstance(context).loadBitmap(music);
			if (albumImg != null) {
				remoteView.setImageViewBitmap(R.id.iv_album_img, albumImg);
			} else {
				remoteView.setImageViewResource(R.id.iv_album_img, R.drawable.local_music_album_default);
			}
			remoteView.setTextViewText(R.id.tv_music_name, FileUtils.stripExtensionOrSelf(music.getFolder()));
			remoteView.setTextViewText(R.id.tv_singer_name, music.getArtist());

			// play / pause 按钮 显示
			Intent aintent = new Intent();
			switch (player.getState()) {
			case Play:
				remoteView.setImageViewResource(R.id.iv_play, R.drawable.music_player_notification_pause);
				aintent.setAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_PAUSE");
				break;
			case Pause:
				remoteView.setImageViewResource(R.id.iv_play, R.drawable.music_player_notification_play);
				aintent.setAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_RESUME");
				break;
			case Stop:
				remoteView.setImageViewResource(R.id.iv_play, R.drawable.music_player_notification_play);
				aintent.setAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_PLAY");
				break;
			}
			remoteView.setOnClickPendingIntent(R.id.iv_play,
					PendingIntent.getBroadcast(context, 0, aintent, PendingIntent.FLAG_UPDATE_CURRENT));

			// backward 按钮
			Intent aaintent = new Intent();
			aaintent.setAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_PLAY_PREVIOUS");
			remoteView.setOnClickPendingIntent(R.id.iv_backward,
					PendingIntent.getBroadcast(context, 1, aaintent, PendingIntent.FLAG_UPDATE_CURRENT));

			// forward 按钮
			Intent bintent = new Intent();
			bintent.setAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_PLAY_NEXT");
			remoteView.setOnClickPendingIntent(R.id.iv_forward,
					PendingIntent.getBroadcast(context, 2, bintent, PendingIntent.FLAG_UPDATE_CURRENT));

			// 关闭播放状态栏
			Intent cintent = new Intent();
			cintent.setAction("com.lanreza.ucplayer.action.REQUEST_MUSIC_STOP");
			remoteView.setOnClickPendingIntent(R.id.tv_close,
					PendingIntent.getBroadcast(context, 3, cintent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
	}

	@Override
	public void cancel() {
		// This id must match the one used by the build methods, or the posted notification stays.
		int startId = 1000;
		notificationManager.cancel(startId);
	}
}
