/*
 * Renders the user's own listings as rows with an image, a title, a price and a size, logging each
 * bind. The constructor initialises TSImageLoader before the first row is drawn and keeps the
 * caller's list. getView inflates list_item_listing only when no recycled row is given and caches
 * the four views in a ViewHolder tag. It then fills every field from the result at that position.
 */
package com.jalvifen.android.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.TSImageLoader;
import com.jalvifen.android.view.model.MyListingsResult;

import java.util.List;

public class MyListingsArrayAdapter extends ArrayAdapter<MyListingsResult> {

	/**
	 * Log tag for the Log.i calls in getView.
	 */
	static final String TAG = "MyListingsArrayAdapter";

	private Context context;
	private List<MyListingsResult> items;

	public MyListingsArrayAdapter(Context context, List<MyListingsResult> objects) {
		super(context, R.layout.list_item_listing, objects);
		TSImageLoader.init(context);

		this.context = context;
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Logs on every bind, so scrolling writes one line per row shown.
		Log.i(TAG, "getView: " + position);
		
		ViewHolder holder = new ViewHolder();
		View view = convertView;

		if (view == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			view = vi.inflate(R.layout.list_item_listing, null);

			// Looks up the my-listings view ids inside list_item_listing; findViewById returns
			// null for any id the layout lacks.
			ImageView imageView = (ImageView) view.findViewById(R.id.myListingImageView);
			TextView titleTextView = (TextView) view.findViewById(R.id.myListingsTitle);
			TextView priceTextView = (TextView) view.findViewById(R.id.myListingsPrice);
			TextView sizeTextView = (TextView) view.findViewById(R.id.myListingsSize);

			holder.imageView = imageView;
			holder.titleTextView = titleTextView;
			holder.priceTextView = priceTextView;
			holder.sizeTextView = sizeTextView;

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Image view
		TSImageLoader.displayImage(items.get(position).getImageUrl(), holder.imageView);

		// Title
		String brand = items.get(position).getBrand();
		String itemType = items.get(position).getItemType();
		// Brand first, then item type, joined by a space; a null value prints as "null" through
		// %s.
		holder.titleTextView.setText(String.format("%s %s", brand, itemType));

		// Price
		String price = items.get(position).getPrice();
		holder.priceTextView.setText(price);

		// Size
		String size = items.get(position).getSize();
		holder.sizeTextView.setText(size);
		
		// Logs the bound price and size alongside the earlier position line.
		Log.i(TAG, "price: " + price + ", size: " + size);

		return view;
	}

	private class ViewHolder {
		public ImageView imageView;
		public TextView titleTextView;
		public TextView priceTextView;
		public TextView sizeTextView;
	}
}
