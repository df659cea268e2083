/*
 * Part of the backend replacement (stubs/): a small in-memory stand-in for the app's backend,
 * which can't be had. It is not the real backend.
 */
package com.jalvifen.stub.backend;

import com.fasterxml.jackson.databind.node.TextNode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Pictures: ImageUploadTask's upload (multipart, field "uploadedfile") and the pictures served
 * back at /pictures/{id}.
 */
public class ImageRoutes implements Routes {

    @Override
    public void register(BackendServer server) {
        server.route("POST", "/api/imageupload.ashx", this::upload);
        server.route("GET", "/pictures/{pictureId}", this::picture);
    }

    static String pictureUrl(Call c, int pictureId) {
        return c.baseUrl() + "/pictures/" + pictureId;
    }

    /**
     * Stores the uploaded picture and adds it to the caller's listing "id".
     */
    Reply upload(Call c) {
        if (c.caller() == null) {
            return Reply.status(401, "Not logged in");
        }
        State.Listing l = c.state().getListing(c.intParam("id", 0));
        if (l == null) {
            return Reply.status(404, "Unknown listing");
        }
        if (l.userId != c.caller().id) {
            return Reply.status(403, "Not the owner of the listing");
        }
        byte[] file = filePart(c.header("Content-Type"), c.body, "uploadedfile");
        if (file == null || file.length == 0) {
            return Reply.status(400, "No uploadedfile part");
        }
        State.Picture p = c.state().addPicture(l.id, contentType(file), file);
        l.pictureIds.add(p.id);
        return Reply.json(TextNode.valueOf(pictureUrl(c, p.id)));
    }

    Reply picture(Call c) {
        State.Picture p = c.state().getPicture(c.intParam("pictureId", 0));
        if (p == null) {
            return Reply.status(404, "Unknown picture");
        }
        return Reply.bytes(p.contentType, p.bytes);
    }

    /**
     * The content of the multipart/form-data part with that name, or null.
     */
    static byte[] filePart(String contentType, byte[] body, String name) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length;
            int headersStop = indexOf(body, headerEnd, headersStart);
            if (headersStop < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersStop - headersStart, StandardCharsets.ISO_8859_1);
            int contentStart = headersStop + headerEnd.length;
            int contentStop = indexOf(body, nextDelimiter, contentStart);
            if (contentStop < 0) {
                return null;
            }
            if (headers.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, contentStart, contentStop);
            }
            at = contentStop + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String contentType(byte[] file) {
        if (file.length > 3 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (file.length > 3 && (file[0] & 0xff) == 0x89 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G') {
            return "image/png";
        }
        return "application/octet-stream";
    }
}
