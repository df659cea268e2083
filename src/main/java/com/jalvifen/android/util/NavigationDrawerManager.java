/*
 * Sets up an activity's navigation drawer: it finds the drawer ListView and DrawerLayout, fills
 * the list from a MenuListItemCollection, and opens the chosen item's activity on a click. The
 * constructor needs the activity's content view already set, with R.id.drawer and
 * R.id.drawer_layout present, and needs an action bar. The activity passes menu selections to
 * onOptionsItemSelected so that the home icon can toggle the drawer.
 */
package com.jalvifen.android.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvifen.android.TSApplication;
import com.jalvifen.android.app.R;
import com.jalvifen.android.view.adapter.MenuListAdapter;
import com.jalvifen.android.view.model.MenuListItem;
import com.jalvifen.android.view.model.MenuListItemCollection;

public class NavigationDrawerManager {

    private Activity activity;
    private Resources resources;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private MenuListItemCollection menuItems;
    private ActionBarDrawerToggle drawerToggle;

    public NavigationDrawerManager(Activity activity){
        this.activity = activity;
        resources = activity.getResources();
        init();
    }

    private NavigationDrawerManager init(){
        drawerList = (ListView) activity.findViewById(R.id.drawer);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        menuItems = new MenuListItemCollection(resources);

        // Enabling the home button lets the app icon act as the drawer toggle.
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getActionBar().setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout,
                android.R.drawable.btn_plus,
                R.string.drawer_open,
                R.string.drawer_close) {

            public void onDrawerClosed(View view) {
            }

            public void onDrawerOpened(View drawerView) {
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        databind();

        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        return this;
    }

    /**
     * Builds a fresh collection and adapter on each call; the click listener reads the menuItems
     * field, so positions refer to the latest databind.
     */
    public void databind(){

        menuItems = new MenuListItemCollection(resources);
        MenuListAdapter adapter = new MenuListAdapter(activity, R.layout.menulistitem, menuItems);
        drawerList.setAdapter(adapter);

    }

    /**
     * Returns true only when the drawer toggle consumed the event, that is, when the app icon was
     * tapped; otherwise the caller handles the item.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Activity ctx = NavigationDrawerManager.this.activity;
            // The clicked position indexes menuItems directly, which matches because the adapter
            // was built from that same collection.
            MenuListItem menuItem = menuItems.get(position);
            Class<?> targetActivityClass = menuItem.getActivityClass();

            Intent intent = new Intent(ctx, targetActivityClass);
            NavigationDrawerManager.this.activity.startActivity(intent);

            drawerList.setItemChecked(position, true);
            drawerLayout.closeDrawer(drawerList);

            // The target activity is started first, then the row is checked and the drawer is
            // closed; clearPaymentActivities runs last on every menu selection.
            TSApplication.clearPaymentActivities();
        }
    }
}
