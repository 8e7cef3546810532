/*
 * Performs one request through getResponse and converts its body into a result through parse, so a
 * subclass supplies only those two steps. Transport errors, missing bodies, non-200 statuses and
 * unparsable JSON each end as a JalvovelException, with I/O and JSON errors also reported through
 * the tracker.
 */
package io.jalvovel.android.jalvovel;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.utils.JalvovelUtils;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a response with getResponse and turns its body into T with parse; any failure surfaces
 * as JalvovelException.
 */
public abstract class Operation<T> {
    private static final String KEY_MESSAGE = "message";

    private final Context context;
    private final Tracker tracker;

    public Operation(@NonNull Context context, @NonNull Tracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    @NonNull
    protected Context getContext() {
        return context;
    }

    @NonNull
    protected Tracker getTracker() {
        return tracker;
    }

    @NonNull
    public T perform() throws JalvovelException {
        String responseString = getResponseString();

        try {
            return parse(responseString);
        } catch (JSONException e) {
            JalvovelUtils.reportException(context, tracker, e);
            // When parsing fails, the raw response body becomes the error message.
            throw new JalvovelException(responseString);
        }
    }

    @NonNull
    protected String getResponseString() throws JalvovelException {
        try {
            Response response = getResponse();

            ResponseBody responseBody = response.body();
            // The status code goes into the message since there is no body to explain the failure.
            if (responseBody == null) {
                throw new JalvovelException(String.format("Unexpected empty response, code: %d", response.code()));
            }

            // Any status other than 200, including other 2xx codes, is an error whose message
            // comes from the body.
            if (response.code() != 200) {
                throw new JalvovelException(parseJSONMessage(responseBody.string()));
            }

            return responseBody.string();
        } catch (IOException e) {
            JalvovelUtils.reportException(context, tracker, e);
            throw new JalvovelException(e.getMessage());
        }
    }

    @NonNull
    private static String parseJSONMessage(@NonNull String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getString(KEY_MESSAGE);
        } catch (JSONException e) {
            return json;
        }
    }

    @NonNull
    protected abstract Response getResponse() throws IOException;

    @NonNull
    protected abstract T parse(@NonNull String responseBody) throws JSONException;
}
