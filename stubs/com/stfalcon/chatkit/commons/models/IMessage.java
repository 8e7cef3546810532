// Stand-in for ChatKit's IMessage (com.stfalcon.chatkit, 0.3.x API), which is not served here: a
// message as the message list shows it.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
