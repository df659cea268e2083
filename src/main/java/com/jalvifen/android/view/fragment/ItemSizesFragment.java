/*
 * Turns the options list into an array adapter for a GridView when the view is created. On a tap,
 * it looks up the size in the same list by position and passes it to the host activity. The host
 * must be an ItemSizeSelectorActivity, because the click handler casts getActivity to it.
 */
package com.jalvifen.android.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.jalvifen.android.ItemSizeSelectorActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the simple sizes in a grid. Tapping one returns it through the host's setSelectedItemSize.
 */
public class ItemSizesFragment extends Fragment {

    private List<String> itemSizeOptions; // the simple sizes, eg S, M, L

    /**
     * Starts as an empty list, so if no options are set before the view is created, the grid is
     * empty.
     */
    public ItemSizesFragment() {
        itemSizeOptions = new ArrayList<String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itemsizes, container, false);

        GridView gridView = (GridView) view.findViewById(R.id.gridView1);
        // The grid shows what the list holds at this moment, and the click handler later indexes
        // that same list by the tapped position.
        gridView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Helper.ToStringArray(itemSizeOptions)));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                ((ItemSizeSelectorActivity) getActivity()).setSelectedItemSize(itemSizeOptions.get(position));
            }
        });

        return view;
    }

    /**
     * Must be called before onCreateView, because the grid is filled only there.
     */
    public void setItemSizeOptions(List<String> itemSizeOptions) {
        // The list is stored by reference, so grid positions match its indexes only while the list
        // stays unchanged after the view is built.
        this.itemSizeOptions = itemSizeOptions;
    }
}
