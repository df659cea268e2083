/*
 * Shows an array of countries in a list or spinner, using the same list_item_general row with the
 * country name for both the closed view and the drop-down. getItem and getCount are overridden to
 * read the array kept by the constructor. Both view methods go through setUpListItem, which caches
 * the row's text view in a ViewHolder tag.
 */
package com.jalvifen.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.api.dto.Country;

public class CountryArrayAdapter extends ArrayAdapter<Country>{
	
	private Context context;
	private Country[] items;

	public CountryArrayAdapter(Context context, int resourceId, Country[] objects) {
		super(context, resourceId, objects);
		this.context = context;
		this.items = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setUpListItem(position, convertView);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return setUpListItem(position, convertView);
	}
	
	@Override
	public Country getItem(int position) {
		return items[position];
	}
	
	@Override
	public int getCount() {
		return items.length;
	}
	
	/**
	 * A row is inflated only when no recycled view is given. A recycled view must carry the
	 * ViewHolder tag set here, so its text view is reused without another lookup. A null country
	 * skips all of this and returns convertView unchanged, which is null when there is nothing to
	 * recycle.
	 */
	private View setUpListItem(int position, View convertView) {
		View v = convertView;
		Country item = items[position];
		
		ViewHolder holder = new ViewHolder();
		
		if (item != null) {
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(context);
				v = vi.inflate(R.layout.list_item_general, null);

				TextView listItemTextView = (TextView) v.findViewById(R.id.listItemTextView);
				holder.listItemTextView = listItemTextView;

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.listItemTextView.setText(item.getCountryName());
		}
		return v;
	}

	/**
	 * Stored as the row's tag so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		public TextView listItemTextView;
	}	
}
