/*
 * Stand-in for the analytics SDK's Tracker, which can't be had here. It records nothing and sends
 * nothing anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    /**
     * Keeps nothing, unlike Tracker, which sends the value with later hits.
     */
    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}
