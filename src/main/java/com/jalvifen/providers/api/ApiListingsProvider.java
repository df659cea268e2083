/*
 * Declares a public class in the api package with no members.
 */
package com.jalvifen.providers.api;

public class ApiListingsProvider {
}
