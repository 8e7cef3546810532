/*
 * Gives each activity built on it one start inside onCreate: the subclass's layout is set, its
 * annotated views are bound and its tracker is injected from the app component.
 */
package io.jalvovel.android.ui.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.utils.JalvovelUtils;

import javax.inject.Inject;

/**
 * Sets the layout from getLayoutId, binds the subclass's views and injects the tracker.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Inject
    Tracker tracker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must follow setContentView, because binding looks the views up in the content view that
        // was just set.
        ButterKnife.bind(this);
        JalvovelUtils.getJalvovelApplication(this).getAppComponent().inject(this);
    }

    @LayoutRes
    protected abstract int getLayoutId();
}
