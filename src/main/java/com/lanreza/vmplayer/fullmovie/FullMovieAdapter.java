/*
 * Feeds an ExpandableListView in which each group is a MovieResource from items, and its children
 * are that resource's files plus one trailing control row. File rows show thumbnail, name,
 * resolution, format, size and time. The control row shows like and dislike state looked up
 * through MovieJsonParser, plus an open button that loads the resource URL in the browser. Group
 * rows show name, view count and source host, with a more icon that toggles expansion. Each list
 * element is cast to MovieResource and each file to MovieFile, so the lists must hold only those
 * types.
 */
package com.lanreza.vmplayer.fullmovie;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.util.ImageOptions;
import com.lanreza.vmplayer.util.UrlUtils;

import java.util.List;

public class FullMovieAdapter extends BaseExpandableListAdapter {

	private List items;
	private LayoutInflater inflater = null;
	private Resources resources;
	/**
	 * Kept so that ExpandClickListener can expand and collapse groups on it.
	 */
	ExpandableListView listView;

	public FullMovieAdapter(Activity activity, List items, String movieId, String pageType, ExpandableListView listView) {

		resources = activity.getResources();
		this.items = items;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((MovieResource) this.items.get(groupPosition)).getFiles().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Serves two row types by index: with three files, children 0 to 2 show file data and child 3
	 * is the control row.
	 */
	public View getChildView(int group, final int child, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		// the extra last child holds the like/dislike/open controls
		if (child == ((MovieResource) this.items.get(group)).getFiles().size()) {
			// The control row is inflated fresh each time and gets no tag, so it is never reused
			// as a file row: the file branch below inflates a new view whenever the recycled one
			// carries no holder.
			convertView = inflater.inflate(R.layout.full_movie_detail_popup, null);
			TextView tvGood = (TextView) convertView.findViewById(R.id.tvPopupGood);
			TextView tvBad = (TextView) convertView.findViewById(R.id.tvPopupBad);
			ImageView ivGood = (ImageView) convertView.findViewById(R.id.ivPopupGood);
			ImageView ivBad = (ImageView) convertView.findViewById(R.id.ivPopupBad);
			MovieResource movieResource = (MovieResource) this.items.get(group);
			bindVoteState(movieResource, tvGood, ivGood, tvBad, ivBad);
			convertView.findViewById(R.id.layPopupGood).setOnClickListener(new LikeClickListener(this));
			convertView.findViewById(R.id.layPopupBad).setOnClickListener(new DislikeClickListener(this));
			View tvOpen = convertView.findViewById(R.id.layPopupOpen);
			// A flag of "1" hides the open button; the same flag shows the icon on the group row.
			if (((MovieResource) this.items.get(group)).getFlag() != null && ((MovieResource) this.items.get(group)).getFlag().equals("1")) {
				tvOpen.setVisibility(View.GONE);
			} else {
				tvOpen.setVisibility(View.VISIBLE);
			}
			tvOpen.setOnClickListener(new OpenClickListener(this, movieResource));
			return convertView;
		}

		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.full_movie_resource_child, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.item_image);
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.description = (TextView) convertView.findViewById(R.id.item_des);
			viewHolder.description1 = (TextView) convertView.findViewById(R.id.item_des1);
			viewHolder.time = (TextView) convertView.findViewById(R.id.item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		MovieFile file = (MovieFile) ((MovieResource) this.items.get(group)).getFiles().get(child);
		BaseApplication.getInstance().getMainActivity().getImageLoader().displayImage(file.getImageUrl(), viewHolder.image, ImageOptions.forDrawable(R.drawable.image_default));
		viewHolder.name.setText(file.getName());
		// Quality reads as width x height and then the format; for example, 1280, 720 and mp4 give
		// "Quality:1280x720  mp4".
		viewHolder.description.setText("Quality:"+file.getWidth() + "x" + file.getHeight()+"  "+file.getFormat());
		viewHolder.description1.setText("Size:"+file.getSize());
		viewHolder.time.setText(file.getTime());
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// One more than the file count because of the control row, so a resource with no files
		// still expands to show just the controls.
		return ((MovieResource) this.items.get(groupPosition)).getFiles().size() + 1;
	}

	public Object getGroup(int groupPosition) {
		return this.items.get(groupPosition);
	}

	public int getGroupCount() {
		return this.items.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		// Group rows all use one layout, so any recycled view already carries a GroupViewHolder
		// tag.
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.full_movie_resource_group, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.num = (TextView) convertView.findViewById(R.id.item_num);
			viewHolder.description = (TextView) convertView.findViewById(R.id.item_des);
			viewHolder.more = (ImageView) convertView.findViewById(R.id.item_more);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		if (((MovieResource) this.items.get(groupPosition)).getFlag() != null && ((MovieResource) this.items.get(groupPosition)).getFlag().equals("1")) {
			viewHolder.icon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.icon.setVisibility(View.INVISIBLE);
		}
		viewHolder.name.setText(((MovieResource) this.items.get(groupPosition)).getName());
		viewHolder.num.setText(((MovieResource) this.items.get(groupPosition)).getViews() + " views");
		String host = UrlUtils.getHost(((MovieResource) this.items.get(groupPosition)).getUrl());
		// The host line is set only when a host can be parsed from the resource URL.
		if(host!=null){
			viewHolder.description.setText(host);
		}
		// A new listener on each bind captures the current expansion state and the group's
		// position.
		viewHolder.more.setOnClickListener(new ExpandClickListener(this, isExpanded, groupPosition));
		return convertView;
	}

	/**
	 * Reports non-empty even when items holds nothing.
	 */
	public boolean isEmpty() {
		return false;
	}

	public void onGroupCollapsed(int groupPosition) {
	}

	public void onGroupExpanded(int groupPosition) {
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child is selectable, the control row included.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Colours and icons depend on whether MovieJsonParser.containsItem finds the resource id under
	 * movie_like_ids or movie_dislike_ids: orange text with ic_liked or ic_disliked when it is
	 * found, gray with ic_like or ic_dislike otherwise. Both counts come straight from the
	 * resource.
	 */
	private void bindVoteState(MovieResource resource, TextView tvGood, ImageView ivGood, TextView tvBad, ImageView ivBad) {
		if (MovieJsonParser.containsItem("movie_like_ids", resource.getId())) {
			tvGood.setTextColor(resources.getColor(R.color.orange));
			ivGood.setImageResource(R.drawable.ic_liked);
		} else {
			tvGood.setTextColor(resources.getColor(R.color.ogray));
			ivGood.setImageResource(R.drawable.ic_like);
		}
		tvGood.setText(resource.getLikeCount());

		if (MovieJsonParser.containsItem("movie_dislike_ids", resource.getId())) {
			tvBad.setTextColor(resources.getColor(R.color.orange));
			ivBad.setImageResource(R.drawable.ic_disliked);
		} else {
			tvBad.setTextColor(resources.getColor(R.color.ogray));
			ivBad.setImageResource(R.drawable.ic_dislike);
		}
		tvBad.setText(resource.getDislikeCount());
	}

	/**
	 * Views of a group row, cached as the row's tag.
	 */
	class GroupViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView num;
		public TextView description;
		public ImageView more;
	}

	/**
	 * Views of a file row; only file rows carry this tag.
	 */
	class ChildViewHolder {
		public ImageView image;
		public TextView time;
		public TextView name;
		public TextView description;
		public TextView description1;
	}
}
