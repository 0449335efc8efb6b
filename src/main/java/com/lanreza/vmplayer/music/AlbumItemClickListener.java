/*
 * Opens the tapped track. The row position indexes the same songs list that SongAdapter was built
 * from, and the song's id and URL are passed on with the page's source id, "music" and the album
 * id.
 */
package com.lanreza.vmplayer.music;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumDetailPage page;

    AlbumItemClickListener(AlbumDetailPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Song song = (Song) page.album.getSongs().get(position);
        page.activity.openUrlWithDefaultCallback(song.getSongId(), song.getUrl(), page.sourceId, "music",
                page.album.getAlbumId());
    }

}
