/*
 * Base for Retrofit callbacks that leaves success to subclasses. By default it logs a failure's
 * message under the tag CustomCallback and does nothing else.
 */
package com.jalvifen.api;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * A Callback whose failure is logged; subclasses that handle a failure themselves call
 * super.failure first.
 */
public abstract class CustomCallback<T> implements Callback<T> {

    @Override
    public void failure(RetrofitError error) {
        Log.e("CustomCallback", "Request failed: " + error.getMessage());
    }
}
