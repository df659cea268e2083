/*
 * Declares a public class in the providers package with no members.
 */
package com.jalvifen.providers;

public class ListingDetailsProvider {
}
