/*
 * Fills RepositoryAdapter's three hooks for ListingExt rows. createViewHolder makes an empty
 * holder, initViewHolder finds its two TextViews through the locator, and assignViewHolder copies
 * the listing's brand and item type into them.
 */
package com.jalvifen.android.view.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.model.ListingExt;

import java.util.List;

/**
 * Binds brand and item type for each listing. RepositoryAdapter handles view lookup and reuse.
 */
public class ListingExtRepositoryAdapter extends RepositoryAdapter<ListingExt, ListingExtRepositoryAdapter.ViewHolder> {

	public ListingExtRepositoryAdapter(Activity context, int resource, List<ListingExt> listingExtList) {
		super(context, resource, listingExtList);
	}

	@Override
	protected void assignViewHolder(ViewHolder viewHolder, ListingExt item) {
		// Both values are read through getListing, so every item must have its listing set.
		viewHolder.brand.setText(item.getListing().getBrand());
		viewHolder.itemType.setText(item.getListing().getItemType());
	}

	@Override
	protected void initViewHolder(ViewHolder viewHolder, RepositoryAdapter<ListingExt, ViewHolder>.ViewLocator locator) {
		viewHolder.brand = locator.<TextView>find(R.id.brandTextView);
		viewHolder.itemType = locator.<TextView>find(R.id.itemTypeTextView);
	}

	@Override
	protected ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	/**
	 * Holds the two row views that initViewHolder finds once and assignViewHolder writes to.
	 */
	public class ViewHolder {
		public TextView brand;
		public TextView itemType;
	}

}
