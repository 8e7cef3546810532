package io.jalvovel.android.jalvovel;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;

/**
 * Runs every task on the given executor and passes the shared Jalvovel as its first argument, as
 * JalvovelTask requires.
 */
public class JalvovelTaskExecutor {
    private final ExecutorService executorService;
    private final Jalvovel jalvovel;

    public JalvovelTaskExecutor(@NonNull ExecutorService executorService, @NonNull Jalvovel jalvovel) {
        this.executorService = executorService;
        this.jalvovel = jalvovel;
    }

    public void execute(@NonNull JalvovelTask task) {
        task.executeOnExecutor(executorService, jalvovel);
    }
}
