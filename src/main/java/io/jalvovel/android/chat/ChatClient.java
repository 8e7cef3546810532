/*
 * Runs the messaging REST calls and the SendBird live connection for one chat user. connect must
 * run first, on a worker thread: it sets the user id, fetches a token over HTTP with it, then
 * passes both to SendBird. disconnect ends the SendBird session and clears the fields later, in a
 * callback. Each endpoint wraps a blocking OkHttp call in an anonymous Operation, or in a
 * CredentialOperation when the Steem credential goes with the request. getResponse builds the
 * request, parse converts the body, and perform runs them and returns the result.
 */
package io.jalvovel.android.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.analytics.Tracker;
import com.sendbird.android.SendBird;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.chat.Conversation;
import io.jalvovel.android.models.chat.Message;
import io.jalvovel.android.jalvovel.Operation;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.request.GetRequestBuilder;
import io.jalvovel.android.jalvovel.request.JSONRequestBuilder;
import io.jalvovel.android.steem.CredentialOperation;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.utils.JalvovelUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the chat session (userId and accessToken) and calls the messaging REST endpoints. Every
 * endpoint call throws JalvovelException when no user is connected.
 */
@SuppressWarnings("WeakerAccess")
@Singleton
public class ChatClient {
  private static final String CHANNEL_TYPE = "channel_type";
  private static final String CHANNEL_URL = "channel_url";
  private static final String APP_ID = "YOUR_SENDBIRD_APP_ID";
  /**
   * Taken once from Jalvovel at construction; every request builder below sends it together with
   * userId.
   */
  private final String deviceId;
  private final Context context;
  private final Tracker tracker;
  private final OkHttpClient client;
  /**
   * The endpoint URLs depend on the Context's API root, so they are per-instance fields built in
   * the constructor rather than static constants.
   */
  private final String API_ACCESS_TOKEN;
  private final String API_CHANNELS;
  private final String API_MESSAGES;
  private final String API_FRIENDS;
  private static final String KEY_ACCESS_TOKEN = "access_token";
  private static final String KEY_RESULT = "result";
  private static final String KEY_NEXT = "next";
  private static final String KEY_UNDER_POST_AUTHOR = "under_post_author";
  private static final String KEY_UNDER_POST_PERMLINK = "under_post_permlink";
  private static final String KEY_UNDER_COMMENT_AUTHOR = "under_comment_author";
  private static final String KEY_UNDER_COMMENT_PERMLINK = "under_comment_permlink";
  private static final String KEY_USER_TO_CHAT_WITH = "user_to_chat_with";
  private static final String KEY_UNDER_POST_PARENT_PERMLINK = "under_post_parent_permlink";
  /**
   * Both are null when no session exists; connect sets userId before the token and clears it again
   * if fetching the token fails.
   */
  @Nullable private String accessToken;
  @Nullable private String userId;
  private static final String MESSAGE_TYPE = "message_type";
  private static final String MESSAGE = "message";
  /**
   * Same key as KEY_USER_TO_CHAT_WITH, so sendMessage and createDirectChannel send the identical
   * body field.
   */
  private static final String USER_TO_CHAT_WITH = KEY_USER_TO_CHAT_WITH;

  @Inject
  ChatClient(@NonNull Context context,
             @NonNull Jalvovel jalvovel,
             @NonNull OkHttpClient client,
             @NonNull Tracker tracker) {
    super();
    this.deviceId = jalvovel.getDeviceId();
    this.context = context;
    this.tracker = tracker;
    this.client = client;
    API_ACCESS_TOKEN = JalvovelUtils.getApiRoot(context) + "/messaging/access-token";
    API_CHANNELS = JalvovelUtils.getApiRoot(context) + "/messaging/channels";
    API_MESSAGES = JalvovelUtils.getApiRoot(context) + "/messaging/messages";
    API_FRIENDS = JalvovelUtils.getApiRoot(context) + "/messaging/friends";
    // SendBird is set up here, before any connect can reach SendBird.connect.
    SendBird.init(APP_ID, context);
  }

  /**
   * ChatTask reads null as a session still being set up. The value becomes non-null as soon as
   * connect starts, before SendBird has finished connecting.
   */
  @Nullable String getUserId() {
    return userId;
  }

  @WorkerThread
  void connect(@NonNull String userId,
                      @NonNull SendBird.ConnectHandler handler) throws JalvovelException {
    // userId must be set before getAccessToken, which reads it for both the null check and the
    // request; the catch undoes it so a failed fetch leaves no half session.
    this.userId = userId;
    try {
      this.accessToken = getAccessToken();
    } catch (JalvovelException e) {
      this.userId = null;
      throw e;
    }
    // Reached only with a token in hand; the SendBird outcome is reported through handler, not by
    // this method.
    SendBird.connect(userId, accessToken, handler);
  }

