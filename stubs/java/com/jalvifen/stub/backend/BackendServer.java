/*
 * Part of the backend replacement (stubs/): a small in-memory stand-in for the app's backend,
 * which can't be had. It is not the real backend.
 */
package com.jalvifen.stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend replacement: an HTTP server on 127.0.0.1 that serves the app's REST calls
 * (NewApiService, ListingService, UserService), the image upload and the trade payment page from
 * an in-memory state seeded from /backend-seed.json. The areas' routes live in AccountRoutes,
 * ListingRoutes, ImageRoutes and TradeRoutes.
 *
 * Start: java com.jalvifen.stub.backend.BackendServer [port] (default 8080). In a test:
 * new BackendServer().start(0), then getPort(), getState() and stop().
 */
public class BackendServer {

    private final State state;
    private final List<Route> routes = new ArrayList<Route>();
    private HttpServer http;
    private ExecutorService executor;
    private boolean log;

    public BackendServer() {
        this(State.fromSeed());
    }

    public BackendServer(State state) {
        this.state = state;
        Routes[] areas = {new AccountRoutes(), new ListingRoutes(), new ImageRoutes(), new TradeRoutes()};
        for (Routes area : areas) {
            area.register(this);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer();
        server.log = true;
        server.start(port);
        System.out.println("Backend replacement listening on " + server.getBaseUrl());
    }

    /**
     * Adds a route: the verb and the path, whose {name} segments become parameters.
     */
    public void route(String method, String pattern, Routes.Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /**
     * Listens on 127.0.0.1 at the port, or at a free one for 0.
     */
    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public State getState() {
        return state;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, "Internal error: " + e);
        }
        if (log) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String[] segments = split(path);
        Route found = null;
        Map<String, String> pathParams = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            Map<String, String> m = r.match(segments);
            if (m != null) {
                pathKnown = true;
                if (r.method.equals(method)) {
                    found = r;
                    pathParams = m;
                    break;
                }
            }
        }
        if (found == null) {
            return pathKnown ? Reply.status(405, "Method not allowed") : Reply.status(404, "Not found");
        }
        Call call = new Call(this, method, path, exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody()));
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                call.headers.put(h.getKey(), h.getValue().get(0));
            }
        }
        String type = call.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            Call.parseForm(call.bodyText(), call.params);
        }
        call.params.putAll(pathParams);
        synchronized (state) {
            call.caller = state.userForToken(call.header("Token"));
            if (call.caller != null) {
                call.caller.lastOnline = System.currentTimeMillis();
            }
            return found.handler.handle(call);
        }
    }

    private static String[] split(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        String[] parts = p.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = Call.decode(parts[i]);
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Routes.Handler handler;

        Route(String method, String pattern, Routes.Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** The path parameters when the path fits this route's pattern, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }
}
