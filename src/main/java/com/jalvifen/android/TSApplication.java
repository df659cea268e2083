/*
 * onCreate stores the application context and initialises RouteHandler once per process. The other
 * members are static, so any class can reach them, but they hold their values only while the
 * process lives.
 */
package com.jalvifen.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jalvifen.android.util.RouteHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the application context for classes without one, the app-link routes, and the open
 * payment screens, which the end of a payment closes together.
 */
public class TSApplication extends Application {

    private static Context context;
    private static List<Activity> paymentActivities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        RouteHandler.Init();
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * A payment screen registers itself when it opens, so that clearPaymentActivities closes it.
     */
    public static void addPaymentActivity(Activity activity) {
        paymentActivities.add(activity);
    }

    /**
     * Finishes every registered screen in registration order, then empties the list so the next
     * payment starts with none.
     */
    public static void clearPaymentActivities() {
        for (Activity activity : paymentActivities) {
            activity.finish();
        }
        paymentActivities.clear();
    }
}
