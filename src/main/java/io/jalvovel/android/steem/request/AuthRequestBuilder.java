package io.jalvovel.android.steem.request;

import android.support.annotation.NonNull;

import io.jalvovel.android.steem.SteemCredential;

import okhttp3.Request;

/**
 * An abstract class for making a api request that may need an authentication to be passed.
 */
public abstract class AuthRequestBuilder {

    /**
     * These three headers are sent only when the access token, expiry and refresh token are all
     * non-null.
     */
    private static final String HEADER_SC_ACCESS_TOKEN = "SC-Access-Token";
    private static final String HEADER_SC_TOKEN_EXPIRES_AT = "SC-Token-Expires-At";
    private static final String HEADER_SC_REFRESH_TOKEN = "SC-Refresh-Token";

    private static final String KEY_WIF = "wif";

    /**
     * When null, build() adds neither token headers nor the WIF.
     */
    private SteemCredential credential;

    private String url;

    /**
     * Set the request url.
     *
     * @param url the request url
     * @return this builder
     */
    @NonNull
    public AuthRequestBuilder url(@NonNull String url) {
        this.url = url;
        return this;
    }

    /**
     * Set a request credential. Token headers or the WIF (Wallet Import Format) will be set into the request.
     *
     * @param credential request credential
     * @return this builder
     */
    @NonNull
    public AuthRequestBuilder credential(@NonNull SteemCredential credential) {
        this.credential = credential;
        return this;
    }

    /**
     * With no credential, or only part of the token set, the builder is returned without headers.
     */
    @NonNull
    private Request.Builder addCredential(@NonNull Request.Builder builder) {
        if (credential == null) {
            return builder;
        }
        if (credential.getAccessToken() != null && credential.getExpiresAt() != null
                && credential.getRefreshToken() != null) {
            // The expiry is sent in whole seconds, e.g. a Date of 1500000000123 ms becomes
            // "1500000000".
            builder.addHeader(HEADER_SC_ACCESS_TOKEN, credential.getAccessToken())
                    .addHeader(HEADER_SC_TOKEN_EXPIRES_AT,
                            String.valueOf(credential.getExpiresAt().getTime() / 1000))
                    .addHeader(HEADER_SC_REFRESH_TOKEN, credential.getRefreshToken());
        }
        return builder;
    }

    /**
     * Add the WIF to the body when no tokens are available. The body is read in {@link #prepare()},
     * so this has to run before it.
     */
    private void addWif() {
        if (credential == null || credential.getWif() == null) {
            return;
        }
        // Tokens and WIF are exclusive: a full token set means the WIF is never put in the body.
        if (credential.getAccessToken() != null && credential.getExpiresAt() != null
                && credential.getRefreshToken() != null) {
            return;
        }
        addBody(KEY_WIF, credential.getWif());
    }

    /**
     * Build the request.
     *
     * @return constructed request
     */
    @NonNull
    public Request build() {
        // Must run before prepare(), which reads the body. A second build() adds the WIF again; a
        // JSON body replaces the key, while a multipart body gets a second part.
        addWif();
        return addCredential(prepare()).url(url).build();
    }

    /**
     * Use this method to add a body parameter to {@link Request.Builder}.
     *
     * @param key the name of the parameter
     * @param value the value of the parameter
     * @return this builder
     */
    @NonNull
    public abstract AuthRequestBuilder addBody(@NonNull String key, @NonNull Object value);

    /**
     * Implement this method to provide a request body for the request.
     * @return request builder
     */
    @NonNull
    protected abstract Request.Builder prepare();
}
