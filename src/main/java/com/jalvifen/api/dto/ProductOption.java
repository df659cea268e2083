/*
 * Empty class with no fields or behavior, so its instances carry no data.
 */
package com.jalvifen.api.dto;

public class ProductOption {
}
