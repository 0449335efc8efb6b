/*
 * Click listener that FullMovieAdapter attaches to the like control in each group's trailing
 * control row.
 */
package com.lanreza.vmplayer.fullmovie;

import android.view.View;

class LikeClickListener implements View.OnClickListener {
    final FullMovieAdapter owner;
    LikeClickListener(FullMovieAdapter o) {
        owner = o;
    }
    @Override
    public void onClick(View v) {
        
    }
}
