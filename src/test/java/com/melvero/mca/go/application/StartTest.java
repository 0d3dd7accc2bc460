package com.melvero.mca.go.application;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.di.modules2.CoroutineModule;
import app.testing.AppRule;
import app.testing.AppRuleKt;
import app.user.content.UserStore;
import com.melvero.mca.go.login.activities.SplashActivity;
import kotlinx.coroutines.CoroutineScope;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1, the start: the app, started as the manifest declares, creates its Application with Koin holding
 * the app's modules (those of PayTVApplication's list and those ModuleRegistry loads), and its
 * launcher activity, which gets the session chain from the backend stand-in and, with no session on this
 * device, routes on to the login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @ClassRule
    public static final TestRule backend = AppRule.backend();

    /** As a new process would: the next test's start begins with no Koin and loads ModuleRegistry's modules again. */
    @Rule
    public final AppRule appRule = new AppRule();

    @Test
    public void startCreatesApplicationWithKoinAndRoutesFromSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PayTVApplication);
        assertNotNull(KoinJavaComponent.get(UserStore.class));
        assertNotNull(KoinJavaComponent.get(CoroutineScope.class, CoroutineModule.defaultScopeQualifier));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertTrue(launch.getComponent().getClassName().equals(SplashActivity.class.getName()));
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRuleKt.spiceBinder();
        Robolectric.buildActivity(SplashActivity.class, launch).setup();

        Intent next = null;
        for (int i = 0; i < 150 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(100);
        }
        // This device holds no session and the stand-in refuses its trusted-device sign-in: the splash opens the login.
        assertNotNull("the splash routes on to a screen", next);
        org.junit.Assert.assertEquals(com.melvero.mca.go.login.activities.LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
