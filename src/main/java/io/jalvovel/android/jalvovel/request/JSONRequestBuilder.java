package io.jalvovel.android.jalvovel.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import okhttp3.Request;

/**
 * The {@code application/json} builder of steem.request, which also sends the device id and,
 * when given, the user id as headers.
 */
public class JSONRequestBuilder extends io.jalvovel.android.steem.request.JSONRequestBuilder {

    private final String deviceId;
    @Nullable private final String userId;

    public JSONRequestBuilder(@NonNull String deviceId) {
        this(deviceId, null);
    }

    public JSONRequestBuilder(@NonNull String deviceId, @Nullable String userId) {
        this.deviceId = deviceId;
        this.userId = userId;
    }

    @NonNull
    @Override
    protected Request.Builder prepare() {
        return GetRequestBuilder.addIds(super.prepare(), deviceId, userId);
    }
}
