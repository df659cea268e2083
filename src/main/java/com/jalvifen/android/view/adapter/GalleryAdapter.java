/*
 * Backs each position with its URL from the given list and inflates list_item_gallery_image only
 * when there is no view to recycle, caching the ImageView in a tagged ViewHolder. getView either
 * hands the URL to TSImageLoader or sets the placeholder. The list is held by reference, not
 * copied.
 */
package com.jalvifen.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.TSImageLoader;

import java.util.List;

/**
 * One image per URL, for a Gallery. A null or empty URL shows the nopicture drawable.
 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private List<String> urls;

	public GalleryAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;

		// Sets the loader up early with this context; displayImage would otherwise do it on the
		// first image.
		TSImageLoader.init(context);
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the URL in it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(context);
			v = vi.inflate(R.layout.list_item_gallery_image, parent, false);

			holder = new ViewHolder();
			holder.imageView = (ImageView) v.findViewById(R.id.image);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		String imageUrl = urls.get(position);
		if (imageUrl != null && !imageUrl.equals("")) {
			TSImageLoader.displayImage(imageUrl, holder.imageView);
		} else {
			// Set explicitly, or a recycled view would keep the previous image.
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.nopicture));
		}

		return v;
	}

	private static class ViewHolder {
		public ImageView imageView;
	}
}
