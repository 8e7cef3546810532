package io.jalvovel.android.ui.publish.rich_edit;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.SingleFragmentActivity;

/**
 * Hosts a PublishRichEditFragment. On leaving, by back or up, the editor's markdown goes back to
 * the caller as the "text" extra with RESULT_CANCELED.
 */
public class PublishRichEditActivity extends SingleFragmentActivity {

    @NonNull
    @Override
    protected Fragment getFragment() {
        // The launching intent always carries the "text" extra, which may be null.
        return PublishRichEditFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public void finish() {
        PublishRichEditFragment fragment = (PublishRichEditFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        setResult(RESULT_CANCELED, new Intent().putExtra(PublishRichEditFragment.KEY_TEXT, fragment.getMarkdownText()));
        super.finish();
    }
}
