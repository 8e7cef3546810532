/*
 * Runs chat tasks on a shared executor. Each task is handed the chat client and the Steem
 * instance, so callers can submit work without holding those dependencies.
 */
package io.jalvovel.android.chat;

import android.support.annotation.NonNull;

import io.jalvovel.android.steem.Steem;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChatTaskExecutor {

    private final ExecutorService executorService;

    private final ChatClient chatClient;

    private final Steem steem;

    @Inject
    public ChatTaskExecutor(@NonNull ExecutorService executorService,
                            @NonNull ChatClient chatClient,
                            @NonNull Steem steem) {
        this.executorService = executorService;
        this.chatClient = chatClient;
        this.steem = steem;
    }

    /**
     * The task decides how it uses the executor. This method only supplies the three dependencies.
     */
    public void execute(@NonNull ChatTask task) {
        task.executeOnExecutor(executorService, chatClient, steem);
    }

}
