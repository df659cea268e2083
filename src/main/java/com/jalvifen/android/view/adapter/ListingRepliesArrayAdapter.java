/*
 * Lists replies to a listing, each row showing the replier's profile image, username, message and
 * formatted creation date. The constructor initialises TSImageLoader and keeps the list. getView
 * recycles rows through a ViewHolder tag and rebinds all of them on every call. Each row gets a
 * click listener that opens UserActivity for the replier's user id.
 */
package com.jalvifen.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvifen.android.UserActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.TSImageLoader;
import com.jalvifen.android.view.model.ListingRepliesResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListingRepliesArrayAdapter extends ArrayAdapter<ListingRepliesResult> {

	private Context context;
	private List<ListingRepliesResult> items;
	/**
	 * Created on the first getView and then shared by every row. The pattern gives an abbreviated
	 * month, two-digit day and four-digit year in the default locale.
	 */
	SimpleDateFormat dateFormat;

	public ListingRepliesArrayAdapter(Context context, List<ListingRepliesResult> objects) {
		super(context, R.layout.list_item_replies, objects);
		this.context = context;
		this.items = objects;

		TSImageLoader.init(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = convertView;
		
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("MMM dd, yyyy");
		}

		if (view == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			view = vi.inflate(R.layout.list_item_replies, null);

			ImageView profileImageImageView = (ImageView) view.findViewById(R.id.profileImageImageView);
			TextView usernameTextView = (TextView) view.findViewById(R.id.usernameTextView);
			TextView messageTextView = (TextView) view.findViewById(R.id.messageTextView);
			TextView createDateTextView = (TextView) view.findViewById(R.id.createDateTextView);

			holder.imageView = profileImageImageView;
			holder.usernameTextView = usernameTextView;
			holder.messageTextView = messageTextView;
			holder.createDateTextView = createDateTextView;

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Display photo
		if (items.get(position).getProfileImage() != null) {
			TSImageLoader.displayImage(items.get(position).getProfileImage(), holder.imageView);
		}
		// if no photo, then check gender
		else if (items.get(position).getIsUserFemale()) {
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.userfemale));
		}
		// male
		else {
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.usermale));
		}

		// Open user on click
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), UserActivity.class);
				// UserActivity reads the id under the "USERID" extra key, so the two names must
				// match.
				i.putExtra("USERID", items.get(position).getUserId());
				v.getContext().startActivity(i);
			}
		});

		// Username
		String username = items.get(position).getUsername();
		holder.usernameTextView.setText(username);

		// Message
		String message = items.get(position).getMessage();
		holder.messageTextView.setText(message);

		// CreateDate
		Date createDate = items.get(position).getCreateDate();
		// A null date leaves the text unchanged, so a recycled row keeps the date of the reply it
		// showed before.
		if (createDate != null)
			holder.createDateTextView.setText(dateFormat.format(createDate));

		return view;
	}

	/**
	 * Static, so it holds no reference to the adapter; it is stored as the row tag.
	 */
	private static class ViewHolder {
		public ImageView imageView;
		public TextView usernameTextView;
		public TextView createDateTextView;
		public TextView messageTextView;
	}
}
