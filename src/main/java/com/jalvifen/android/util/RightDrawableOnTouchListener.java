/*
 * Tests each released touch against the horizontal strip that the right compound drawable occupies
 * and passes only those touches to onDrawableTouch, whose return value becomes the touch result.
 * Only x is compared, so any height within the strip counts.
 */
package com.jalvifen.android.util;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Calls onDrawableTouch when a touch is released on the view's right compound drawable. Other
 * touches are left to the view.
 */
public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {

    private TextView view;

    public RightDrawableOnTouchListener(TextView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release is tested; down and move events return false, so the view still sees
        // the whole gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Read on every touch, so a drawable set after construction is found too.
            Drawable drawable = view.getCompoundDrawables()[2];
            if (drawable != null) {
                Rect bounds = drawable.getBounds();
                // The drawable is drawn inside the right padding, ending where the padding starts.
                int right = view.getWidth() - view.getPaddingRight();
                // Example: a 300-pixel-wide view with 20 pixels of right padding and a 24-pixel
                // drawable gives right 280 and left 256, so a touch at x 260 hits.
                int left = right - bounds.width();
                float x = event.getX();
                if (x >= left && x <= right) {
                    return onDrawableTouch(event);
                }
            }
        }
        return false;
    }

    public abstract boolean onDrawableTouch(MotionEvent event);
}
