package com.ls.erota;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command (not a test: surefire's default patterns leave it out). It starts the
 * replacement rota server, launches the app under Robolectric from the launcher activity the
 * manifest names, follows the activities the app starts, and prints the screen it reaches. With
 * -Duser and -Dpassword it then signs in on that screen as a user would.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("Replacement rota server: " + server.getAddress() + " (type " + serverField() + ")");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("Started: " + launch.getComponent().getClassName());
        Activity activity = follow(start(launch));
        String user = System.getProperty("user");
        if (user != null) {
            ((TextView) activity.findViewById(R.id.server)).setText(serverField());
            ((TextView) activity.findViewById(R.id.username)).setText(user);
            ((TextView) activity.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.loginButton).performClick();
            activity = follow(activity);
        }
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts each activity the shown one starts, until none follows for ten seconds; prints the last. */
    private static Activity follow(Activity activity) {
        for (int quiet = 0; quiet < 200; quiet++) {
            step();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                System.out.println("Started: " + next.getComponent().getClassName());
                activity = start(next);
                quiet = 0;
            }
        }
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            if (!text.trim().isEmpty()) {
                System.out.println("  " + text.replace('\n', ' '));
            }
        }
        return activity;
    }
}
