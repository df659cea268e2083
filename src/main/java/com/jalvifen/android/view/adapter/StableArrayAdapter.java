/*
 * The text-to-index map is built once in the constructor and never changed afterwards, which is
 * what hasStableIds reports. getItemId looks up the current item's text in that map.
 */
package com.jalvifen.android.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * A String adapter whose item ids stay with the items: each text keeps the id of its position in
 * the list given to the constructor. Equal texts share one id.
 */
public class StableArrayAdapter extends ArrayAdapter<String> {

	private HashMap<String, Integer> idMap = new HashMap<String, Integer>();

	public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
		for (int i = 0; i < objects.size(); ++i) {
			// A later duplicate overwrites the earlier index: for A, B, A, the text A gets id 2.
			idMap.put(objects.get(i), i);
		}
	}

	@Override
	public long getItemId(int position) {
		String item = getItem(position);
		return idMap.get(item);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
