/*
 * Checks on Robolectric how the three request builders shape an OkHttp request: which id headers
 * each sets, where a SteemCredential's fields go, and how JSON bodies are written. The body helper
 * reads a built request's payload back as text so the JSON tests can parse it with org.json.
 */
package io.jalvovel.android.jalvovel.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import io.jalvovel.android.steem.SteemCredential;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RequestBuilderTest {

    private static final String URL = "http://127.0.0.1:8080/x";

    /**
     * Writes the request body into an okio Buffer and reads it out as UTF-8, so it is only called
     * on requests that carry a body.
     */
    private static String body(Request request) throws Exception {
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void everyKindOfRequestCarriesTheIds() {
        Request get = new GetRequestBuilder(URL, "device-1", "alice").build();
        assertEquals("GET", get.method());
        assertEquals("device-1", get.header("X-Device-Id"));
        assertEquals("alice", get.header("X-User-Id"));

        Request json = new JSONRequestBuilder("device-1", "alice").url(URL).put().build();
        assertEquals("PUT", json.method());
        assertEquals("device-1", json.header("X-Device-Id"));
        assertEquals("alice", json.header("X-User-Id"));

        // The multipart builder is given only the device id, so no X-User-Id header is expected,
        // and it yields POST with no method call.
        Request multipart = new MultiPartRequestBuilder("device-1").url(URL)
                .addFile("image", "image", RequestBody.create(MediaType.parse("image/png"), new byte[]{1})).build();
        assertEquals("POST", multipart.method());
        assertEquals("device-1", multipart.header("X-Device-Id"));
        assertNull(multipart.header("X-User-Id"));
    }

    @Test
    public void tokensGoInHeadersAndAWifAloneInTheBody() throws Exception {
        Request withTokens = new JSONRequestBuilder("device-1").url(URL)
                .credential(new SteemCredential("access", new Date(1500000000123L), "refresh", "5Kwif", "alice")).build();
        assertEquals("access", withTokens.header("SC-Access-Token"));
        // The expiry header holds whole seconds: 1500000000123 ms divided by 1000 drops the 123 ms
        // remainder, giving 1500000000.
        assertEquals("1500000000", withTokens.header("SC-Token-Expires-At"));
        assertEquals("refresh", withTokens.header("SC-Refresh-Token"));
        assertEquals("device-1", withTokens.header("X-Device-Id"));
        // When tokens are present the wif stays out of the body, even though this credential
        // carries one.
        assertFalse(new JSONObject(body(withTokens)).has("wif"));

        // A credential with only the wif and account set sends no token headers and puts the wif
        // into the JSON body instead.
        Request withWif = new JSONRequestBuilder("device-1").url(URL)
                .credential(new SteemCredential(null, null, null, "5Kwif", "alice")).build();
        assertNull(withWif.header("SC-Access-Token"));
        assertEquals("5Kwif", new JSONObject(body(withWif)).getString("wif"));
    }

    @Test
    public void jsonBodyKeepsQuotesBackslashesAndNewlines() throws Exception {
        // The text holds a double quote, a backslash and a newline, each of which JSON must
        // escape.
        String text = "say \"hi\"\\ then\nbye";
        Request request = new JSONRequestBuilder("device-1").url(URL)
                .addBody("body", text).addBody("skipped", null).build();
        JSONObject body = new JSONObject(body(request));
        assertEquals(text, body.getString("body"));
        assertFalse(body.has("skipped"));
    }
}
