// PlayServicesStandIn: a plain stand-in for the device's Google Play services (package
// com.google.android.gms), a host program of the device that is not rebuilt here; not part of the app.
// A device on which the app registered for push before keeps the token that registration gave, where
// firebase-messaging 25.0.1 reads it; this leaves one there, so that FirebaseMessaging.getToken()
// answers at once with TOKEN. The test base calls it for every test and for README's start command.
package playservices;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.File;

public final class PlayServicesStandIn {

    public static final String TOKEN = "push-token-of-this-device";

    private PlayServicesStandIn() {
    }

    /** Once the app's Firebase app is initialised, before the app asks for a token. */
    public static void registered(Context app) throws Exception {
        // firebase-messaging empties its token store unless this file says the store was not restored from a backup.
        new File(app.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup").createNewFile();
        String sender = FirebaseApp.getInstance().getOptions().getGcmSenderId();
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        String token = new JSONObject().put("token", TOKEN).put("appVersion", String.valueOf(versionCode))
                .put("timestamp", System.currentTimeMillis()).toString();
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + sender + "|*", token).commit();
    }
}
