/*
 * Keeps the signed-in user's token, username and numeric id in a private SharedPreferences file
 * named from Api.domain plus "Login", and mirrors the username and id into Crashlytics. Every
 * accessor first calls init, which opens that file once and caches it in the static pref field, so
 * the application context must be available before the first call.
 */
package com.jalvifen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.jalvifen.android.TSApplication;
import com.jalvifen.api.Api;

public class AuthenticationManager {

    private static SharedPreferences pref;

    public static void init(){
        if (pref == null){
            pref = TSApplication.getAppContext().getSharedPreferences(Api.domain+"Login", Context.MODE_PRIVATE);
        }
    }

    public static String getToken(){
        init();
        String token = pref.getString("token", "");
        return token;
    }

    public static boolean hasToken(){
        init();
        // An empty string, the default when no token is stored, counts as having no token.
        return getToken().length() > 0;
    }

    public static void setToken(String token){
        init();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("token", token).commit();
    }

    public static String getUsername(){
        init();
        return pref.getString("username", "");
    }

    public static void setUsername(String username){
        init();
        Crashlytics.setUserName(username);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("username", username).commit();
    }

    public static void setUserId(int userId){
        init();
        Crashlytics.setUserIdentifier(Integer.toString(userId));
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("userid", userId).commit();
    }
    public static int getUserId(){
        init();
        return pref.getInt("userid", 0);
    }

    public static void clear(){
        init();
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("is_logged_in");
        editor.remove("username");
        editor.remove("password");
        editor.remove("token");
        editor.commit();

        // Writing the empty defaults back after the removals also resets the user name and
        // identifier reported to Crashlytics; afterwards the stored values read as "", "" and 0.
        setToken("");
        setUsername("");
        setUserId(0);
    }

}
