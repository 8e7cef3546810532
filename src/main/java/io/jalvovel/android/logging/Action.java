/*
 * Wraps a user action so that performing it first sends an analytics event and then runs the
 * subclass's own behaviour. Subclasses supply the event's action name through getActionType and
 * the work through onPerform, and perform fixes that order.
 */
package io.jalvovel.android.logging;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public abstract class Action {

    private static final String CATEGORY_ACTION = "action";

    private final Tracker tracker;
    private final Context context;
    private final String label;

    /* package */ Action(@NonNull Tracker tracker,
                         @NonNull Context context,
                         @NonNull String label) {
        this.tracker = tracker;
        this.context = context;
        this.label = label;
    }

    @NonNull
    protected abstract ActionType getActionType();

    protected abstract void onPerform();

    private void beforePerform() {
        // The label is the context's simple class name and the given label joined by a slash, e.g.
        // an activity ProfileActivity with label profile/follow gives
        // ProfileActivity/profile/follow.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_ACTION)
                .setAction(getActionType().toString())
                .setLabel(String.format("%s/%s", context.getClass().getSimpleName(), label))
                .build());
    }

    public void perform() {
        beforePerform();
        onPerform();
    }

}
