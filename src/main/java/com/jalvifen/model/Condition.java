/*
 * Lists the condition names that Listing.setItemCondition turns the server's condition keys into.
 */
package com.jalvifen.model;

public enum Condition
{
	NeverUsed,
	AlmostAsNew,
	GoodButUsed,
	Worn;
}
