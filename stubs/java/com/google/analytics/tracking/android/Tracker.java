/*
 * Stand-in for the analytics SDK's Tracker, which can't be had here. It keeps the fields that are
 * set and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<String, String>();

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> params) {
    }
}
