// Stand-in for the Vitamio codec library's player (io.vov.vitamio.MediaPlayer): only the members the
// app calls. Playback is handed on to the system player, android.media.MediaPlayer.
package io.vov.vitamio;

import android.content.Context;
import android.media.MediaPlayer.TrackInfo;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnTimedTextListener {
		void onTimedText(String text);
	}

	public interface OnHWRenderFailedListener {
		void onFailed();
	}

	private final android.media.MediaPlayer player = new android.media.MediaPlayer();
	private boolean timedTextShown = true;

	/** The system player chooses its decoder itself, so preferHWDecoder has nothing to pick. */
	public MediaPlayer(Context context, boolean preferHWDecoder) {
	}

	public void setDataSource(Context context, Uri uri) throws IOException {
		player.setDataSource(context, uri);
	}

	public void setDisplay(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	public void releaseDisplay() {
		player.setDisplay(null);
	}

	public void prepareAsync() {
		player.prepareAsync();
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public void stop() {
		player.stop();
	}

	public void release() {
		player.release();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void seekTo(long msec) {
		player.seekTo((int) msec);
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public long getDuration() {
		return player.getDuration();
	}

	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	/** Width over height of the picture; 0 while its size is unknown. */
	public float getVideoAspectRatio() {
		return getVideoHeight() > 0 ? (float) getVideoWidth() / getVideoHeight() : 0f;
	}

	public void setVolume(float left, float right) {
		player.setVolume(left, right);
	}

	// The system player sizes its own buffer, picks its own output quality, does no deinterlacing
	// and reads subtitle files as UTF-8: these four settings have nothing to act on there.
	public void setBufferSize(long size) {
	}

	public void setVideoQuality(int quality) {
	}

	public void setDeinterlace(boolean deinterlace) {
	}

	public void setTimedTextEncoding(String encoding) {
	}

	public void setTimedTextShown(boolean shown) {
		timedTextShown = shown;
	}

	/** Adds a SubRip subtitle file and selects it. */
	public void addTimedTextSource(String path) {
		try {
			player.addTimedTextSource(path, android.media.MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
			TrackInfo[] tracks = player.getTrackInfo();
			for (int i = tracks.length - 1; i >= 0; i--) {
				if (tracks[i].getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
					player.selectTrack(i);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		player.setOnPreparedListener(mp -> l.onPrepared(this));
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		player.setOnCompletionListener(mp -> l.onCompletion(this));
	}

	public void setOnErrorListener(OnErrorListener l) {
		player.setOnErrorListener((mp, what, extra) -> l.onError(this, what, extra));
	}

	public void setOnInfoListener(OnInfoListener l) {
		player.setOnInfoListener((mp, what, extra) -> l.onInfo(this, what, extra));
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		player.setOnBufferingUpdateListener((mp, percent) -> l.onBufferingUpdate(this, percent));
	}

	public void setOnTimedTextListener(OnTimedTextListener l) {
		player.setOnTimedTextListener((mp, text) -> {
			if (timedTextShown) {
				l.onTimedText(text == null ? null : text.getText());
			}
		});
	}

	/** The system player renders without the codec's hardware path, so this failure never comes. */
	public void setOnHWRenderFailedListener(OnHWRenderFailedListener l) {
	}
}
