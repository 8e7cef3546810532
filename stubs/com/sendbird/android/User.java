// Stand-in for SendBird's User (com.sendbird.android, v3 API), which is not served here: a chat
// user, known by id.
package com.sendbird.android;

public class User {

    private final String userId;

    User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
