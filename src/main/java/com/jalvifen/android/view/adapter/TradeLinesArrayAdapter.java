/*
 * Keeps its own reference to the list it passes to ArrayAdapter and reads lines from it by
 * position. Rows are inflated from item_trade once per recycled view, with the two TextViews
 * cached in a tagged ViewHolder.
 */
package com.jalvifen.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.api.dto.TSApiSubOrderLine;

import java.util.List;

/**
 * Each line of a trade shows what was traded and the line amount, inflated from item_trade. A
 * quantity above one is put before the description, as in "2 x Jacket".
 */
public class TradeLinesArrayAdapter extends ArrayAdapter<TSApiSubOrderLine> {

	private List<TSApiSubOrderLine> items;

	public TradeLinesArrayAdapter(Context context, List<TSApiSubOrderLine> objects) {
		super(context, R.layout.item_trade, objects);
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		// Inflated only when there is no view to recycle; the holder then saves both lookups for
		// later reuse.
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.item_trade, parent, false);

			holder = new ViewHolder();
			holder.descriptionTextView = (TextView) v.findViewById(R.id.descriptionTextView);
			holder.amountTextView = (TextView) v.findViewById(R.id.amountTextView);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// items is the same list that was passed to super, so a position indexes both alike.
		TSApiSubOrderLine line = items.get(position);

		String description = line.getDescription();
		// Quantity 3 with Shirt gives 3 x Shirt; a quantity of 1 or below shows the description
		// alone.
		if (line.getQuantity() > 1)
			description = line.getQuantity() + " x " + description;
		holder.descriptionTextView.setText(description);
		holder.amountTextView.setText(line.getAmount());

		return v;
	}

	private static class ViewHolder {
		public TextView descriptionTextView;
		public TextView amountTextView;
	}
}
