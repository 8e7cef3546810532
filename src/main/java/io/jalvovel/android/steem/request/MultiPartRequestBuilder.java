package io.jalvovel.android.steem.request;

import android.support.annotation.NonNull;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request builder for composing {@code multipart/form-data} request.
 */
public class MultiPartRequestBuilder extends AuthRequestBuilder {

    private MultipartBody.Builder bodyBuilder;

    public MultiPartRequestBuilder() {
        // FORM makes the body multipart/form-data.
        bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    }

    /**
     * Append a file to the multipart body.
     *
     * @param name the form field name
     * @param fileName the remote name of the file
     * @param file the content of the file
     * @return this builder
     */
    @NonNull
    public MultiPartRequestBuilder addFile(@NonNull String name, @NonNull String fileName, @NonNull RequestBody file) {
        bodyBuilder.addFormDataPart(name, fileName, file);
        return this;
    }

    /**
     * Returns AuthRequestBuilder, so chaining addFile() after this needs a cast. Repeated keys add
     * extra parts instead of replacing.
     */
    @NonNull
    @Override
    public AuthRequestBuilder addBody(@NonNull String key, @NonNull Object value) {
        bodyBuilder.addFormDataPart(key, value.toString());
        return this;
    }

    @NonNull
    @Override
    protected Request.Builder prepare() {
        // Always POST, whatever the content.
        return new Request.Builder().post(bodyBuilder.build());
    }
}
