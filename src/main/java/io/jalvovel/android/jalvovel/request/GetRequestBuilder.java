package io.jalvovel.android.jalvovel.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import okhttp3.Request;

/**
 * A request builder for a plain {@code GET}. Like the other builders of this package, it sends the
 * device id and, when given, the user id as headers; it carries no credential.
 */
public class GetRequestBuilder {

    private static final String HEADER_DEVICE_ID = "X-Device-Id";
    private static final String HEADER_USER_ID = "X-User-Id";

    private final String url;
    private final String deviceId;
    @Nullable private final String userId;

    public GetRequestBuilder(@NonNull String url, @NonNull String deviceId) {
        this(url, deviceId, null);
    }

    public GetRequestBuilder(@NonNull String url, @NonNull String deviceId, @Nullable String userId) {
        this.url = url;
        this.deviceId = deviceId;
        this.userId = userId;
    }

    @NonNull
    public Request build() {
        return addIds(new Request.Builder().get(), deviceId, userId).url(url).build();
    }

    /**
     * Adds the identification headers that every request of this package carries.
     */
    @NonNull
    static Request.Builder addIds(@NonNull Request.Builder builder, @NonNull String deviceId, @Nullable String userId) {
        builder.addHeader(HEADER_DEVICE_ID, deviceId);
        if (userId != null) {
            builder.addHeader(HEADER_USER_ID, userId);
        }
        return builder;
    }
}
