/*
 * Opens an AlbumDetailPage for the album at the tapped position in the owning VmSearchFragment's
 * albums list, using the music_search page type. It then logs a searchx_result event of type
 * MusicAlbum with the keyword, source and album id.
 */
package com.lanreza.vmplayer.search;

import android.view.View;
import android.widget.AdapterView;

import com.lanreza.vmplayer.MainActivity;
import com.lanreza.vmplayer.music.Album;
import com.lanreza.vmplayer.music.AlbumDetailPage;
import com.lanreza.vmplayer.util.Analytics;

class MusicAlbumClickListener implements AdapterView.OnItemClickListener {

    final VmSearchFragment owner;

    MusicAlbumClickListener(VmSearchFragment vmSearchFragment) {
        owner = vmSearchFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // The position must match owner.albums, which AlbumSearchCallback replaces on each
        // non-empty result.
        Album album = (Album) owner.albums.get(position);
        new AlbumDetailPage(owner.activity, album.getAlbumId(),
                MainActivity.PageType.music_search.toString()).popScreen(false);
        Analytics.getInstance().log("searchx_result", "key_word", owner.keyword, "type", "MusicAlbum", "from", owner.source, "id", album.getAlbumId());
    }
}