  void disconnect() {
    // With either field missing there is no session to end, so the method returns without
    // contacting SendBird.
    if (userId == null || accessToken == null) {
      return;
    }
    // Snapshot of the token being ended, compared by reference in the callback below.
    final String token = accessToken;
    // The session fields are cleared only in the completion callback, and only if connect has not
    // set a new session meanwhile. Until SendBird calls it back, getUserId still returns the old user.
    SendBird.disconnect(() -> {
      if (accessToken == token) {
        userId = null;
        accessToken = null;
      }
    });
  }

  void addChannelListener(@NonNull String handlerId,
                                 @NonNull SendBird.ChannelHandler handler) {
    // Listeners are keyed by handlerId; removeChannelListener needs the same id to detach one.
    SendBird.addChannelHandler(handlerId, handler);
  }

  void removeChannelListener(@NonNull String handlerId) {
    SendBird.removeChannelHandler(handlerId);
  }

  @WorkerThread
  @NonNull
  private String getAccessToken() throws JalvovelException {
    if (userId == null) {
      throw new JalvovelException("User is not logged in.");
    }
    // Sends a GET carrying the device and user ids to the access-token endpoint and returns the
    // access_token string from the JSON body; if that key is missing, getString throws
    // JSONException inside parse.
    return new Operation<String>(context, tracker) {
      @NonNull
      @Override
      protected Response getResponse() throws IOException {
        Request request = new GetRequestBuilder(API_ACCESS_TOKEN, deviceId, userId).build();
        return client.newCall(request).execute();
      }

      @NonNull
      @Override
      protected String parse(@NonNull String responseBody) throws JSONException {
        JSONObject object = new JSONObject(responseBody);
        return object.getString(KEY_ACCESS_TOKEN);
      }
    }.perform();
  }

  @WorkerThread
  public void markAsRead(@NonNull Conversation.ChannelType channelType,
                         @NonNull String channelUrl) throws JalvovelException {
    if (userId == null) {
      throw new JalvovelException("User is not logged in.");
    }
    new Operation<Void>(context, tracker) {
      @NonNull
      @Override
      protected Response getResponse() throws IOException {
        // Builds API_CHANNELS/{channelType}/{channelUrl}/mark-as-read from the enum's toString and
        // the channel url; for example, channelUrl abc gives
        // .../messaging/channels/<type>/abc/mark-as-read.
        String url = String.format(API_CHANNELS + "/%s/%s/mark-as-read", channelType, channelUrl);
        Request request = new JSONRequestBuilder(deviceId, userId)
            .url(url)
            .put()
            .build();
        return client.newCall(request).execute();
      }

      @NonNull
      @Override
      protected Void parse(@NonNull String response) {
        // Nothing in the body is used, so success shows only as perform returning without an
        // exception.
        return null;
      }
    }.perform();
  }

  @NonNull
  @WorkerThread
  public Message sendMessage(@NonNull Steem steem,
                             @NonNull Conversation.ChannelType channelType,
                             @NotNull String channelUrl,
                             @NonNull String text,
                             @Nullable String userToChatWith,
                             @Nullable String underPostAuthor,
                             @Nullable String underPostPermlink,
                             @Nullable String underPostParentPermlink,
                             @Nullable String underCommentAuthor,
                             @Nullable String underCommentPermlink) throws JalvovelException {
    if (userId == null) {
      throw new JalvovelException("User is not logged in.");
    }
    // Only this call attaches the Steem credential; CredentialOperation parses the body as a JSON
    // object into the sent Message.
    return new CredentialOperation<Message>(context, tracker, steem) {
      @NonNull
      @Override
      protected Message parseJSONObject(@NonNull JSONObject object) throws JSONException {
        return Message.fromJSON(object);
      }

      @NonNull
      @Override
      protected Response getResponse() throws IOException {
        // The message type is always MESSAGE; the optional fields for the chat partner and the
        // post and comment references are passed on as given, null included.
        Request request = new JSONRequestBuilder(deviceId, userId)
            .credential(steem.getCredential())
            .url(API_MESSAGES)
            .addBody(CHANNEL_URL, channelUrl)
            .addBody(CHANNEL_TYPE, channelType.toString())
            .addBody(MESSAGE_TYPE, Message.MessageType.MESSAGE.toString())
            .addBody(MESSAGE, text)
            .addBody(USER_TO_CHAT_WITH, userToChatWith)
            .addBody(KEY_UNDER_POST_AUTHOR, underPostAuthor)
            .addBody(KEY_UNDER_POST_PERMLINK, underPostPermlink)
            .addBody(KEY_UNDER_POST_PARENT_PERMLINK, underPostParentPermlink)
            .addBody(KEY_UNDER_COMMENT_AUTHOR, underCommentAuthor)
            .addBody(KEY_UNDER_COMMENT_PERMLINK, underCommentPermlink)
            .build();
        return client.newCall(request).execute();
      }
    }.perform();
  }

