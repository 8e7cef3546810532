/*
 * Shows a given text in an EditText. The arguments carry the text under KEY_TEXT, onCreateView
 * inflates and binds the layout, and onViewCreated fills the field once the binding exists.
 */
package io.jalvovel.android.ui.shared.text_selector;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.jalvovel.android.R;
import io.jalvovel.android.utils.StringUtils;

public class TextSelectorFragment extends Fragment {

    static final String KEY_TEXT = "text";

    @BindView(R.id.text_selector_edit_text) EditText editText;

    @NonNull
    static TextSelectorFragment newInstance(@Nullable final Bundle args) {
        final TextSelectorFragment fragment = new TextSelectorFragment();
        // A null Bundle leaves the fragment without arguments, which onViewCreated treats as
        // nothing to show.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_text_selector, container, false);
        // Assigns editText here, and onViewCreated runs after this method returns, so the field is
        // set by the time it is used.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        if (getArguments() == null) return;

        final String text = getArguments().getString(KEY_TEXT, null);

        if (text != null) {
            // The text passes through StringUtils.trimNewline before display, and a missing key
            // leaves the field untouched.
            editText.setText(StringUtils.trimNewline(text));
        }
    }
}
