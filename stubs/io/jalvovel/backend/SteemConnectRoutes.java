// Backend stand-in: the /steemconnect/* routes of the local replacement of the app's server, which
// replace the SteemConnect sign-in service: a plain sign-in page that redirects to the app's
// redirect URI with a code, and the exchange of that code for the account's access token.
package io.jalvovel.backend;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static io.jalvovel.backend.Http.Fail;
import static io.jalvovel.backend.Http.obj;

class SteemConnectRoutes {

    static final long TOKEN_SECONDS = 7 * 24 * 3600;

    static void register(Http http, Store s) {
        http.on("GET", "/steemconnect/authorize", r -> page(r.q("redirect_uri"), null));
        // Only a username is asked for, and any account already in the store is approved and given
        // a code. The SteemConnect service instead has the user sign in with a Steem key or
        // password before it grants access.
        http.on("GET", "/steemconnect/authorize/approve", r -> {
            String name = r.q("username") == null ? "" : r.q("username").trim().toLowerCase();
            String redirect = r.q("redirect_uri");
            if (redirect == null) {
                throw new Fail(400, "Missing redirect_uri");
            }
            if (!s.accounts.containsKey(name)) {
                return page(redirect, "Unknown account: " + name);
            }
            String code = UUID.randomUUID().toString();
            s.codes.put(code, name);
            return new Http.Raw(302, "text/plain", new byte[0], redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        });
        http.on("POST", "/steemconnect/token", r -> {
            // A code is exchanged here for a token without any client id or secret. SteemConnect's
            // token endpoint asks the app for its secret along with the code.
            String name = s.codes.remove(r.str("code"));
            if (name == null) {
                throw new Fail(400, "Invalid or used code");
            }
            String token = UUID.randomUUID().toString();
            s.tokens.put(token, new Object[]{name, System.currentTimeMillis() + TOKEN_SECONDS * 1000});
            boolean first = true;
            for (Store.Tx tx : s.txs) {
                first &= !tx.account.equals(name);
            }
            if (first) {
                s.addTx(name, "initial_login", s.rewards.optInt("initial_login"), null);
            }
            return obj("access_token", token, "expires_in", TOKEN_SECONDS, "refresh_token", UUID.randomUUID().toString(), "username", name);
        });
    }

    private static Http.Raw page(String redirect, String error) {
        if (redirect == null) {
            throw new Fail(400, "Missing redirect_uri");
        }
        String html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Sign in</title></head>"
                + "<body><h2>Sign in with your Steem account</h2>"
                + (error == null ? "" : "<p style=\"color:red\">" + escape(error) + "</p>")
                + "<form method=\"get\" action=\"/steemconnect/authorize/approve\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + escape(redirect) + "\">"
                + "<p><input name=\"username\" placeholder=\"username\" autocapitalize=\"none\"></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form></body></html>";
        return new Http.Raw(error == null ? 200 : 404, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
