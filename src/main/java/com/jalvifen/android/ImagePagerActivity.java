/*
 * Builds a ViewPager whose adapter inflates one page for each URL in the images extra, hands each
 * URL to TSImageLoader, and then jumps to the requested position. Pages are plain views:
 * instantiateItem returns the page view itself as the key, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.jalvifen.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.IntentExtras;
import com.jalvifen.android.util.TSImageLoader;

/**
 * Shows the pictures of IntentExtras.IMAGES full size, one a page, starting at
 * IntentExtras.IMAGE_POSITION.
 */
public class ImagePagerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);

        final String[] images = getIntent().getStringArrayExtra(IntentExtras.IMAGES);
        // Defaults to the first page when the extra is absent.
        int position = getIntent().getIntExtra(IntentExtras.IMAGE_POSITION, 0);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getLayoutInflater().inflate(R.layout.list_item_image_pager, container, false);
                // TSImageLoader returns at once for a null or empty URL, so such a page gets no
                // image from the loader.
                TSImageLoader.displayImage(images[position], (ImageView) page.findViewById(R.id.image));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter, since the pager can only move to a page its adapter reports.
        pager.setCurrentItem(position);
    }
}
