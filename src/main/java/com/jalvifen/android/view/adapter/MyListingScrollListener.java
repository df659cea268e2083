/*
 * Declares an empty class that holds no state and implements no listener.
 */
package com.jalvifen.android.view.adapter;

public class MyListingScrollListener 	{
}
