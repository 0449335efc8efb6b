/*
 * List adapter that draws MovieDetail search results as rows with a cover, title, genres, actors,
 * view count and an HD badge. getView inflates a row only when no view is recycled and keeps its
 * child views in a MovieViewHolder stored as the view tag. Every call then rebinds all six views,
 * so a recycled row never runs findViewById again.
 */
package com.lanreza.vmplayer.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.fullmovie.MovieDetail;
import com.lanreza.vmplayer.util.ImageOptions;

import java.util.List;

public class MovieResultAdapter extends BaseAdapter {

    /**
     * Used by reference as given. Every element must be a MovieDetail or the cast in getView
     * fails.
     */
    private List items;
    /**
     * Built once at construction from the application context, so BaseApplication must already
     * have an instance when the adapter is created.
     */
    private LayoutInflater inflater = LayoutInflater.from(BaseApplication
            .getInstance().getApplicationContext());

    public MovieResultAdapter(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the MovieDetail. MovieResultClickListener reads the element
        // from owner.movies instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MovieViewHolder viewHolder;
        if (null == convertView) {
            // Inflated with a null parent, so the row's root layout attributes are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.search_vm_movie_item, null);
            viewHolder = new MovieViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.item_image);
            viewHolder.hdBadge = (ImageView) convertView
                    .findViewById(R.id.item_image_hd);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.item_name);
            viewHolder.genreView = (TextView) convertView
                    .findViewById(R.id.item_des1);
            viewHolder.starsView = (TextView) convertView
                    .findViewById(R.id.item_des2);
            viewHolder.viewsView = (TextView) convertView
                    .findViewById(R.id.item_des3);
        } else {
            // A recycled row already carries the holder set in the branch above, so only the
            // binding below runs.
            viewHolder = (MovieViewHolder) convertView.getTag();
        }

        MovieDetail movie = (MovieDetail) items.get(position);
        viewHolder.nameView.setText(movie.getTitle());
        viewHolder.genreView.setText("Genres：" + movie.getGenres());
        viewHolder.starsView.setText("Stars：" + movie.getActors());
        viewHolder.viewsView.setText(movie.getViewCount() + " views");
        // 是否视频为hd
        if (movie.getHasHd() != null && movie.getHasHd().equals("1")) {
            // Shown only when getHasHd() is exactly "1"; null or any other value hides it. The
            // else branch is needed because a recycled row may still be showing the badge from its
            // previous item.
            viewHolder.hdBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hdBadge.setVisibility(View.GONE);
        }

        // Loads the cover through the main activity's image loader, with image_default_movie as
        // the placeholder.
        BaseApplication.getInstance().getMainActivity().getImageLoader()
                .displayImage(movie.getCoverUrl(), viewHolder.thumbnail,
                        ImageOptions.forDrawable(R.drawable.image_default_movie));

        return convertView;
    }

    private static class MovieViewHolder {
        ImageView thumbnail;
        ImageView hdBadge;
        TextView nameView;
        TextView genreView;
        TextView starsView;
        TextView viewsView;
    }
}
