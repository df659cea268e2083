/*
 * Stateless UI helpers: they turn stored condition and shipping codes into localized labels,
 * format amounts and addresses, convert lists and numbers, and size a ListView to its content.
 */
package com.jalvifen.android.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalvifen.android.app.R;
import com.jalvifen.api.dto.TSApiUserAddress;
import com.jalvifen.model.Condition;

import java.util.List;

public class Helper {

    /**
     * Matches case-insensitively against the Condition names. Any other value is returned
     * unchanged, without a localized label; a null itemCondition (none given) stays null.
     */
    public String GetItemCondition(Context ctx, String itemCondition) {
        String retVal = itemCondition;
        if (Condition.NeverUsed.toString().equalsIgnoreCase(itemCondition)) {
            retVal = ctx.getResources().getString(R.string.NeverUsed);
        } else if (Condition.AlmostAsNew.toString().equalsIgnoreCase(itemCondition)) {
            retVal = ctx.getResources().getString(R.string.AlmostAsNew);
        } else if (Condition.GoodButUsed.toString().equalsIgnoreCase(itemCondition)) {
            retVal = ctx.getResources().getString(R.string.GoodButUsed);
        } else if (Condition.Worn.toString().equalsIgnoreCase(itemCondition)) {
            retVal = ctx.getResources().getString(R.string.Worn);
        }
        return retVal;
    }

    /**
     * Codes "1", "2" and "3" become the PaidByBuyer, Shared and PaidBySeller strings, and any
     * other value is returned unchanged; val must not be null because equals is called on it.
     */
    public static String getShippingType(Context ctx,String val){
        if(val.equals("1")){
            val = ctx.getResources().getString(R.string.PaidByBuyer);
        }else if(val.equals("2")){
            val = ctx.getResources().getString(R.string.Shared);
        }else if(val.equals("3")){
            val = ctx.getResources().getString(R.string.PaidBySeller);
        }
        return val;
    }
    public static String[] ToStringArray(List<String> stringList) {
        return stringList.toArray(new String[stringList.size()]);
    }

    /**
     * Sets the ListView's height to the sum of its rows so that all of them fit at once; it does
     * nothing when no adapter is set.
     */
    public static void setListViewHeightToRows(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        // sum up the measured height of every item
        int totalHeight = 0;
        for (int position = 0; position < myListAdapter.getCount(); position++) {
            View listItem = myListAdapter.getView(position, null, myListView);
            // Passing 0 for both specs measures in UNSPECIFIED mode, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            totalHeight += listItem.getPaddingBottom() + listItem.getPaddingTop();
        }
        // resize the list view to fit all items plus dividers
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Example: three rows of 40 px with no padding and 2 px dividers give 120 + 2 * 2 = 124;
        // with an empty adapter, Math.max keeps the divider count at 0.
        params.height = totalHeight + (myListView.getDividerHeight() * Math.max(myListAdapter.getCount() - 1, 0));
        myListView.setLayoutParams(params);
    }

    public static String ToFormattedAmount(double amount) {
        // Uses the default locale with grouping and two decimals, so 1234.5 gives "1,234.50" in an
        // English locale.
        String formattedPrice = String.format("%1$,.2f", amount);
        return formattedPrice;
    }

    public static int safeLongToInt(long l) {
        // Example: 2147483648L is above Integer.MAX_VALUE and throws instead of wrapping to a
        // negative int.
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

    public static String getUserAddress(TSApiUserAddress address){
        String addressStr = address.getAddress() + " " + address.getZipCode() + " " + address.getCity();

       return addressStr;
    }
}
