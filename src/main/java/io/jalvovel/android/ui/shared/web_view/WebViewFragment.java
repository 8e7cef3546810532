/*
 * Loads a URL from the fragment arguments into a WebView, with a progress bar shown while a page
 * loads. newInstance stores the URL; onCreateView inflates and binds the views. onViewCreated then
 * installs the two clients, enables JavaScript and DOM storage, and starts the load. The
 * WebViewClient shows and resets the bar at each page start and hides it at finish, while the
 * WebChromeClient moves it in between.
 */
package io.jalvovel.android.ui.shared.web_view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.jalvovel.android.R;

/**
 * Shows the page at the "url" argument. Links open in the same view, and the toolbar subtitle
 * shows the URL of the page being loaded.
 */
public class WebViewFragment extends Fragment {

    /**
     * Argument key shared by newInstance and the load in onViewCreated.
     */
    private static final String KEY_URL = "url";

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.web_view)
    WebView webView;

    /**
     * The fragment should be created here: onViewCreated reads the URL from these arguments, and
     * without them getArguments would be null.
     */
    @NonNull
    public static WebViewFragment newInstance(@NonNull String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        // Binding here fills progressBar and webView before onViewCreated uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // WebChromeClient reports progress from 0 to 100.
        progressBar.setMax(100);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every new page, including one reached by a link, shows the bar again from 0 and
                // sets the subtitle to that page's URL.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                setToolbarSubtitle(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This is the only place the bar is hidden; progress updates alone never hide it.
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress values go straight to the bar, whose maximum of 100 matches their
                // range.
                progressBar.setProgress(newProgress);
            }
        });

        // Both settings are applied before loadUrl, so the first page already loads with them.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(getArguments().getString(KEY_URL));
    }

    private void setToolbarSubtitle(@NonNull String subtitle) {
        // Page callbacks can arrive while the fragment has no activity; the subtitle update is
        // then skipped.
        if (getActivity() == null) {
            return;
        }
        // The host is cast to AppCompatActivity. A host without a support action bar simply gets
        // no subtitle.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }
}
