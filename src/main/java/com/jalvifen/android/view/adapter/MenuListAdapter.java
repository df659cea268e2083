/*
 * Binds each MenuListItem's icon resource and label into a row inflated from the layout passed in.
 * It reuses convertView and a tagged ViewHolder, so findViewById runs once per row view.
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
import com.jalvifen.android.view.model.MenuListItem;
import com.jalvifen.android.view.model.MenuListItemCollection;

/**
 * Drawer rows, each an icon and a label, inflated from the given row layout (menulistitem).
 */
public class MenuListAdapter extends ArrayAdapter<MenuListItem> {

	/**
	 * Kept because ArrayAdapter does not expose the resource it was given, and getView inflates
	 * that resource itself.
	 */
	private int resource;

	public MenuListAdapter(Context context, int resource, MenuListItemCollection items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		// A null convertView means there is no row to recycle; the holder is made and tagged only
		// then, so every recycled view carries one.
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(resource, parent, false);

			holder = new ViewHolder();
			holder.iconImageView = (ImageView) v.findViewById(R.id.iconImageView);
			holder.labelTextView = (TextView) v.findViewById(R.id.label);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		MenuListItem item = getItem(position);
		holder.iconImageView.setImageResource(item.getIcon());
		holder.labelTextView.setText(item.getLabel());

		return v;
	}

	private static class ViewHolder {
		public ImageView iconImageView;
		public TextView labelTextView;
	}
}
