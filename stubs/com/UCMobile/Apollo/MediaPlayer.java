// Stand-in for the Apollo codec library's player (com.UCMobile.Apollo.MediaPlayer): only the members
// the app calls. It is the system player, android.media.MediaPlayer, with Apollo's listener types.
package com.UCMobile.Apollo;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public class MediaPlayer extends android.media.MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public MediaPlayer(Context context) {
	}

	/** Apollo reports an unreadable source unchecked. */
	@Override
	public void setDataSource(Context context, Uri uri) {
		try {
			super.setDataSource(context, uri);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		super.setOnPreparedListener(mp -> l.onPrepared(this));
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		super.setOnCompletionListener(mp -> l.onCompletion(this));
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		super.setOnBufferingUpdateListener((mp, percent) -> l.onBufferingUpdate(this, percent));
	}

	public void setOnErrorListener(OnErrorListener l) {
		super.setOnErrorListener((mp, what, extra) -> l.onError(this, what, extra));
	}

	public void setOnInfoListener(OnInfoListener l) {
		super.setOnInfoListener((mp, what, extra) -> l.onInfo(this, what, extra));
	}
}
