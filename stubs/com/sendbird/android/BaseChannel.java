// Stand-in for SendBird's BaseChannel (com.sendbird.android, v3 API), which is not served here:
// the channel a received message belongs to. See SendBird.java.
package com.sendbird.android;

public abstract class BaseChannel {
}
