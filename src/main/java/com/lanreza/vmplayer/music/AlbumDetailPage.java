/*
 * Shows one album's details and track list on a screen built from the music_detail_page layout.
 * The constructor binds the views and then starts an HttpTask for the album. AlbumLoadListener
 * receives the reply, stores the parsed Album in the album field and calls showAlbum. Tapping a
 * track goes to AlbumItemClickListener, which reads album and sourceId from this page, so both
 * fields are package-visible.
 */
package com.lanreza.vmplayer.music;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.ButtonScreen;
import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.util.ImageOptions;
import com.lanreza.vmplayer.util.ListViewUtil;

import java.util.List;

public class AlbumDetailPage extends ButtonScreen {
    String sourceId;

    Album album;
    private ScrollView scrollView;
    private TextView titleView;
    private TextView yearView;
    private TextView durationView;
    private TextView languageView;
    private TextView actorsView;
    private ImageView coverView;
    private ListView songList;
    View loadingView;

    public AlbumDetailPage(Context c, String albumId, String sourceId) {
        super(c, R.layout.music_detail_page);
        this.sourceId = sourceId;
        attachToContainer();
        // Must come after attachToContainer. loadAlbum shows loadingView at once, and task.load()
        // hands a fresh cached reply to the listener on this thread, so showAlbum can run before
        // the constructor returns.
        loadAlbum(albumId);
    }

    @Override
    protected void trackView() {
        super.trackView();
        // Resets the scroll position, so a page shown again starts at the cover.
        scrollView.scrollTo(0, 0);
    }

    private void attachToContainer() {
        int[] buttons;
        buttons = new int[] { R.id.btnBack, R.id.btnHome };
        setClickListeners(buttons);

        loadingView = findView(R.id.loadingProgressBar);

        coverView = (ImageView) findView(R.id.ivMusicDetail);
        titleView = (TextView) findView(R.id.tvMusicName);
        yearView = (TextView) findView(R.id.tvMusicYear);
        durationView = (TextView) findView(R.id.tvMusicDuration);
        languageView = (TextView) findView(R.id.tvMusicLanguage);
        actorsView = (TextView) findView(R.id.tvMusicActors);

        songList = (ListView) findView(R.id.lvMusicDetail);
        scrollView = (ScrollView) findView(R.id.musicScrollView);
    }

    private void loadAlbum(String albumId) {
        loadingView.setVisibility(View.VISIBLE);
        HttpTask task = new HttpTask();
        // cached for 24 hours
        task.configure("url_music_info", 24,
                new AlbumLoadListener(this));
        // The album id is part of the parameter text that is hashed into the cache key, so each
        // album gets its own cache file.
        task.params.put("album_id", albumId);
        task.load();

    }

    final void showAlbum() {
        titleView.setText(album.getTitle());
        yearView.setText(album.getYear());
        durationView.setText(album.getDuration());
        languageView.setText(album.getLanguage());
        actorsView.setText(album.getActors());

        activity.getImageLoader().displayImage(album.getThumbnail(), coverView,
                ImageOptions.forDrawable(R.drawable.image_default_music));
        List songs = album.getSongs();
        // A missing songs array (null) and an empty one both take the else branch, which also
        // clears any earlier adapter.
        if (songs != null && !songs.isEmpty()) {
            SongAdapter adapter = new SongAdapter(songs);
            songList.setAdapter(adapter);
            // The list sits inside musicScrollView, so its height is fitted to its rows and the
            // outer view is then scrolled back to the top.
            ListViewUtil.fitHeight(songList);
            scrollView.smoothScrollTo(0, 0);// 跳到listview开头位置;
            songList.setOnItemClickListener(new AlbumItemClickListener(this));

        } else {
            songList.setAdapter(null);
            Toast.makeText(context, "Resources is empty", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onViewClicked(View view, int id) {
        super.onViewClicked(view, id);
        if (id == R.id.btnHome) {
            activity.getMenuScreen().show();
        }
    }
}
