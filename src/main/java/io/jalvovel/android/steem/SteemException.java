package io.jalvovel.android.steem;

/**
 * Exceptions thrown by Steem requests.
 */
public class SteemException extends Exception {

    /**
     * Carries only a message; no cause is attached, so the stack trace of any underlying failure
     * is lost.
     */
    public SteemException(String detailMessage) {
        super(detailMessage);
    }
}
