/*
 * Receives Firebase pushes: message data goes to the notification builder on the main thread, and
 * each refreshed token is submitted through the push token manager.
 */
package com.ls.erota.core.firebase;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ls.erota.core.Model;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        // Firebase calls onMessageReceived on a background thread, so the work is posted to the
        // main looper.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            NotificationManager.handleData(message.getData());
        });
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Model.instance().getPushTokenManager().attemptTokenSubmitAsync(token, true);
    }
}
