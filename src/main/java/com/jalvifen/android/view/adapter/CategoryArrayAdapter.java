/*
 * Binds a list of listing categories to rows built from the list_item_listings layout, writing
 * each category's name into the title view. The constructor keeps the caller's list and
 * initialises TSImageLoader with the context. getView reads the entry at the given position from
 * that list and inflates a new row only when the list view passes no recycled one.
 */
package com.jalvifen.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.TSImageLoader;
import com.jalvifen.model.ListingCategoryPublic;

import java.util.List;

public class CategoryArrayAdapter extends ArrayAdapter<ListingCategoryPublic> {
	
	private List<ListingCategoryPublic> items;

	public CategoryArrayAdapter(Context context, List<ListingCategoryPublic> objects) {
		super(context, R.layout.list_item_listings, objects);
		this.items = objects;
		
		TSImageLoader.init(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.list_item_listings, null);
		}

		ListingCategoryPublic ext = items.get(position);

		// A null entry skips all binding, so the row comes back as freshly inflated or, if
		// recycled, still showing the previous category's name.
		if (ext != null) {
			TextView titleTextView = (TextView) v.findViewById(R.id.title);
			TextView view = (TextView) v.findViewById(R.id.description);
			
			if (titleTextView != null) 
				titleTextView.setText(ext.getName());							
		}

		return v;
	}

}
