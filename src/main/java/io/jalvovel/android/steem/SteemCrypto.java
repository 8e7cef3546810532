package io.jalvovel.android.steem;

/**
 * Steem key matters.
 */
public class SteemCrypto {

    /**
     * The role of a key, which decides the operations it may sign.
     */
    public enum Role {
        POSTING
    }
}
