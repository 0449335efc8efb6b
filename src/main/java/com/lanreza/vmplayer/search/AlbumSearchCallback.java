/*
 * Handles the response to an album search for a VmSearchFragment. It hides the owner's loading
 * view, then parses the body with MusicParser.parseAlbums, stores a non-empty result in
 * owner.albums and calls showAlbums.
 */
package com.lanreza.vmplayer.search;

import android.view.View;

import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.music.MusicParser;

import java.util.List;

class AlbumSearchCallback implements HttpTask.ResultListener {

    final VmSearchFragment owner;

    AlbumSearchCallback(VmSearchFragment vmSearchFragment) {
        owner = vmSearchFragment;
    }

    @Override
    public boolean onResult(String response) {
        owner.loadingView.setVisibility(View.GONE);
        if (response != null)
            try {
                List albums = MusicParser.parseAlbums(response);
                if (albums != null && !albums.isEmpty()) {
                    owner.albums = albums;
                    owner.showAlbums();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Returns false for a null body, a parse exception, or a null or empty list, and
        // owner.albums is left as it was.
        return false;
    }
}
