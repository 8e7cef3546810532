package io.jalvovel.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

import io.jalvovel.android.chat.JalvovelBird;
import io.jalvovel.android.dagger.AppComponent;
import io.jalvovel.android.dagger.AppModule;
import io.jalvovel.android.dagger.DaggerAppComponent;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.Steem;
import io.realm.Realm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Builds the app-wide Dagger graph and, when an account is logged in, connects the chat.
 */
public class JalvovelApplication extends Application {
    @Inject
    Steem steem;

    @Inject
    JalvovelBird jalvovelBird;

    private AppComponent appComponent;

    /** One connect at a time, so that what afterChatConnect queues runs once the earlier ones have returned. */
    private final ExecutorService chatConnectExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();

        // Realm must be set up before the graph builds its RealmConfiguration.
        Realm.init(this);

        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(getApplicationContext()))
                .build();
        appComponent.inject(this);

        if (steem.isLoggedIn()) {
            connectChat();
        }
    }

    @NonNull
    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Connects the chat of the logged-in account off the main thread, as connect() blocks.
     */
    public void connectChat() {
        chatConnectExecutor.execute(() -> {
            try {
                jalvovelBird.connect();
            } catch (JalvovelException e) {
                Crashlytics.logException(e);
            }
        });
    }

    /**
     * Runs the action on the main thread once the connects asked for so far have returned, so that
     * the chat tasks it starts find the session.
     */
    public void afterChatConnect(@NonNull Runnable action) {
        chatConnectExecutor.execute(() -> new Handler(Looper.getMainLooper()).post(action));
    }
}
