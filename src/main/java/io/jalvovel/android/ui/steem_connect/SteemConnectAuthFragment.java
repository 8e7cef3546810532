/*
 * Runs the SteemConnect OAuth sign-in inside a WebView and hands the outcome back to the hosting
 * activity. Page progress drives a progress bar, and each visited URL appears as the toolbar
 * subtitle behind a lock icon. When the page sends the browser to the redirect address, the code
 * query parameter goes to a background task. That task exchanges the code for a credential, loads
 * the matching account and returns both as the activity result, while the web session's cookies,
 * cache and storage are wiped.
 */
package io.jalvovel.android.ui.steem_connect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.SteemConnect;
import io.jalvovel.android.steem.SteemCredential;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.SingleFragmentActivity;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import org.parceler.Parcels;

public class SteemConnectAuthFragment extends Fragment {

    /**
     * Any URL starting with this prefix is treated as the OAuth callback rather than loaded. It
     * has to match the redirect_uri sent in the authorize URL.
     */
    private static final String REDIRECT_URI = "https://app.example";

    private static final String KEY_CODE = "code";

    /**
     * Keys for the result intent extras. The account is wrapped with Parcels and the credential is
     * put in directly.
     */
    public static final String KEY_ACCOUNT = "account";

    public static final String KEY_CREDENTIAL = "credential";

    @NonNull
    public static SteemConnectAuthFragment newInstance() {
        return new SteemConnectAuthFragment();
    }

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.web_view)
    WebView webView;

    /**
     * Filled by the app component in onViewCreated, so it is null until that method runs.
     */
    @Inject
    SteemTaskExecutor steemTaskExecutor;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        progressBar.setMax(100);

        if (getActivity() == null) {
            return;
        }

        // Injection happens before the WebView client is set, because the redirect handler uses
        // steemTaskExecutor.
        JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The OAuth redirect carries the authorization code; exchange it and wipe the session
                if (url.startsWith(REDIRECT_URI)) {
                    String code = Uri.parse(url).getQueryParameter(KEY_CODE);

                    if (getActivity() != null && code != null) {
                        steemTaskExecutor.execute(new LoadSteemCredentialTask(getActivity(), code));
                        // removeAllCookies exists from Lollipop on. Older releases only have the
                        // deprecated synchronous call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            CookieManager.getInstance().removeAllCookies(null);
                        } else {
                            CookieManager.getInstance().removeAllCookie();
                        }

                        webView.clearCache(true);

                        WebStorage.getInstance().deleteAllData();

                        // Returning true stops the WebView from loading the callback URL itself.
                        return true;
                    }
                } else {
                    setToolbarSubtitleWithSafeIcon(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Progress is reset for each page, because the chrome client below only pushes
                // values from 0 to 100 to match the max set above.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });

        // These settings are applied before loadUrl below so that the first page already gets
        // them.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.loadUrl("https://steemconnect.com/oauth2/authorize?client_id=YOUR_CLIENT_ID&response_type=code&redirect_uri=https%3A%2F%2Fapp.example&scope=offline,vote,comment,delete_comment,comment_options,custom_json,claim_reward_balance");
        // The subtitle is set by hand here because shouldOverrideUrlLoading is not called for
        // loadUrl.
        setToolbarSubtitleWithSafeIcon("https://steemconnect.com/oauth2/authorize?client_id=YOUR_CLIENT_ID&response_type=code&redirect_uri=https%3A%2F%2Fapp.example&scope=offline,vote,comment,delete_comment,comment_options,custom_json,claim_reward_balance");
    }

    private void setToolbarSubtitleWithSafeIcon(@NonNull String subtitle) {
        if (getActivity() == null) {
            return;
        }
        ActionBar actionBar = ((SingleFragmentActivity) getActivity()).getSupportActionBar();

        if (actionBar == null || getContext() == null) {
            return;
        }

        SpannableString spannableString = new SpannableString(String.format("%s%s", "[safe]", subtitle));
        ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.ic_https_white_18dp);
        spannableString.setSpan(imageSpan, 0, "[safe]".length(), 0);
        actionBar.setSubtitle(spannableString);
    }

    /**
     * Exchanges the authorization code on the task executor and, on success, returns the account
     * and credential to the activity that started it.
     */
    private static class LoadSteemCredentialTask extends SteemTask<SteemCredential> {

        /**
         * Held weakly so that a pending task does not keep a finished activity alive. Both
         * callbacks check it before use.
         */
        private final WeakReference<Activity> activityWeakReference;
        private final String code;

        /**
         * Set by run and read by onSucceeded, because run can only return the credential.
         */
        @Nullable
        private Account account;

        private LoadSteemCredentialTask(@NonNull Activity activity, @NonNull String code) {
            super(activity);
            activityWeakReference = new WeakReference<>(activity);
            this.code = code;
        }

        @Override
        protected SteemCredential run() throws JalvovelException {
            SteemCredential credential = SteemConnect.fetchCredentialWithCode(code);
            // The account is looked up by the name the credential carries, so this step only runs
            // after the exchange has succeeded.
            account = getSteem().getAccount(credential.getAccount(), null);
            return credential;
        }

        @Override
        protected void onSucceeded(@NonNull SteemCredential result) {
            if (activityWeakReference.get() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(KEY_ACCOUNT, Parcels.wrap(account));
            intent.putExtra(KEY_CREDENTIAL, result);
            // The result is set before finish so that the caller receives RESULT_OK with both
            // extras.
            activityWeakReference.get().setResult(Activity.RESULT_OK, intent);
            activityWeakReference.get().finish();
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            if (activityWeakReference.get() != null) {
                // On failure the activity stays open and only shows a short toast with the error
                // message.
                UIUtils.showShortToast(activityWeakReference.get(), e.getMessage());
            }
        }
    }
}
