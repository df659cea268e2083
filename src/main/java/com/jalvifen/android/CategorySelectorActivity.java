/*
 * Lets the user pick a category by walking down a category tree, one screen per level. The top
 * screen fetches the whole flat list once, and deeper screens receive it through the intent. Each
 * screen lists only the entries whose parent matches, and map holds the category behind each row.
 * Tapping an entry that has products returns its id and name with RESULT_OK, while tapping any
 * other entry opens a new screen for its children. A RESULT_OK from a child screen is passed up
 * and each level finishes, so the whole chain closes back to the first caller.
 */
package com.jalvifen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.OptionsMenuManager;
import com.jalvifen.api.Api;
import com.jalvifen.model.ListingCategoryPublic;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategorySelectorActivity extends FragmentActivity {

	/**
	 * Flat list of all categories, passed on unchanged to each deeper screen.
	 */
	private ArrayList<ListingCategoryPublic> items;
	private ArrayList<String> spinnerArray;
	/**
	 * Same positions as spinnerArray, so a clicked row position indexes the category behind it,
	 * the All row included.
	 */
	private ArrayList<ListingCategoryPublic> map;
	private ProgressDialog loader;
	private Activity me;
	private ListView list;
	/**
	 * When true, each level starts with an All row; the flag is passed down to every deeper level.
	 */
	private Boolean showAll;		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_selector);
		
		setTitle(getResources().getString(R.string.Category));
		me = this;				
		list = (ListView)findViewById(R.id.categories);
		
		showAll = getIntent().getBooleanExtra("SHOWALL", false);
				
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				ListingCategoryPublic category = map.get(position);
				
				// Only a category marked as having products can be chosen; any other is treated as
				// a branch to open.
				if(category.isHasProducts()){										
					
					Intent resultIntent = new Intent();
					resultIntent.putExtra("categoryId", category.getId());
					resultIntent.putExtra("categoryName", category.getName());
							
					setResult(RESULT_OK, resultIntent);							
					finish();	
				}else{
					Intent intent = new Intent(view.getContext(),CategorySelectorActivity.class);
					intent.putExtra("parent",category.getId());
					intent.putExtra("parentName", category.getName());
					intent.putExtra("SHOWALL",showAll);
					// The full list travels as a serializable extra, so deeper levels make no
					// request.
					intent.putExtra("categories", items);
					startActivityForResult(intent, 0);
					
				}								
			}			
		});
		
		// The extra is present only when another level opened this screen; the top level has none
		// and loads from the server.
		ArrayList<ListingCategoryPublic> cat = (ArrayList<ListingCategoryPublic>)getIntent().getSerializableExtra("categories");
				
		if(cat != null){
			items = cat;
			// Parent 0 is the root, the same level loadItems shows.
			int parent =  getIntent().getIntExtra("parent",0);
			String parentName =  getIntent().getStringExtra("parentName");
			
			showParent(parent, parentName);
		}else{
			loadItems();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a choice is passed up; a child closed with back returns another code, and this
		// level stays open.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK, data);
			finish();
		}				
	}
		
	/**
	 * Rebuilds the rows and map for one parent id, keeping the order of items.
	 */
	private void showParent(int parent, String parentName){
		spinnerArray = new ArrayList<String>();	
		map = new ArrayList<ListingCategoryPublic>();
		
		// The All row is marked as having products, so tapping it returns at once. At the root it
		// carries id -1 and the name All; below the root it carries the parent's own id and name,
		// so it picks the current parent.
		if(showAll){
			ListingCategoryPublic cat = new ListingCategoryPublic();						
			cat.setHasProducts(true);
			
			spinnerArray.add("All");
			
			if(parentName == null){
				cat.setName("All");
				cat.setId(-1);
			}else{
				cat.setName(parentName);
				cat.setId(parent);				
			}
			
			map.add(cat);
		}
						
		for(ListingCategoryPublic category : items){			
			// Example: with parent 3 only categories whose parent is 3 are listed, and at the
			// root, parent 0, only the top-level ones.
			if(category.getParent() == parent){	
				spinnerArray.add(category.getName());
				map.add(category);
			}			
		}
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				me, android.R.layout.simple_spinner_dropdown_item, 
				spinnerArray);
		
		list.setAdapter(spinnerArrayAdapter);
	}
		
	private void loadItems(){		
		loader = ProgressDialog.show(me, getResources().getString(R.string.PleaseWait), "");

		Api.getListingService().getAllCategories(new Callback<ArrayList<ListingCategoryPublic>>() {

			@Override
			public void success(ArrayList<ListingCategoryPublic> categories,
					Response response) {
				loader.dismiss();				
				items = categories;				
				showParent(0, null);				
			}
	
			@Override
			public void failure(RetrofitError retrofitError) {
				// On failure the list stays empty and the screen stays open behind a toast.
				loader.dismiss();
				
				Toast toast = Toast.makeText(me, getResources().getString(R.string.CouldNotGetCatagories), Toast.LENGTH_LONG);
				toast.show();
			}
		});				
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		return OptionsMenuManager.itemSelected(this, item);		
	}
	
	@Override
	 public void onStart() {
	   super.onStart();
	   EasyTracker.getInstance(this).activityStart(this); 
	 }

	 @Override
	 public void onStop() {
	   super.onStop();
	   EasyTracker.getInstance(this).activityStop(this);
	 }

	public interface CategorySelectedListener {

		public void Category(final String categoryName, final int categoryId);  
	}		
}
