/*
 * Wraps an ACTION_SEND plain-text intent carrying the text in a chooser with no title, so the user
 * picks the target app each time.
 */
package com.jalvifen.android.util;

import android.content.Intent;

/**
 * Builds the chooser for sharing a plain text.
 */
public class ShareIntent {

    public static Intent getShareIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(intent, null);
    }
}
