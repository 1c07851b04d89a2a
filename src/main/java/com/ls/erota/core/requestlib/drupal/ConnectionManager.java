package com.ls.erota.core.requestlib.drupal;

import android.os.Handler;
import android.os.Looper;

import com.ls.erota.core.requestlib.util.ObserverHolder;

/**
 * Whether the server was reachable at the last request. Requests report it; observers hear of each
 * change on the main thread.
 */
public class ConnectionManager {

    private static ConnectionManager instance;

    /**
     * True until a request gets no answer.
     */
    public volatile boolean connected = true;

    private final ObserverHolder<OnConnectionStateChangedObserver> observers = new ObserverHolder<>();

    public static synchronized ConnectionManager instance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    private ConnectionManager() {
    }

    /**
     * Observers are notified only when the value changes.
     */
    public void setConnected(final boolean connected) {
        synchronized (this) {
            if (this.connected == connected) {
                return;
            }
            this.connected = connected;
        }
        new Handler(Looper.getMainLooper()).post(() -> observers.notifyAllObservers(observer -> observer.onConnectionStateChanged(connected)));
    }

    public void registerObserver(OnConnectionStateChangedObserver observer) {
        observers.registerObserver(observer);
    }

    public void unregisterObserver(OnConnectionStateChangedObserver observer) {
        observers.unregisterObserver(observer);
    }

    public interface OnConnectionStateChangedObserver {

        void onConnectionStateChanged(boolean isConnected);
    }
}
