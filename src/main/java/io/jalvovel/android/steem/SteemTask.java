package io.jalvovel.android.steem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.JalvovelTask;

/**
 * A background Steem task. It expects params[0] to be a Steem.
 */
public abstract class SteemTask<RESULT> extends JalvovelTask<RESULT> {
    private Steem steem;

    protected SteemTask(@Nullable Context context) {
        super(context);
    }

    @Override
    protected final RESULT doInBackground(Object... params) {
        // A missing or wrong param gives a null result, which is reported as an "Empty result".
        if (params.length == 0 || !(params[0] instanceof Steem)) {
            return null;
        }
        steem = (Steem) params[0];
        try {
            return run();
        } catch (JalvovelException e) {
            this.e = convertExceptionWhenNecessary(e);
            return null;
        }
    }

    @NonNull
    protected Steem getSteem() {
        return steem;
    }
}
