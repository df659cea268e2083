/*
 * A fixed value for one drawer row: an int icon resource id, a label and the activity class it
 * leads to. All three are set once in the constructor and only read back.
 */
package com.jalvifen.android.view.model;

/**
 * One drawer row: an icon, a label and the activity the row opens.
 */
public class MenuListItem {

	private int icon;
	private String label;
	private Class<?> activityClass;

	public MenuListItem(int icon, String label, Class<?> activityClass) {
		this.icon = icon;
		this.label = label;
		this.activityClass = activityClass;
	}

	/**
	 * The drawable resource id of the row's icon.
	 */
	public int getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}

	public Class<?> getActivityClass() {
		return activityClass;
	}
}
