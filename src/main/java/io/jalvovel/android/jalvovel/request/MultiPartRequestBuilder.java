package io.jalvovel.android.jalvovel.request;

import android.support.annotation.NonNull;

import okhttp3.Request;

/**
 * The {@code multipart/form-data} builder of steem.request, which also sends the device id as a
 * header.
 */
public class MultiPartRequestBuilder extends io.jalvovel.android.steem.request.MultiPartRequestBuilder {

    private final String deviceId;

    public MultiPartRequestBuilder(@NonNull String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns this type, so addFile() can follow.
     */
    @NonNull
    @Override
    public MultiPartRequestBuilder url(@NonNull String url) {
        super.url(url);
        return this;
    }

    @NonNull
    @Override
    protected Request.Builder prepare() {
        return GetRequestBuilder.addIds(super.prepare(), deviceId, null);
    }
}
