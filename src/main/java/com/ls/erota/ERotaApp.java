/*
 * Sets up process-wide state when the application starts: it keeps itself as a static context,
 * initialises the Model singleton, creates the notification channel and registers for process
 * lifecycle events. Each time the process comes to the foreground, the push token is fetched and
 * handed to the push token manager.
 */
package com.ls.erota;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.ls.erota.core.Model;
import com.ls.erota.core.firebase.FcmUtil;
import com.ls.erota.core.firebase.NotificationManager;

public class ERotaApp extends MultiDexApplication implements DefaultLifecycleObserver {
    private static Context context = null;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Must run before the lifecycle observer is registered, because onStart calls
        // Model.instance(), which is null until init has run.
        Model.init(this);
        NotificationManager.createNotificationChannel(context);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onCreate(@NonNull final LifecycleOwner owner) {
    }

    @Override
    public void onStart(@NonNull final LifecycleOwner owner) {
        FcmUtil.fetchToken(token -> Model.instance().getPushTokenManager().attemptTokenSubmitAsync(token, false));
    }

    @Override
    public void onResume(@NonNull final LifecycleOwner owner) {
    }

    @Override
    public void onPause(@NonNull final LifecycleOwner owner) {
    }

    @Override
    public void onStop(@NonNull final LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(@NonNull final LifecycleOwner owner) {
    }

    public static Context getContext() {
        return context;
    }
}