  @NonNull
  @WorkerThread
  public Pagination<Conversation> listConversations(@Nullable String start) throws JalvovelException {
    if (userId == null) {
      throw new JalvovelException("User is not logged in.");
    }
    return new Operation<Pagination<Conversation>>(context, tracker) {
      @NonNull
      @Override
      protected Response getResponse() throws IOException {
        String url;
        // No cursor means the first page; otherwise start goes in as a query parameter, so start
        // abc gives .../messaging/channels?start=abc.
        if (start == null) {
          url = API_CHANNELS;
        } else {
          url = String.format("%s?start=%s", API_CHANNELS, start);
        }
        Request request = new GetRequestBuilder(url, deviceId, userId).build();
        return client.newCall(request).execute();
      }

      @NonNull
      @Override
      protected Pagination<Conversation> parse(@NonNull String responseBody) throws JSONException {
        // Expects a result array and a next field, and the next value becomes the page's nextLink;
        // a missing key throws JSONException.
        JSONObject object = new JSONObject(responseBody);
        return Pagination.<Conversation>builder()
            .data(Conversation.fromArray(object.getJSONArray(KEY_RESULT)))
            .nextLink(object.getString(KEY_NEXT))
            .build();
      }
    }.perform();
  }

  @NonNull
  @WorkerThread
  public Conversation createDirectChannel(@NonNull String userToChatWith) throws JalvovelException {
    if (userId == null) {
      throw new JalvovelException("User is not logged in.");
    }
    return new Operation<Conversation>(context, tracker) {
      @NonNull
      @Override
      protected Response getResponse() throws IOException {
        // Sends userToChatWith to the direct-channel endpoint and parses the conversation object
        // it returns.
        String url = API_CHANNELS + "/direct-channel";
        Request request = new JSONRequestBuilder(deviceId, userId)
            .url(url)
            .addBody(KEY_USER_TO_CHAT_WITH, userToChatWith)
            .build();
        return client.newCall(request).execute();
      }

      @NonNull
      @Override
      protected Conversation parse(@NonNull String responseBody) throws JSONException {
        return Conversation.fromJSON(new JSONObject(responseBody));
      }
    }.perform();
  }

  @NonNull
  @WorkerThread
  public Conversation getConversation(@NonNull Conversation.ChannelType channelType, @NonNull String channelUrl) throws JalvovelException {
    if (userId == null) {
      throw new JalvovelException("User is not logged in.");
    }
    return new Operation<Conversation>(context, tracker) {
      @NonNull
      @Override
      protected Response getResponse() throws IOException {
        // Same path shape as markAsRead without the suffix:
        // API_CHANNELS/{channelType}/{channelUrl}.
        String url = String.format(API_CHANNELS + "/%s/%s", channelType, channelUrl);
        return client.newCall(
            new GetRequestBuilder(url, deviceId, userId).build()
        ).execute();
      }

      @NonNull
      @Override
      protected Conversation parse(@NonNull String responseBody) throws JSONException {
        return Conversation.fromJSON(new JSONObject(responseBody));
      }
    }.perform();
  }

  @NonNull
  @WorkerThread
  public List<Account> getFriends() throws JalvovelException {
    if (userId == null) {
      throw new JalvovelException("User is not logged in.");
    }
    return new Operation<List<Account>>(context, tracker) {
      @NonNull
      @Override
      protected Response getResponse() throws IOException {
        return client.newCall(
            new GetRequestBuilder(API_FRIENDS, deviceId, userId).build()
        ).execute();
      }

      @NonNull
      @Override
      protected List<Account> parse(@NonNull String responseBody) throws JSONException {
        // The friends endpoint answers with a bare JSON array of account names; each is wrapped by
        // Account.fromName in order, and an empty array yields an empty list.
        JSONArray array = new JSONArray(responseBody);
        List<Account> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
          String name = array.getString(i);
          Account account = Account.fromName(name);
          result.add(account);
        }
        return result;
      }
    }.perform();
  }
}
