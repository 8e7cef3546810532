/*
 * Displays one markdown text token as a list row whose root view is itself the TextView. create
 * inflates the row layout and wraps it. onBind then restyles the text, renders the token's
 * markdown into it with Markwon, wires a long press that opens the text selector, and sets the top
 * padding.
 */
package io.jalvovel.android.ui.base.markdown;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.shared.text_selector.TextSelectorActivity;
import io.jalvovel.android.utils.UIUtils;

import ru.noties.markwon.Markwon;
import ru.noties.markwon.SpannableConfiguration;

public class MarkdownTextViewHolder extends BaseViewHolder {

    private TextView textView;

    @NonNull
    public static MarkdownTextViewHolder create(@NonNull ViewGroup parent) {
        final View view = UIUtils.createView(parent, R.layout.markdown_item_text);
        return new MarkdownTextViewHolder(view);
    }

    private MarkdownTextViewHolder(@NonNull View itemView) {
        super(itemView);
        // The inflated layout's root must be a TextView; any other root fails this cast when the
        // holder is built.
        textView = (TextView) itemView ;
    }

    /**
     * Size, colour and the long-press listener are set on every bind because holders are reused.
     * Padding is also written on every bind; top padding is only added when shouldAddPadding is true.
     */
    public void onBind(@NonNull MarkdownToken token, boolean shouldAddPadding) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                itemView.getContext().getResources().getDimension(R.dimen.text_size_regular));
        textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.body));
        // The selector receives the raw markdown source from the token, not the rendered spans.
        textView.setOnLongClickListener(v -> {
            TextSelectorActivity.start(v.getContext(), token.getContent());
            return true;
        });
        // Soft line breaks (single newlines in the source) render as new lines instead of
        // collapsing into spaces.
        SpannableConfiguration configuration = SpannableConfiguration.builder(itemView.getContext())
                .softBreakAddsNewLine(true)
                .build();
        Markwon.setMarkdown(textView, configuration, token.getContent());
        if(shouldAddPadding) {
            int topPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.spacing_medium);
            textView.setPadding(0, topPadding, 0, 0);
        } else {
            textView.setPadding(0, 0, 0, 0);
        }
    }
}
