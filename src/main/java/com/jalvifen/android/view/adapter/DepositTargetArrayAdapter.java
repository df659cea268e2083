/*
 * Shows an array of deposit targets by name in a list or spinner, with the list_item_general row
 * for both the closed view and the drop-down entries. getItem and getCount are overridden to read
 * the array passed to the constructor. Both view methods share setUpListItem, which keeps each
 * row's text view in a ViewHolder tag.
 */
package com.jalvifen.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.model.DepositTarget;

public class DepositTargetArrayAdapter extends ArrayAdapter<DepositTarget> {

	private Context context;
	private DepositTarget[] items;

	public DepositTargetArrayAdapter(Context context, int resourceId, DepositTarget[] items) {
		super(context, resourceId, items);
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
	public DepositTarget getItem(int position) {
		return items[position];
	}

	@Override
	public int getCount() {
		return items.length;
	}

	/**
	 * Inflates only when convertView is null, otherwise reads back the ViewHolder tag that this
	 * method put on the recycled row. For a null target nothing is inflated or set, and
	 * convertView is returned as given, possibly null.
	 */
	private View setUpListItem(int position, View convertView) {
		View v = convertView;
		DepositTarget item = items[position];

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

			holder.listItemTextView.setText(item.getName());
		}
		return v;
	}

	/**
	 * Row tag holding the looked-up text view so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public TextView listItemTextView;
	}
}
