/*
 * Shows users by user name, for a list or a spinner, from a fixed array. getView and
 * getDropDownView both go through setUpListItem, so closed and drop-down rows look alike. getItem
 * and getCount read the array kept here. New rows are inflated from list_item_general and keep
 * their text view in a holder tag.
 */
package com.jalvifen.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.api.dto.TSApiUserSimple;

public class UserArrayAdapter extends ArrayAdapter<TSApiUserSimple> {

	private Context context;
	private TSApiUserSimple[] items;

	public UserArrayAdapter(Context context, int textViewResourceId,
			TSApiUserSimple[] items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;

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
	public TSApiUserSimple getItem(int position) {
		// Indexes the array directly, so a position outside 0 to length - 1 throws
		// ArrayIndexOutOfBoundsException.
		return items[position];
	}

	@Override
	public int getCount() {
		// The row count is the array length, null entries included.
		return items.length;
	}

	private class ViewHolder {
		public TextView listItemTextView;
	}

	private View setUpListItem(int position, View convertView) {
		View v = convertView;
		TSApiUserSimple item = items[position];
		// Replaced by the tagged holder when the row is recycled.
		ViewHolder holder = new ViewHolder();
		// A null entry leaves the row unfilled and returns convertView as given, which may be
		// null.
		if (item != null) {
			if (v == null) {
				v = LayoutInflater.from(context).inflate(
						R.layout.list_item_general, null);
				TextView listItemTextView = (TextView) v
						.findViewById(R.id.listItemTextView);
				holder.listItemTextView = listItemTextView;
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.listItemTextView.setText(item.getUserName());
		}
		return v;
	}

}
