/*
 * Shows trades as rows of the list_item_my_trade layout with five text fields: note, username, log
 * date, amount and status message. The constructor only keeps the caller's list; no image loading
 * is involved. getView inflates a row when none is recycled, stores the five text views in a
 * ViewHolder tag, and on every call rewrites all five from the trade at that position.
 * MyTradesScrollListener appends further pages to this adapter through add.
 */
package com.jalvifen.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.api.dto.TSApiTrade;

import java.util.List;

public class MyTradesArrayAdapter extends ArrayAdapter<TSApiTrade> {
	
	private List<TSApiTrade> items;

	public MyTradesArrayAdapter(Context context, List<TSApiTrade> objects) {
		super(context, R.layout.list_item_my_trade, objects);
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is used only for a newly inflated row; a recycled row supplies its own
		// through the tag.
		ViewHolder holder = new ViewHolder();
		View view = convertView;

		if (view == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			view = vi.inflate(R.layout.list_item_my_trade, null);

			TextView noteTextView = (TextView) view.findViewById(R.id.noteTextView);					
			TextView usernameTextView = (TextView) view.findViewById(R.id.usernameTextView);
			TextView logDateTextView = (TextView) view.findViewById(R.id.logDateTextView);
			TextView amountTextView = (TextView) view.findViewById(R.id.amountTextView);
			TextView statusMessageTextView = (TextView) view.findViewById(R.id.statusMessageTextView);

			holder.noteTextView = noteTextView;
			holder.usernameTextView = usernameTextView;
			holder.logDateTextView = logDateTextView;
			holder.amountTextView = amountTextView;
			holder.statusMessageTextView = statusMessageTextView;

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Note text view
		String note = items.get(position).getNote();
		// All five fields are set on every bind, so nothing from a recycled row's earlier trade
		// stays visible.
		holder.noteTextView.setText(note);
		
		// User name
		String userName = items.get(position).getUserName();
		holder.usernameTextView.setText(userName);
		
		// Date text view
		holder.logDateTextView.setText(items.get(position).getLogDate());
		
		// amount text view
		holder.amountTextView.setText(items.get(position).getAmount());
		
		// Status message
		String statusMessage = items.get(position).getStatusMessage();
		holder.statusMessageTextView.setText(statusMessage);
		
		return view;
	}

	/**
	 * Row tag caching the five text views.
	 */
	private class ViewHolder {
		public TextView noteTextView;
		public TextView usernameTextView;
		public TextView logDateTextView;
		public TextView amountTextView;
		public TextView statusMessageTextView;
	}
}
