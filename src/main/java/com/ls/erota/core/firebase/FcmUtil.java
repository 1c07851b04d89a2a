/*
 * Requests the current Firebase Messaging registration token asynchronously and passes it to the
 * given callback.
 */
package com.ls.erota.core.firebase;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;

public class FcmUtil {

    public static void fetchToken(FetchOperation operation) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (operation == null) return;

            // Failed fetches and null or empty tokens are dropped silently, so the callback may
            // never run.
            if (task.isSuccessful() && task.getResult() != null && !TextUtils.isEmpty(task.getResult())) {
                operation.onTokenFetched(task.getResult());
            }
        });
    }

    public interface FetchOperation {
        void onTokenFetched(String token);
    }
}
