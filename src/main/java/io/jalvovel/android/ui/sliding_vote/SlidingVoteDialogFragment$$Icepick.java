/*
 * Saves and restores the fragment's percent field in a Bundle under the key "percent", through the
 * shared helper and bundler map. Superclass state is saved before this field is written and
 * restored after it is read.
 */
package io.jalvovel.android.ui.sliding_vote;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SlidingVoteDialogFragment$$Icepick<T extends io.jalvovel.android.ui.sliding_vote.SlidingVoteDialogFragment> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

    private static final Injector.Helper H = new Injector.Helper("io.jalvovel.android.ui.sliding_vote.SlidingVoteDialogFragment$$Icepick.", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        // A null Bundle means there is no saved state, so percent keeps its current value.
        if (state == null) return;
        target.percent = H.getInt(state, "percent");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putInt(state, "percent", target.percent);
    }
}
