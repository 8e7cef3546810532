/*
 * Logs a click as a CLICK analytics event and then forwards it to the wrapped listener with the
 * stored view. The view also supplies the context whose class name prefixes the event label.
 */
package io.jalvovel.android.logging;

import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.gms.analytics.Tracker;

public class ClickAction extends Action {

    private final View view;
    private final View.OnClickListener onClickListener;

    public ClickAction(@NonNull Tracker tracker,
                       @NonNull View view,
                       @NonNull View.OnClickListener onClickListener,
                       @NonNull String label) {
        super(tracker, view.getContext(), label);
        this.view = view;
        this.onClickListener = onClickListener;
    }

    @Override
    @NonNull
    protected ActionType getActionType() {
        return ActionType.CLICK;
    }

    @Override
    protected void onPerform() {
        // Runs only after the event has been sent, because Action.perform calls onPerform second.
        onClickListener.onClick(view);
    }

}
