package com.lanreza.vmplayer.ui.module.main.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lanreza.ucplayer.R;

/**
 * Plays an online video by handing its id to the video site's app (the site's player library is
 * not part of this build); shows the video's name, and a message when the id is missing or the app
 * is not installed.
 */
public class YouTubePlayerActivity extends Activity {

	public static void start(Context context, OnlineVideo video) {
		Intent intent = new Intent(context, YouTubePlayerActivity.class);
		intent.putExtra("VideoId", video.getVideoId());
		intent.putExtra("VideoName", video.getName());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_youtube_player);
		((TextView) findViewById(R.id.video_view)).setText(getIntent().getStringExtra("VideoName"));
		TextView message = (TextView) findViewById(R.id.youtube_player_view);

		String videoId = getIntent().getStringExtra("VideoId");
		if (videoId == null || videoId.equals("")) {
			message.setText(R.string.fragment_online_video_play_error_text);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
		if (getPackageManager().resolveActivity(intent, 0) == null) {
			message.setText(R.string.fragment_online_video_not_installed_youtube_text);
		} else {
			startActivity(intent);
			finish();
		}
	}
}
