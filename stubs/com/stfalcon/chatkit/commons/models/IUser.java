// Stand-in for ChatKit's IUser (com.stfalcon.chatkit, 0.3.x API), which is not served here: the
// author of a message.
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
