/*
 * Holds the parts of a request URL, of which only the path segments are filled in, by SetPath.
 */
package com.jalvifen.android.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TSRequestBuilder {

    private List<String> pathSegments;
    private String hostname;
    private HashMap<String, String> queryString;
    private String protocol;

    public void SetPath(String path){
        // String.split drops trailing empty parts but keeps leading ones, so "/a/b" gives "", "a",
        // "b".
        String[] parts = path.split("/");
        pathSegments = new ArrayList<>();
        for (String part : parts){
            pathSegments.add(part);
        }
    }

    public String GetPath(){
        return null;
    }

    public static TSRequestBuilder fromAppLink(String url){
        TSRequestBuilder builder = new TSRequestBuilder();
        return builder;
    }
}
