/*
 * Plays a tapped song result. It takes the Song at the clicked position from the owning
 * VmSearchFragment's songs list and passes its id, URL and name to openUrlWithDefaultCallback with
 * the music_search page type and "music". It then logs a searchx_result event of type MusicSong.
 */
package com.lanreza.vmplayer.search;

import android.view.View;
import android.widget.AdapterView;

import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.MainActivity;
import com.lanreza.vmplayer.music.Song;
import com.lanreza.vmplayer.util.Analytics;

class MusicSongClickListener implements AdapterView.OnItemClickListener {

    final VmSearchFragment owner;

    MusicSongClickListener(VmSearchFragment vmSearchFragment) {
        owner = vmSearchFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // The position must match owner.songs in order, because the adapter is not consulted.
        Song song = (Song) owner.songs.get(position);
        BaseApplication.getInstance().getMainActivity()
                .openUrlWithDefaultCallback(song.getSongId(), song.getUrl(),
                        MainActivity.PageType.music_search.toString(), "music", song.getName());
        Analytics.getInstance().log("searchx_result", "key_word", owner.keyword, "type", "MusicSong", "from", owner.source, "id", song.getSongId());
    }
}
