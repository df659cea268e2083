package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An entry of the "Categories" of a search or listings answer. No field of it is read, so every
 * key is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Categories {

}
