package io.jalvovel.android.steem;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;

/**
 * Runs every task on the given executor and passes the shared Steem as its first argument, as
 * SteemTask requires.
 */
public class SteemTaskExecutor {
    private final ExecutorService executorService;
    private final Steem steem;

    public SteemTaskExecutor(@NonNull ExecutorService executorService, @NonNull Steem steem) {
        this.executorService = executorService;
        this.steem = steem;
    }

    public void execute(@NonNull SteemTask task) {
        task.executeOnExecutor(executorService, steem);
    }
}
