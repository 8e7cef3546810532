/*
 * Row shown in place of the list when there are no notifications and none are loading; it only
 * inflates its layout and binds no data.
 */
package io.jalvovel.android.ui.notification;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import io.jalvovel.android.R;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.UIUtils;

public class NotificationEmptyViewHolder extends BaseViewHolder {

    @NonNull
    static NotificationEmptyViewHolder create(@NonNull ViewGroup parent) {
        return new NotificationEmptyViewHolder(UIUtils.createView(parent, R.layout.notification_list_item_empty));
    }

    private NotificationEmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
