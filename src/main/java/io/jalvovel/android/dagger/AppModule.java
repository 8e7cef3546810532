/*
 * Builds the app's shared services from one Context: Google Analytics and its Tracker, an
 * OkHttpClient, the Jalvovel and Steem clients, a thread pool with a task executor for each
 * client, the Realm database with its data manager, and JalvovelBird. Every provider is
 * @Singleton, so each object is built once per component on first request and then reused.
 * Providers depend on each other through their parameters; asking for Steem first builds Jalvovel,
 * and asking for the data manager opens the Realm. The module takes a constructor argument, so it
 * must be created with a Context and handed to the component.
 */
package io.jalvovel.android.dagger;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

import dagger.Module;
import dagger.Provides;

import io.jalvovel.android.R;
import io.jalvovel.android.chat.ChatClient;
import io.jalvovel.android.chat.JalvovelBird;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.jalvovel.android.jalvovel.data.JalvovelMigration;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.utils.JalvovelUtils;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

@Module
public class AppModule {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the limit OkHttp's Cache keeps its files under in the
     * app's cache directory.
     */
    private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10 MB

    /**
     * Stored once and returned by provideContext, so every provider taking a Context receives this
     * same object.
     */
    private final Context context;

    public AppModule(@NonNull Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    @NonNull
    Context provideContext() {
        return context;
    }

    @Provides
    @Singleton
    @NonNull
    GoogleAnalytics provideGoogleAnalytics(@NonNull Context context) {
        return GoogleAnalytics.getInstance(context);
    }

    @Provides
    @Singleton
    @NonNull
    Tracker provideTracker(@NonNull GoogleAnalytics googleAnalytics) {
        // R.xml.global_tracker holds the tracker's settings. This single Tracker is then passed to
        // Jalvovel, Steem and JalvovelBird.
        Tracker tracker = googleAnalytics.newTracker(R.xml.global_tracker);
        tracker.enableAdvertisingIdCollection(true);
        return tracker;
    }

    @Provides
    @Singleton
    @NonNull
    OkHttpClient provideOkHttpClient(@NonNull Context context) {
        // Steem and Jalvovel share this one client, so they also share the 10 MB disk cache and the
        // 10-second connect, write and read timeouts.
        return new OkHttpClient.Builder()
                .cache(new Cache(context.getCacheDir(), HTTP_CACHE_SIZE))
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    @Provides
    @Singleton
    @NonNull
    Steem provideSteem(@NonNull Context context,
                       @NonNull OkHttpClient okHttpClient,
                       @NonNull Tracker tracker,
                       @NonNull Jalvovel jalvovel) {
        // Steem.init needs Jalvovel's device id, so Jalvovel is always built before Steem.
        Steem steem = Steem.init(context, okHttpClient, tracker, jalvovel.getDeviceId());
        // For an account restored as logged in, the device is tagged in OneSignal with the account
        // name and the notification preferences are synced. The account is reloaded on a new
        // thread, so this provider returns without waiting for the reload.
        if (steem.isLoggedIn()) {
            OneSignal.sendTag("name", steem.getLoggedInAccount().getName());

            JalvovelUtils.syncOneSignalNotificationPreferences(context);
            new Thread(steem::reloadAccount).start();
        } else {
            // With no logged-in account, the name tag is removed, so no account name stays
            // attached to this device.
            OneSignal.deleteTag("name");
        }
        return steem;
    }

    @Provides
    @Singleton
    @NonNull
    Jalvovel provideJalvovel(@NonNull Context context,
                           @NonNull OkHttpClient okHttpClient,
                           @NonNull Tracker tracker) {
        return Jalvovel.init(context, okHttpClient, tracker);
    }

    @Provides
    @Singleton
    @NonNull
    ExecutorService providesExecutorService() {
        // SteemTaskExecutor and JalvovelTaskExecutor share these five threads. A sixth concurrent
        // task waits in the queue.
        return Executors.newFixedThreadPool(5);
    }

    @Provides
    @Singleton
    @NonNull
    SteemTaskExecutor providesSteemTaskExecutor(@NonNull ExecutorService executorService,
                                                @NonNull Steem steem) {
        return new SteemTaskExecutor(executorService, steem);
    }

    @Provides
    @Singleton
    @NonNull
    JalvovelTaskExecutor providesJalvovelTaskExecutor(@NonNull ExecutorService executorService,
                                                    @NonNull Jalvovel jalvovel) {
        return new JalvovelTaskExecutor(executorService, jalvovel);
    }

    @Provides
    @Singleton
    @NonNull
    RealmConfiguration provideRealmConfiguration() {
        // If a Realm model class changes, raise this version and add a matching step to
        // JalvovelMigration. Stored databases are migrated up to version 2 when opened.
        return new RealmConfiguration.Builder()
                .schemaVersion(2)
                .migration(new JalvovelMigration())
                .build();
    }

    @Provides
    @Singleton
    @NonNull
    Realm provideRealm(@NonNull RealmConfiguration realmConfiguration) {
        // Realm instances are bound to the thread that opened them. This single instance, and the
        // JalvovelDataManager built on it, can only be used on the thread that first resolves
        // Realm.
        return Realm.getInstance(realmConfiguration);
    }

    @Provides
    @Singleton
    @NonNull
    JalvovelDataManager provideJalvovelDataManager(@NonNull Realm realm) {
        return new JalvovelDataManager(realm);
    }

    @Provides
    @Singleton
    @NonNull
    JalvovelBird provideJalvovelBird(@NonNull Context context,
                                   @NonNull ChatClient chatClient,
                                   @NonNull Steem steem,
                                   @NonNull Tracker tracker) {
        // Asking for JalvovelBird builds Steem on first use, and through it Jalvovel, with Steem's
        // login side effects.
        return new JalvovelBird(context, chatClient, steem, tracker);
    }
}
