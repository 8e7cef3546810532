package io.jalvovel.android.steem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.Operation;
import io.jalvovel.android.jalvovel.request.JSONRequestBuilder;
import io.jalvovel.android.utils.JalvovelUtils;

import java.io.IOException;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SteemConnect sign-in. The code the authorize page hands back is exchanged at the API server,
 * which holds the client secret, for the account's tokens.
 */
public class SteemConnect {

    private static final String KEY_CODE = "code";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_USERNAME = "username";

    // Set by Steem.init, since the static call site has no context of its own. The context is the
    // application's.
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static OkHttpClient client;
    private static Tracker tracker;
    private static String deviceId;
    private static String API_TOKEN;

    static void init(@NonNull Context context, @NonNull OkHttpClient client, @NonNull Tracker tracker, @NonNull String deviceId) {
        SteemConnect.context = context;
        SteemConnect.client = client;
        SteemConnect.tracker = tracker;
        SteemConnect.deviceId = deviceId;
        API_TOKEN = JalvovelUtils.getApiRoot(context) + "/steemconnect/token";
    }

    @WorkerThread
    @NonNull
    public static SteemCredential fetchCredentialWithCode(@NonNull String code) throws JalvovelException {
        return new Operation<SteemCredential>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                Request request = new JSONRequestBuilder(deviceId)
                        .url(API_TOKEN)
                        .addBody(KEY_CODE, code)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected SteemCredential parse(@NonNull String responseBody) throws JSONException {
                // expires_in is in seconds from now.
                JSONObject object = new JSONObject(responseBody);
                return new SteemCredential(
                        object.getString(KEY_ACCESS_TOKEN),
                        new Date(System.currentTimeMillis() + object.getLong(KEY_EXPIRES_IN) * 1000),
                        object.getString(KEY_REFRESH_TOKEN),
                        null,
                        object.getString(KEY_USERNAME));
            }
        }.perform();
    }
}
