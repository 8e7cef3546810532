package io.jalvovel.android.steem;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.jalvovel.Operation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Operation whose request carries the Steem session's credential and whose answer is a JSON
 * object. A request without a valid credential is refused by the server, and its message comes
 * back as JalvovelException like any other failure.
 */
public abstract class CredentialOperation<T> extends Operation<T> {

    public CredentialOperation(@NonNull Context context, @NonNull Tracker tracker, @NonNull Steem steem) {
        super(context, tracker);
    }

    @NonNull
    @Override
    protected T parse(@NonNull String responseBody) throws JSONException {
        return parseJSONObject(new JSONObject(responseBody));
    }

    @NonNull
    protected abstract T parseJSONObject(@NonNull JSONObject object) throws JSONException;
}
