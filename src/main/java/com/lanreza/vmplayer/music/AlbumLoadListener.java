/*
 * Turns the album reply into page state. The boolean it returns tells HttpTask whether the reply
 * may be cached: true only when parsing gave an Album and showAlbum ran. A status other than "1"
 * shows a data error. A null reply, or any exception thrown while parsing or showing, falls
 * through to the network error toast.
 */
package com.lanreza.vmplayer.music;

import android.view.View;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.net.HttpTask;

class AlbumLoadListener implements HttpTask.ResultListener {
    final AlbumDetailPage page;

    AlbumLoadListener(AlbumDetailPage page) {
        this.page = page;
    }

    @Override
    public boolean onResult(String response) {
        page.loadingView.setVisibility(View.GONE);
        if (response != null) {
            try {
                Album album = MusicParser.parseAlbum(response);
                if (album!= null) {// 成功
                    page.album = album;
                    page.showAlbum();
                    return true;
                } else {
                    Toast.makeText(page.context, R.string.data_error, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Toast.makeText(page.context, R.string.network_error,
                Toast.LENGTH_SHORT).show();
        return false;
    }
}
