package com.melvero.mca.go.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import app.testing.AppRule;
import app.testing.AppRuleKt;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the manifest's launcher activity inside its Application, under Robolectric,
 * with the backend stand-in on this machine; lets the main looper run until the app settles, following each
 * activity the app starts; prints them and writes target/start-screen.png of the last screen.
 * Not a test (surefire runs it only when named: mvn test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The backend stand-in on this machine, named to the app through ci.backend before the Application is created. */
    @ClassRule
    public static final TestRule backend = AppRule.backend();

    @Test
    public void start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START application " + app.getClass().getName());
        // The user answers the splash's permission prompt with yes.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO);
        // The phone is on a network with internet.
        AppRuleKt.online();
        // The system creates the manifest's request service when the app binds to it.
        AppRuleKt.spiceBinder();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 10; hop++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("START activity " + type.getName());
            intent = settle(app);
            if (intent == null && activity instanceof com.melvero.mca.go.login.activities.LoginActivity) {
                // On the login form, the user signs in as the stand-in's user.
                com.fasterxml.jackson.databind.JsonNode user = new com.fasterxml.jackson.databind.ObjectMapper()
                        .readTree(new File("stubs/backend/data.json")).path("users").get(0);
                ((android.widget.EditText) activity.findViewById(com.tid.enjoy.R.id.edittext_username_login)).setText(user.path("userName").asText());
                ((android.widget.EditText) activity.findViewById(com.tid.enjoy.R.id.edittext_password_login)).setText(user.path("password").asText());
                System.out.println("START signs in as " + user.path("userName").asText());
                activity.findViewById(com.tid.enjoy.R.id.button_activity_login_submit).performClick();
                intent = settle(app);
            }
        }
        if (activity != null) {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("START settled on " + activity.getClass().getName() + ", screenshot " + png.getAbsolutePath());
        }
    }

    /** Runs the main looper, its clock moving with real time (so frames are drawn) and background work running, until an activity is started or 15 s pass quietly. */
    private static Intent settle(Application app) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }
}
