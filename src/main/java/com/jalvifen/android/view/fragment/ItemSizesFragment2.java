/*
 * Builds one labelled grid of size values for each extended size given before the view is created,
 * and keeps one chosen value for each of the first two grids. Grids are numbered through their
 * view ids in list order, and a click stores the value under the matching id while moving the
 * highlight to the clicked cell. The select button hands the joined pair to the hosting
 * ItemSizeSelectorActivity, but only once both grids have a choice.
 */
package com.jalvifen.android.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvifen.android.ItemSizeSelectorActivity;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.Helper;
import com.jalvifen.api.dto.TSApiExtendedSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick two size components (eg chest, length) and joins them
 * with the component separator.
 */
public class ItemSizesFragment2 extends Fragment {

    private String selectedItemSizeGridViewFirst; // used to contain the one
    // user selected item size
    private String selectedItemSizeGridViewSecond; // used to contain the one
    // user selected item
    // size (eg chest)
    private final int GRID_VIEW_ID_FIRST = 0; // used to identify first grid
    // view
    private final int GRID_VIEW_ID_SECOND = 1; // used to identify second grid
    // view
    private List<TSApiExtendedSize> extendedSizes; // store all item size
    // options
    private String extendedSizesComponentSeparator; // eg ','
    private Button itemSizeSelectButton;

    /**
     * Starts with an empty list, so if setItemSizeOptions is never called onCreateView builds no
     * grids and the select button can never produce a result.
     */
    public ItemSizesFragment2() {
        extendedSizes = new ArrayList<TSApiExtendedSize>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itemsizes2, container, false);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.itemSizeLinearLayout);
        // Counts grids in creation order: the first extended size gets id 0 and the second gets id
        // 1, which are the two ids the click handler recognises.
        int gridViewId = 0;

        for (TSApiExtendedSize item : extendedSizes) {
            TextView tv = new TextView(getActivity());
            tv.setText(item.getMeasurementName());
            tv.setTextAppearance(getActivity(), R.style.settings_plain_text);
            final List<String> itemSizeOptions = new ArrayList<String>();
            // Copied into a list so the click handler can look up the tapped value by its adapter
            // position.
            for (String option : item.getMeasurementValues()) itemSizeOptions.add(option);
            linearLayout.addView(tv);

            final GridView gv = new GridView(getActivity());
            // This id, not a captured index, is how the click handler decides which selection to
            // store; a third or later grid gets id 2 or more, so clicks there only change the
            // highlight.
            gv.setId(gridViewId);
            gv.setGravity(Gravity.CENTER);
            gv.setNumColumns(5);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

            gv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Helper.ToStringArray(itemSizeOptions)));

            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                    final String selectedItemSize = itemSizeOptions.get(position);

                    // Resets the background of each child the grid currently holds before marking
                    // the clicked cell, so at most one cell per grid stays highlighted.
                    for (int i = 0; i < gv.getChildCount(); i++) {
                        TextView child = ((TextView) gv.getChildAt(i));
                        child.setBackgroundColor(Color.parseColor("#eeeeee"));
                    }

                    v.setBackgroundColor(Color.parseColor("#1abc9c"));

                    // Shadows the outer counter; this reads the id given to this particular grid
                    // when it was built.
                    int gridViewId = gv.getId();
                    if (gridViewId == GRID_VIEW_ID_FIRST) {
                        selectedItemSizeGridViewFirst = selectedItemSize;
                    } else if (gridViewId == GRID_VIEW_ID_SECOND) {
                        selectedItemSizeGridViewSecond = selectedItemSize;
                    }
                }
            });

            linearLayout.addView(gv);
            gridViewId++;
        }

        itemSizeSelectButton = (Button) view.findViewById(R.id.itemSizeSelectButton);
        itemSizeSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until both grids have a selection, so a list with fewer than two
                // extended sizes never sends a result to the activity.
                if (selectedItemSizeGridViewFirst != null && selectedItemSizeGridViewSecond != null) {
                    // A null separator joins the parts directly: with first "M", second "32" and
                    // separator "," the result is "M,32", and with no separator it is "M32".
                    String cs = extendedSizesComponentSeparator == null ? "" : extendedSizesComponentSeparator;
                    String selectedItemSizes = selectedItemSizeGridViewFirst + cs + selectedItemSizeGridViewSecond;
                    ((ItemSizeSelectorActivity) getActivity()).setSelectedItemSize(selectedItemSizes);
                }
            }
        });

        return view;
    }

    /**
     * Must be called before the view is created, because the list is only read in onCreateView;
     * later calls do not rebuild the grids.
     */
    public void setItemSizeOptions(List<TSApiExtendedSize> extendedSizes) {
        this.extendedSizes = extendedSizes;
    }

    /**
     * Read only when the select button is pressed, so it may be set any time before that.
     */
    public void setExtendedSizesComponentSeparator(String extendedSizesComponentSeparator) {
        this.extendedSizesComponentSeparator = extendedSizesComponentSeparator;
    }
}
