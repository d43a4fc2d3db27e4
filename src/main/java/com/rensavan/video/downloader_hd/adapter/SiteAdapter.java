/*
 * Adapts a list of site entries for a list view, showing each entry's name with an icon taken from
 * bundled drawables. getView reuses recycled rows through a holder kept in the view tag and sets
 * the name. It then tests the displayed text against a fixed chain of site names and loads the
 * first matching drawable with Glide.
 */
package com.rensavan.video.downloader_hd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.model.SiteEntry;

import java.util.ArrayList;

public class SiteAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SiteEntry> suggestions;

	/**
	 * Reassigned on every getView call, so it only holds the row currently being bound.
	 */
	SuggestionViewHolder holder;
	private Context context;

	@SuppressLint("WrongConstant")
	public SiteAdapter(ArrayList<SiteEntry> suggestions, Context context) {
		this.suggestions = suggestions;
		this.context = context;
		// The literal equals Context.LAYOUT_INFLATER_SERVICE, hence the suppressed WrongConstant
		// check.
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	public int getCount() {
		return suggestions.size();
	}

	public Object getItem(int position) {
		return suggestions.get(position);
	}

	public long getItemId(int position) {
		return (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_suggestion, null);
			holder = new SuggestionViewHolder();
			holder.background = (LinearLayout) convertView.findViewById(R.id.tv_background_suggestions);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name_web_suggestions);
			holder.thumb = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (SuggestionViewHolder) convertView.getTag();
		}
		holder.name.setText(suggestions.get(position).getName());
		// The checks are case-sensitive substring tests taken in order, and the first hit wins.
		// "Facebook Videos" gets the Facebook icon. A name containing both "Vimeo" and "Browser"
		// gets the Vimeo icon. "facebook" in lower case matches nothing.
		if (holder.name.getText().toString().contains("Facebook")) {
			// The resource id is boxed to Integer so Glide loads it as a drawable resource rather
			// than as a path.
			Glide.with(context).load(Integer.valueOf(R.drawable.facebook)).into(holder.thumb);

		} else if (holder.name.getText().toString().contains("Twitter")) {
			Glide.with(context).load(Integer.valueOf(R.drawable.twitter)).into(holder.thumb);

		} else if (holder.name.getText().toString().contains("Vimeo")) {
			Glide.with(context).load(Integer.valueOf(R.drawable.vimeo)).into(holder.thumb);

		} else if (holder.name.getText().toString().contains("Instagram")) {
			Glide.with(context).load(Integer.valueOf(R.drawable.insta)).into(holder.thumb);
		} else if (holder.name.getText().toString().contains("Dailymotion")) {
			Glide.with(context).load(Integer.valueOf(R.drawable.dailymotion)).into(holder.thumb);
		} else if (holder.name.getText().toString().contains("Veoh")) {
			Glide.with(context).load(Integer.valueOf(R.drawable.veoh)).into(holder.thumb);
		} else if (holder.name.getText().toString().contains("Tumblr")) {
			Glide.with(context).load(Integer.valueOf(R.drawable.tmblur)).into(holder.thumb);
		} else if (holder.name.getText().toString().contains("9gag")) {
			Glide.with(context).load(Integer.valueOf(R.drawable.gag)).into(holder.thumb);
		} else if (holder.name.getText().toString().contains("Liveleak")) {
			Glide.with(context).load(Integer.valueOf(R.drawable.liveleak)).into(holder.thumb);
		} else if (holder.name.getText().toString().contains("Browser")) {
			// When no name matches, no load is started and the thumbnail view is left as it is.
			Glide.with(context).load(Integer.valueOf(R.drawable.browseicon)).into(holder.thumb);
		}

		return convertView;
	}

	private static class SuggestionViewHolder {
		LinearLayout background;
		public ImageView thumb;
		TextView name;

	}
}
