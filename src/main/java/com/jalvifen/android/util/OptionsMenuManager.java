/*
 * Static helpers for the options menu: itemSelected returns false for every item, and openSearch
 * starts SearchActivity from the given context.
 */
package com.jalvifen.android.util;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.jalvifen.android.SearchActivity;

public class OptionsMenuManager {

    public static boolean itemSelected(Context context, MenuItem item){
        return false;
    }

    private static void openSearch(Context context){
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }
}
