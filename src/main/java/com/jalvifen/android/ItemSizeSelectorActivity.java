/*
 * Lets the user choose how an item's size is given, for the category id passed in the launching
 * intent. queryCall asks the API for that category's sizes, and its callback fills
 * selectorListOptions and the size lists before dataBind shows the options in the list view. A
 * simple-sizes option and an extended-sizes option appear only when the response carries the
 * matching list; manual input is added last after any non-null result, and also on failure. If the
 * response or its result is null, nothing is bound and the list stays empty. Picking an option
 * hides the list and either shows a size fragment in content_frame or finishes at once with
 * ITEMSIZE_INPUT_MANUALLY through setSelectedItemSize.
 */
package com.jalvifen.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.Helper;
import com.jalvifen.android.util.OptionsMenuManager;
import com.jalvifen.android.view.fragment.ItemSizesFragment;
import com.jalvifen.android.view.fragment.ItemSizesFragment2;
import com.jalvifen.api.Api;
import com.jalvifen.api.dto.TSApiCategorySizes;
import com.jalvifen.api.dto.TSApiExtendedSize;
import com.jalvifen.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ItemSizeSelectorActivity extends FragmentActivity{

    private ListView selectorList;
    /**
     * Labels shown in the list, in display order; the click handler matches the picked label
     * against the same resource strings to decide what to do.
     */
    private List<String> selectorListOptions = new ArrayList<String>();
    /**
     * Replaced by the response's list, which may be null, and handed whole to ItemSizesFragment2.
     */
    private List<TSApiExtendedSize> extendedSizes= new ArrayList<TSApiExtendedSize>();
    private List<String> simpleSizeList = new ArrayList<>();

    /**
     * Flattened extended sizes: each measurement name followed by its values, so a name "Waist"
     * with values "30" and "32" adds three entries.
     */
    private List<String> extendedSizeList = new ArrayList<String>();
    /**
     * Result value returned when the user picks manual input instead of a listed size.
     */
    public static final String ITEMSIZE_INPUT_MANUALLY="ITEMSIZE_INPUT_MANUALLY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itemsize_selector);

        setTitle(getResources().getString(R.string.ChooseItemSize));
        selectorList=(android.widget.ListView) findViewById(android.R.id.list);

        // Falls back to category 0 when the extra is missing.
        int categoryId=getIntent().getIntExtra("create_listing_fragment_categoryId",0);
        // The request is asynchronous; the list stays empty until a callback binds it.
        queryCall(categoryId);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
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

    private void queryCall(int categoryId) {
        Api.getNewApiService().CategorySizes(categoryId, new retrofit.Callback<ApiResponse<TSApiCategorySizes>>() {

            @Override
            public void success(ApiResponse<TSApiCategorySizes> tsApiCategorySizesApiResponse, Response response) {
                if (tsApiCategorySizesApiResponse != null){
                    TSApiCategorySizes categorySizes = tsApiCategorySizesApiResponse.getResult();
                    if (categorySizes!=null){
                        if(categorySizes.getSimpleSizes()!=null)
                        {
                            // Added before the extended label, so simple sizes are listed first.
                            selectorListOptions.add(getResources().getString(R.string.ItemSizeSimpleSizes));
                            simpleSizeList=categorySizes.getSimpleSizes();
                        }
                        extendedSizes=categorySizes.getExtendedSizes();


                        if(extendedSizes!=null)
                        {
                            selectorListOptions.add(getResources().getString(R.string.ItemSizeExtendedSizes));
                            List<String> tempList;
                            // Each extended size becomes its name followed by its values in one
                            // temporary list, which is then appended to extendedSizeList.
                            for(TSApiExtendedSize extendedSize:extendedSizes){
                                tempList=new ArrayList<String>();
                                tempList.add(extendedSize.getMeasurementName());
                                for(String value:extendedSize.getMeasurementValues())
                                    tempList.add(value);
                                extendedSizeList.addAll(tempList);
                            }
                        }

                        // Manual input is always the last option after a non-null result.
                        selectorListOptions.add(getResources().getString(R.string.ItemSizeInputManually));
                        // The separator travels through dataBind into the click listener, where
                        // only the extended-sizes branch passes it on.
                        dataBind(categorySizes.getExtendedSizeComponentSeparator());

                    }
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                // The failure is logged, and the list is bound with manual input only.
                Log.e("THD","failure");
                selectorListOptions.add(getResources().getString(R.string.ItemSizeInputManually));
                // No separator is available here, and the extended option was never added, so the
                // null is never handed to a fragment.
                dataBind(null);
            }
        });

    }

    private void dataBind(String extendedSizeComponentSeparator){
        String[] options= Helper.ToStringArray(selectorListOptions);

        ArrayAdapter<String> ad=new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                options);

        // The adapter holds a copy of the labels as they are at this moment.
        selectorList.setAdapter(ad);
      selectorList.setOnItemClickListener(new ListView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
              // The list is hidden for every choice, including manual input, which then finishes
              // the activity.
              selectorList.setVisibility(View.GONE);


              FragmentManager fragmentManager=getSupportFragmentManager();
              // The adapter item is the label string itself.
              String selectedOption=(String)selectorList.getItemAtPosition(position);

              if(selectedOption.equals(getResources().getString(R.string.ItemSizeSimpleSizes))){
                  ItemSizesFragment fragment=new ItemSizesFragment();
                  fragment.setItemSizeOptions(simpleSizeList);
                  fragmentManager.beginTransaction()
                          .replace(R.id.content_frame,fragment)
                          .commit();

              }
              else if(selectedOption.equals(getResources().getString(R.string.ItemSizeExtendedSizes))){
                  ItemSizesFragment2 fragment2=new ItemSizesFragment2();
                  fragment2.setItemSizeOptions(extendedSizes);
                  fragment2.setExtendedSizesComponentSeparator(extendedSizeComponentSeparator);
                  fragmentManager.beginTransaction()
                          .replace(R.id.content_frame,fragment2)
                          .commit();

              }
              else{
                  setSelectedItemSize(ITEMSIZE_INPUT_MANUALLY);


              }

          }
      });

    }

    public void setSelectedItemSize(String selectedItemSize){
        // The launching intent is reused as the result, so its extras, such as the category id, go
        // back together with the chosen size.
        Intent intent = getIntent();
        intent.putExtra("Selected_Size_ItemSize_Fragment",selectedItemSize);
        setResult(RESULT_OK,intent);
        finish();
    }
}
