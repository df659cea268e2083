/*
 * Renders listings as rows of the list_item_listing layout, each with a thumbnail, a title, a
 * price and a size. The constructor keeps the caller's list and initialises TSImageLoader so
 * getView can hand image URLs to it. getView inflates a row only when none is recycled, caches its
 * four views in a ViewHolder tag, and then fills them from the listing at that position.
 */
package com.jalvifen.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.TSImageLoader;
import com.jalvifen.model.ImageUriSet;
import com.jalvifen.model.ListingExt;

import java.util.ArrayList;
import java.util.List;

public class ListingExtArrayAdapter extends ArrayAdapter<ListingExt> {
	
	private List<ListingExt> items;

	public ListingExtArrayAdapter(Context context, List<ListingExt> objects) {
		super(context, R.layout.list_item_listing, objects);
		this.items = objects;
		
		TSImageLoader.init(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		ListingExt p = items.get(position);
		
		ViewHolder holder = new ViewHolder();

		// A null listing leaves convertView untouched and returns it, possibly null.
		if (p != null) {
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(getContext());
				v = vi.inflate(R.layout.list_item_listing, null);

				ImageView imageView = (ImageView) v.findViewById(R.id.searchResultImageView);
				TextView titleTextView = (TextView) v.findViewById(R.id.title);
				TextView priceTextView = (TextView) v.findViewById(R.id.priceTextView);
				TextView sizeTextView = (TextView) v.findViewById(R.id.sizeTextView);
				
				holder.imageView = imageView;
				holder.titleTextView = titleTextView;
				holder.priceTextView = priceTextView;
				holder.sizeTextView = sizeTextView;

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// Uses the 175x175 thumbnail of the first image set. With no image sets, or a null or
			// empty thumbnail URI, the nopicture drawable is set instead. That also replaces
			// whatever image a recycled row still shows.
			String imageUrl = "";
			ArrayList<ImageUriSet> imageUriSets = p.getListing().getImageUriSet();
			if (imageUriSets != null && imageUriSets.size() > 0)
				imageUrl = imageUriSets.get(0).getThumbnail175x175Uri();

			if (imageUrl != null && !imageUrl.equals("")) {
				TSImageLoader.displayImage(imageUrl, holder.imageView);
			}
			else {
				holder.imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.nopicture));
			}
			
			// Item type, a space, then brand. A null part prints as "null" through string
			// concatenation.
			holder.titleTextView.setText(p.getListing().getItemType() + " " + p.getListing().getBrand());
			holder.priceTextView.setText(p.getListing().getPrice());
			holder.sizeTextView.setText(p.getListing().getItemSize());
			
		}

		return v;
	}
	
	private class ViewHolder {
		public ImageView imageView;
		public TextView titleTextView;
		public TextView priceTextView;
		public TextView sizeTextView;
	}
}
