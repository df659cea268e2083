/*
 * Shows search results as grid cells, each with a picture, brand and item type, price and size.
 * The constructor initialises the image loader with the context before any cell is drawn. getView
 * inflates a cell and stores its four views in a holder tag only when no recycled cell is given.
 * It then fills those views from the result at the position.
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
import com.jalvifen.android.util.TSImageLoader;
import com.jalvifen.android.view.model.SearchResult;

import java.util.List;

public class SearchResultForGridViewArrayAdapter extends ArrayAdapter<SearchResult> {
	  	  
	  private List<SearchResult> items; 

	  public SearchResultForGridViewArrayAdapter(Context context,  List<SearchResult> items) {
	    super(context, R.layout.search_result_list_item2, items);
	    this.items = items;
	    TSImageLoader.init(context);
	  }
	  
	  private static class ViewHolder {		
		  public ImageView imageView;
		  public TextView descriptionTextView;
		  public TextView priceTextView;
		  public TextView sizeTextView;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		  // A holder is built on every call but kept only for new cells; a recycled cell swaps in
		  // the one from its tag.
		  ViewHolder holder = new ViewHolder();
		  View v = convertView;
		  SearchResult p = items.get(position);
	    
		  // For a null result nothing is inflated or filled, and convertView, which may be null,
		  // is returned as is.
		  if (p != null) {
			 
			        if (v == null) {
			            v = LayoutInflater.from(getContext()).inflate(R.layout.search_result_list_item2, null);
			            ImageView imageView = (ImageView)v.findViewById(R.id.myImageView);
			            TextView descriptionTextView = (TextView)v.findViewById(R.id.descriptionTextView);
			            TextView priceTextView = (TextView)v.findViewById(R.id.priceTextView);
			            TextView sizeTextView = (TextView)v.findViewById(R.id.sizeTextView);
			            holder.imageView = imageView;
			            holder.descriptionTextView = descriptionTextView;
			            holder.priceTextView = priceTextView;
			            holder.sizeTextView = sizeTextView;
			            v.setTag(holder);
			        } else {
			            holder = (ViewHolder)v.getTag();
			        }
			        
			        String imageUrl = p.getImageUrl(); 
					// A null or empty URL shows the nopicture drawable, which also clears a
					// recycled cell still showing an earlier result's picture.
					if (imageUrl != null && !imageUrl.equals("")) {
						TSImageLoader.displayImage(imageUrl, holder.imageView);
					} else {
						holder.imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.nopicture));
					}
			        // Brand and item type are joined by a single space, so brand "Acme" and type
			        // "Coat" show "Acme Coat".
			        holder.descriptionTextView.setText(p.getListing().getBrand() + " " + p.getListing().getItemType());   
			        holder.priceTextView.setText(p.getListing().getPrice());
			        holder.sizeTextView.setText(p.getListing().getItemSize());
		   
		  }
	 
		  return v;
	  }

}
