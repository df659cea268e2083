/*
 * Renders list rows through a holder that each row keeps in its tag, leaving all per-type work to
 * subclasses. getView inflates a row only when no recycled view is given. For a new row it calls
 * createViewHolder, then initViewHolder with a ViewLocator over the row, and stores the holder as
 * the row's tag. Every call then reads the tag back and passes it to assignViewHolder with the
 * item at that position.
 */
package com.jalvifen.android.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalvifen.android.app.R;

import java.util.List;

/**
 * Every row is inflated from repository_list_item_trade, whatever resource the constructor is
 * given. Subclasses only create, set up and fill the holder.
 */
public abstract class RepositoryAdapter<T, TViewHolder> extends ArrayAdapter<T> {
	private final Activity context;
	/**
	 * The same list handed to the superclass; getView reads items from it by position.
	 */
	private final List<T> objects;

	public RepositoryAdapter(Activity context, int resource, List<T> objects) {
		super(context, resource, objects);
		this.context = context;
		this.objects = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		// A recycled row already carries its holder in its tag, so inflation and view lookup run
		// only for new rows.
		if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();				
				rowView = inflater.inflate(R.layout.repository_list_item_trade, null);

				TViewHolder viewHolder = createViewHolder();

				ViewLocator locator = new ViewLocator(rowView);
				
				initViewHolder(viewHolder, locator);

				rowView.setTag(viewHolder);
		}	
		
		// Get the current viewHolder for the view
		@SuppressWarnings("unchecked")
		TViewHolder viewHolder = (TViewHolder)rowView.getTag();

		// Position indexes the list directly and must be below its size.
		T item = objects.get(position);

		assignViewHolder(viewHolder, item);		

		return rowView;
	}

	protected abstract void assignViewHolder(TViewHolder holder, T item);
	protected abstract void initViewHolder(TViewHolder holder, ViewLocator locator);
	protected abstract TViewHolder createViewHolder();

	public class ViewLocator {
		private View view;

		public ViewLocator(View view) { 
			this.view = view;
		}

		/**
		 * The result is cast to whatever type the caller assigns it to, so a wrong type fails at
		 * that assignment, and an id absent from the row gives null.
		 */
		@SuppressWarnings("unchecked")
		public <T> T find(int id) {
			return (T)view.findViewById(id);
		}    
	}

}
