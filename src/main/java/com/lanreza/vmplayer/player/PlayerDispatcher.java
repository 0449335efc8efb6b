/*
 * Routes a play request to one of three players. Audio files go to the music player. Other media
 * go to the Vitamio-backed reporter once Vitamio is initialized, and to MediaPlayerController
 * otherwise. The music play service is stopped at the start of every request, audio ones included.
 */
package com.lanreza.vmplayer.player;

import android.content.Context;

import com.lanreza.vmplayer.player.music.MusicPlayManager;
import com.lanreza.vmplayer.player.vitamio.PlaybackReporter;
import com.lanreza.vmplayer.player.vitamio.VitamioInstaller;
import com.lanreza.vmplayer.api.media.MediaHelper;

import java.io.Serializable;

public class PlayerDispatcher {
	private static PlayerDispatcher instance = null;

	public static PlayerDispatcher getInstance() {
		if (instance == null) {
			instance = new PlayerDispatcher();
		}
		return instance;
	}

	public enum PlayingType implements Serializable {
		PlayingType_Sdcard, PlayingType_Online, PlayingType_Other, PlayingType_PrivateVideo
	}

	public void play(Context context, String displayName, String path,
			int resumePosition, PlayingType playingType) {
		// stop music service while playing movie.
		MusicPlayManager.stopPlayService(context);

		// The audio check comes first, so audio files never reach either video path, even when
		// Vitamio is ready.
		if (MediaHelper.isAudioFile(path)) {
			// 判断音频
			MusicPlayManager.getInstance().startPlaying(context, displayName,
					path, playingType);
		} else if (VitamioInstaller.isVitamioInitialized()) {
			PlaybackReporter.getInstance().play(context, displayName, path,
					resumePosition, playingType);
		} else {
			MediaPlayerController.getInstance().play(context, displayName, path,
					resumePosition, playingType);
		}
	}

}
