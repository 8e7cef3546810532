/*
 * Supplies a view holder for the list_item_invalid layout, built only through create because the
 * constructor is private.
 */
package io.jalvovel.android.ui.shared;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;

public class InvalidViewHolder extends BaseViewHolder {

    private InvalidViewHolder(View itemView) {
        super(itemView);
    }

    @NonNull
    public static InvalidViewHolder create(@NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so the parent's layout params apply while adding the view is left
        // to the caller.
        View itemView = layoutInflater.inflate(R.layout.list_item_invalid, parent, false);
        return new InvalidViewHolder(itemView);
    }
}
