/*
 * Part of the backend replacement (stubs/): a small in-memory stand-in for the app's backend,
 * which can't be had. It is not the real backend.
 */
package com.jalvifen.stub.backend;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;

/**
 * An HTTP answer: status, content type, body and, for a redirect, its location.
 */
public class Reply {

    final int status;
    final String contentType;
    final byte[] body;
    String location;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(JsonNode node) {
        return json(200, node);
    }

    public static Reply json(int status, JsonNode node) {
        try {
            return new Reply(status, "application/json; charset=utf-8", Json.MAPPER.writeValueAsBytes(node));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A refusal of a bare (non-envelope) call: a non-2xx status with a short text.
     */
    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply redirect(String location) {
        Reply r = new Reply(303, "text/plain; charset=utf-8", new byte[0]);
        r.location = location;
        return r;
    }
}
