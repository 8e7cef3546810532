/*
 * Collects body parameters as already-serialized JSON values in a map, then joins them into one
 * JSON object in prepare() and attaches it with POST, PUT or DELETE. The base build() calls
 * addWif() before prepare(), so a WIF added through addBody() is included in the body.
 */
package io.jalvovel.android.steem.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.jalvovel.android.steem.SteemCredential;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request builder for composing {@code application/json} request.
 */
public class JSONRequestBuilder extends AuthRequestBuilder {

    private static final String METHOD_POST = "post";
    private static final String METHOD_DELETE = "delete";
    private static final String METHOD_PUT = "put";

    /**
     * Maps each key to its JSON text, not the raw object; a repeated key replaces the earlier
     * value, and because HashMap order is not defined, the key order in the output is not fixed.
     */
    private Map<String, String> postBody = new HashMap<>();
    /**
     * POST is the default; delete() or put() replace it, and the last call wins.
     */
    private String method = METHOD_POST;

    @NonNull
    @Override
    public JSONRequestBuilder url(@NonNull String url) {
        super.url(url);
        return this;
    }

    @NonNull
    @Override
    public JSONRequestBuilder credential(@NonNull SteemCredential credential) {
        super.credential(credential);
        return this;
    }

    @NonNull
    @Override
    public JSONRequestBuilder addBody(@NonNull String key, @Nullable Object value) {
        // A null value is dropped, so the key is left out of the body rather than sent as JSON
        // null.
        if (value == null) {
            return this;
        }
        postBody.put(key, objectToStringWithQuotes(value));
        return this;
    }

    /**
     * Change the request method to {@code DELETE}.
     * @return this builder
     */
    @NonNull
    public JSONRequestBuilder delete() {
        method = METHOD_DELETE;
        return this;
    }

    /**
     * Change the request method to {@code PUT}.
     * @return this builder
     */
    @NonNull
    public JSONRequestBuilder put() {
        method = METHOD_PUT;
        return this;
    }

    @NonNull
    private static String objectToStringWithQuotes(@NonNull Object obj) {
        if (obj instanceof String) {
            String rawString = (String) obj;
            // Backslashes are escaped first so the backslashes added for newlines and quotes are
            // not doubled; for example a"b becomes "a\"b".
            return String.format("\"%s\"", rawString.replace("\\", "\\\\").replace("\n", "\\n").replace("\"", "\\\""));
        }
        else if (obj instanceof List) {
            StringBuilder sb = new StringBuilder();
            sb.append('[');

            List<Object> list = (List<Object>) obj;
            for (Object item : list) {
                sb.append(objectToStringWithQuotes(item));
                sb.append(',');
            }
            // Length 1 means only '[' was written, so an empty list gives "[]"; otherwise the
            // trailing comma is removed, so ["a", 1] gives ["a",1].
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }

            sb.append(']');
            return sb.toString();
        }
        else {
            // Numbers and booleans fall through to toString(), so they appear unquoted.
            return obj.toString();
        }
    }

    @NonNull
    @Override
    protected Request.Builder prepare() {
        StringBuilder sb = new StringBuilder();
        sb.append('{');

        for (String key : postBody.keySet()) {
            sb.append(String.format("\"%s\":%s,", key, postBody.get(key)));
        }
        // As with lists, an empty map leaves "{}"; otherwise the last comma goes, so {x:"\"a\"",
        // n:"1"} becomes {"x":"a","n":1} in some order.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append('}');

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sb.toString());

        if (METHOD_PUT.equals(method)) {
            return new Request.Builder().put(body);
        }
        else if (METHOD_DELETE.equals(method)) {
            return new Request.Builder().delete(body);
        }
        else {
            return new Request.Builder().post(body);
        }
    }
}
