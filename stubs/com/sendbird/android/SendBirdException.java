// Stand-in for SendBird's SendBirdException (com.sendbird.android, v3 API), which is not served
// here: a failed SendBird call, carrying the reason as its message.
package com.sendbird.android;

public class SendBirdException extends Exception {

    SendBirdException(String message) {
        super(message);
    }
}
