/*
 * An empty model class with no fields or methods.
 */
package com.jalvifen.model;

public class RepliesResponse {
}
