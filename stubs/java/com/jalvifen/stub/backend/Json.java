/*
 * Part of the backend replacement (stubs/): a small in-memory stand-in for the app's backend,
 * which can't be had. It is not the real backend.
 */
package com.jalvifen.stub.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * JSON helpers: the mapper, the ApiResponse envelope, dates and amounts as the app reads them.
 */
public final class Json {

    public static final ObjectMapper MAPPER = new ObjectMapper();

    private Json() {
    }

    public static ObjectNode obj() {
        return JsonNodeFactory.instance.objectNode();
    }

    public static ArrayNode arr() {
        return JsonNodeFactory.instance.arrayNode();
    }

    /**
     * The date form CustomDateDeserializer reads: "/Date(ms)/".
     */
    public static String date(long ms) {
        return "/Date(" + ms + ")/";
    }

    /**
     * An amount as text with a decimal comma and the currency, e.g. "1.250,00 DKK".
     */
    public static String money(double amount, String currency) {
        String s = String.format(Locale.GERMANY, "%,.2f", amount);
        return currency == null ? s : s + " " + currency;
    }

    /**
     * The envelope of a NewApiService call that was carried out.
     */
    public static ObjectNode ok(JsonNode result) {
        return ok(result, null);
    }

    public static ObjectNode ok(JsonNode result, Map<String, String> actions) {
        ObjectNode env = obj();
        env.set("Result", result);
        env.set("Errors", arr());
        env.put("StatusCode", 200);
        ObjectNode acts = env.putObject("Actions");
        if (actions != null) {
            for (Map.Entry<String, String> e : actions.entrySet()) {
                acts.put(e.getKey(), e.getValue());
            }
        }
        return env;
    }

    /**
     * The envelope of a refused NewApiService call: HTTP 200 with one error per title.
     */
    public static ObjectNode refused(String... titles) {
        ObjectNode env = obj();
        env.putNull("Result");
        ArrayNode errors = env.putArray("Errors");
        for (String t : titles) {
            errors.addObject().put("Title", t);
        }
        env.put("StatusCode", 200);
        env.putObject("Actions");
        return env;
    }

    /**
     * The member of a request body by name, matched exactly or else ignoring case, since the
     * app's beans write some keys in PascalCase and some in camelCase. Null when absent.
     */
    public static JsonNode field(JsonNode node, String name) {
        if (node == null || !node.isObject()) {
            return null;
        }
        JsonNode v = node.get(name);
        if (v != null) {
            return v.isNull() ? null : v;
        }
        Iterator<Map.Entry<String, JsonNode>> it = node.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue().isNull() ? null : e.getValue();
            }
        }
        return null;
    }

    public static String text(JsonNode node, String name) {
        JsonNode v = field(node, name);
        return v == null ? null : v.asText();
    }

    /**
     * Text that is null or only blanks counts as missing.
     */
    public static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static int integer(JsonNode node, String name, int dflt) {
        JsonNode v = field(node, name);
        return v == null ? dflt : v.asInt(dflt);
    }

    public static double number(JsonNode node, String name, double dflt) {
        JsonNode v = field(node, name);
        return v == null ? dflt : v.asDouble(dflt);
    }

    public static boolean bool(JsonNode node, String name) {
        JsonNode v = field(node, name);
        return v != null && (v.isBoolean() ? v.asBoolean() : "true".equalsIgnoreCase(v.asText()));
    }
}
