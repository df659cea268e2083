/*
 * Part of the backend replacement (stubs/): a small in-memory stand-in for the app's backend,
 * which can't be had. It is not the real backend.
 */
package com.jalvifen.stub.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as a route sees it: its parameters (path, query, form), body, headers and caller.
 */
public class Call {

    final BackendServer server;
    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<String, String>();
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    final byte[] body;
    private JsonNode json;
    State.User caller;

    Call(BackendServer server, String method, String path, String rawQuery, byte[] body) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.body = body;
        parseForm(rawQuery, params);
    }

    /**
     * Adds name=value pairs of a query string or an url-encoded form.
     */
    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public State state() {
        return server.getState();
    }

    /** The user of the request's Token header, or null. */
    public State.User caller() {
        return caller;
    }

    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** A path, query or form parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** A field of the url-encoded form body (never of the address), or null. */
    public String formField(String name) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        parseForm(bodyText(), form);
        return form.get(name);
    }

    public int intParam(String name, int dflt) {
        String v = params.get(name);
        if (v == null) {
            return dflt;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public boolean boolParam(String name) {
        return "true".equalsIgnoreCase(params.get(name));
    }

    /** The JSON body; a missing node when there is none or it is not JSON. */
    public JsonNode json() {
        if (json == null) {
            try {
                json = body.length == 0 ? MissingNode.getInstance() : Json.MAPPER.readTree(body);
            } catch (IOException e) {
                json = MissingNode.getInstance();
            }
        }
        return json;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The server's own address as the request reached it (its Host header), for the URLs it hands out. */
    public String baseUrl() {
        return header("Host") == null ? server.getBaseUrl() : "http://" + header("Host");
    }
}
