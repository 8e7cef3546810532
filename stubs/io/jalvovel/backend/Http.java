// Backend stand-in: the small HTTP and routing helper of the local replacement of the app's
// server (the API root). It stands in for that server's web layer, on the JDK's HTTP server.
package io.jalvovel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Http implements HttpHandler {

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An error answer: the status and {"message": ...}. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A non-JSON answer (pages, images, redirects). */
    static class Raw {
        final int status;
        final String contentType;
        final byte[] body;
        final String location;

        Raw(int status, String contentType, byte[] body, String location) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }
    }

    static class Req {
        final String method;
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        final HttpExchange exchange;
        final byte[] body;
        private JSONObject json;

        Req(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.body = body;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
        }

        String p(String name) {
            return path.get(name);
        }

        /** Query value, null when absent or empty. */
        String q(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        int qInt(String name, int fallback) {
            String value = q(name);
            try {
                return value == null ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "Invalid " + name);
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JSONObject json() {
            if (json == null) {
                try {
                    String text = new String(body, StandardCharsets.UTF_8).trim();
                    json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                } catch (JSONException e) {
                    throw new Fail(400, "Invalid JSON body");
                }
            }
            return json;
        }

        /** Required body string. */
        String str(String key) {
            if (json().isNull(key)) {
                throw new Fail(400, "Missing " + key);
            }
            return json().optString(key);
        }

        /** Optional body string, null when absent. */
        String opt(String key) {
            return json().isNull(key) ? null : json().optString(key);
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.substring(1).split("/");
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Runnable beforeEach;

    Http(Runnable beforeEach) {
        this.beforeEach = beforeEach;
    }

    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Object result;
        int status = 200;
        try {
            Req req = new Req(exchange, readAll(exchange.getRequestBody()));
            Route route = match(req);
            if (route == null) {
                throw new Fail(404, "Not found: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            }
            synchronized (this) {
                beforeEach.run();
                result = route.handler.handle(req);
            }
        } catch (Fail e) {
            status = e.status;
            result = message(e.getMessage());
        } catch (Exception e) {
            status = 500;
            result = message(String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        byte[] bytes;
        if (result instanceof Raw) {
            Raw raw = (Raw) result;
            status = raw.status;
            bytes = raw.body;
            exchange.getResponseHeaders().set("Content-Type", raw.contentType);
            if (raw.location != null) {
                exchange.getResponseHeaders().set("Location", raw.location);
            }
        } else {
            bytes = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Route match(Req req) {
        String[] parts = req.exchange.getRequestURI().getPath().substring(1).split("/");
        for (Route route : routes) {
            if (!route.method.equals(req.method) || route.segments.length != parts.length) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                String seg = route.segments[i];
                if (seg.startsWith("{")) {
                    params.put(seg.substring(1, seg.length() - 1), parts[i]);
                } else {
                    ok = seg.equals(parts[i]);
                }
            }
            if (ok) {
                req.path.putAll(params);
                return route;
            }
        }
        return null;
    }

    static JSONObject message(String message) {
        return obj("message", message);
    }

    /** A JSON object from key, value pairs. */
    static JSONObject obj(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    static JSONArray arr(Iterable<?> items) {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            array.put(item);
        }
        return array;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
