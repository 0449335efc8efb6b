/*
 * Click listener that FullMovieAdapter attaches to the dislike control in each group's trailing
 * control row.
 */
package com.lanreza.vmplayer.fullmovie;

import android.view.View;

class DislikeClickListener implements View.OnClickListener {
    final FullMovieAdapter owner;
    DislikeClickListener(FullMovieAdapter o) {
        owner = o;
    }
    @Override
    public void onClick(View v) {
        
    }
}
