/*
 * Base activity that shows one fragment under an optional toolbar. onCreate either sets the
 * toolbar as the action bar with an up arrow or hides it when isToolbarVisible returns false. It
 * then adds the subclass's getFragment into the container on first creation, and pressing up
 * finishes the activity.
 */
package io.jalvovel.android.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import io.jalvovel.android.R;

public abstract class SingleFragmentActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @NonNull
    protected abstract Fragment getFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isToolbarVisible()) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            // GONE rather than INVISIBLE, so the hidden toolbar takes no layout space.
            findViewById(R.id.toolbar).setVisibility(View.GONE);
        }

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, getFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_fragment;
    }

    protected boolean isToolbarVisible() {
        return true;
    }
}
