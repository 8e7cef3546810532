/*
 * Contract for a source of markdown list rows: a row count, a holder factory keyed by view type,
 * and binding a holder at an offset.
 */
package io.jalvovel.android.ui.base.markdown;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import io.jalvovel.android.ui.base.BaseViewHolder;

public interface MarkdownRenderer {

    // Size of markdown items to render
    int getMarkdownItemCount();

    @NonNull
    BaseViewHolder onCreateMarkdownViewHolder(@NonNull ViewGroup parent, int type);

    void onBindMarkdownViewHolder(@NonNull BaseViewHolder baseViewHolder, int offset);

}
