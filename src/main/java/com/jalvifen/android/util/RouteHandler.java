/*
 * Maps the host part of an app-link URL to a target, which is an activity class to open, an action
 * to run, or a listener that builds an Intent. Init registers four activity routes. Resolve parses
 * the URL, looks up the lower-cased host in the class, action and intent tables in that order, and
 * adds the full link as the APP_LINK extra to any Intent it returns.
 */
package com.jalvifen.android.util;

import android.content.Context;
import android.content.Intent;

import com.jalvifen.android.ListingActivity;
import com.jalvifen.android.MyTradesActivity;
import com.jalvifen.android.SearchActivity;
import com.jalvifen.android.TradeActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class RouteHandler {

    public static void Init(){
        register("search", SearchActivity.class);
        register("listing", ListingActivity.class);
        register("trade", TradeActivity.class);
        register("trades", MyTradesActivity.class);
    }

    /**
     * Names are stored as given while Resolve looks up the lower-cased host, so only lower-case
     * names can match.
     */
    public static void register(String name, Class c){
        classMappings.put(name, c);
    }

    public static void register(String name, RouteActionListener listener){
        actionMappings.put(name, listener);
    }

    public static void register(String name, RouteIntentListener listener){
        intentMappings.put(name, listener);
    }

    public static void remove(String name){
        if (classMappings.containsKey(name)){
            classMappings.remove(name);
        }
        if (actionMappings.containsKey(name)){
            actionMappings.remove(name);
        }
        if (intentMappings.containsKey(name)){
            intentMappings.remove(name);
        }
    }

    public static Intent Resolve(Context context, String url){
        try {
            URL uri = new URL(url);
            if (classMappings.containsKey(uri.getHost().toLowerCase())){
                Class c = classMappings.get(uri.getHost().toLowerCase());
                Intent intent = new Intent(context, c);
                intent.putExtra("APP_LINK", url);
                return intent;
            }
            if (actionMappings.containsKey(uri.getHost().toLowerCase())){
                actionMappings.get(uri.getHost().toLowerCase()).run(context, uri);
                return null;
            }
            if (intentMappings.containsKey(uri.getHost().toLowerCase())){
                Intent intent = intentMappings.get(uri.getHost().toLowerCase()).getIntent(context, uri);
                intent.putExtra("APP_LINK", url);
                return intent;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * These static tables are shared by the whole process; one name may appear in several of them,
     * and the class table is checked first.
     */
    private static HashMap<String, Class> classMappings = new HashMap<>();
    private static HashMap<String, RouteActionListener> actionMappings = new HashMap<>();
    private static HashMap<String, RouteIntentListener> intentMappings = new HashMap<>();

    public interface RouteActionListener {
        public void run(Context context, URL uri);
    }

    public interface RouteIntentListener {
        public Intent getIntent(Context context, URL uri);
    }
}
