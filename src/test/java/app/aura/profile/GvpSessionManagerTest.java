/*
 * Runs GvpSessionManager against the backend started by the class rule, with the RoboSpice service
 * started before each test. Each test starts a request whose callback puts a session, error, user
 * or list into one AtomicReference. await then waits until that reference is non-null, and the
 * test casts and checks the value. A test that makes a second request clears the reference in
 * between, so await waits for the new result.
 */
package app.aura.profile;

import android.app.Application;

import app.gvp.error.GvpError;
import app.testing.AppRule;
import app.testing.AppRuleKt;
import com.melvero.mca.go.common.services.PayTVSpiceService;
import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.quadezo.content.children.QuadezoContentChildrenSeasonsRequest;
import com.melvero.mca.gvpclient.request.uniapi.user.GetUserRequest;
import com.octo.android.robospice.persistence.DurationInMillis;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The backend client against the backend stand-in: the session chain (GetTime, GetInstanceSettings,
 * GetKeyValues, login) as the app starts it, a paged request spanning two pages, and a refused request.
 */
@RunWith(RobolectricTestRunner.class)
public class GvpSessionManagerTest {

    private Application application;
    /**
     * The AtomicReference makes a value set by a callback visible to await, whichever thread runs
     * the callback.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final SessionListener listener = new SessionListener() {
        @Override
        public void onSessionReady(GvpSession session) {
            result.set(session);
        }

        @Override
        public void onSessionError(GvpError error) {
            // Errors go into the same reference, so each test tells success from failure by the
            // type it casts to.
            result.set(error);
        }
    };

    @ClassRule
    public static final TestRule backend = AppRule.backend();

    @Rule
    public final AppRule appRule = new AppRule();

    /** As the splash does: the app's settings apply its configuration; the system hands RoboSpice its service when the app binds to it. */
    @Before
    public void startSpice() {
        application = RuntimeEnvironment.getApplication();
        // Checks that app.aura.api.GvpSession, a different class from this package's GvpSession,
        // holds a session before the service starts.
        assertNotNull(app.aura.api.GvpSession.instance.getSession());
        AppRuleKt.spiceBinder();
        GvpSessionManager.startSpiceService(application, PayTVSpiceService.class);
    }

    @Test
    public void anonymousSignInGivesSessionWithInstanceSettingsAndKeyValues() throws Exception {
        GvpSessionManager.signIn(application, listener);
        // A GvpError here would fail the cast with ClassCastException instead of an assertion.
        GvpSession session = (GvpSession) await();
        assertNotNull(session.getAccessToken().token);
        assertTrue(session.isAnonymousSession());
        assertEquals("Local TV", GvpSessionManager.getConfig().getInstanceSettings().title);
        assertTrue(GvpSessionManager.getConfig().getKeyValues().isValid());
    }

    @Test
    public void refusedRequestReachesFailureCallback() throws Exception {
        GvpSessionManager.signIn(application, listener);
        GvpSession session = (GvpSession) await();
        // Without this reset, await would return the session at once instead of the failure.
        result.set(null);
        // the user of an anonymous session: refused with a StatusCode that isn't 0
        GvpSessionManager.executeRequest(new GetUserRequest(session, null), new GVPRequestListener<User>() {
            @Override
            public void onGvpRequestSuccess(User user) {
                result.set(user);
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
                result.set(error);
            }
        });
        GvpError error = (GvpError) await();
        assertEquals(21, error.getCode());
        assertEquals("Anonymous session", error.getMessage());
    }

    @Test
    public void userSignInGivesTrustedDeviceSession() throws Exception {
        GvpSessionManager.signInAsUser(application, listener, "demo", "demo1234");
        GvpSession session = (GvpSession) await();
        assertFalse(session.isAnonymousSession());
        // The manager keeps the session it passed to the listener as its current one.
        assertEquals(session, GvpSessionManager.getSession());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        GvpSessionManager.signInAsUser(application, listener, "demo", "wrong");
        GvpError error = (GvpError) await();
        assertEquals("Invalid user name or password", error.getMessage());
    }

    @Test
    public void pagedRequestMergesBothPages() throws Exception {
        // the series' two seasons, one a page
        GvpSessionManager.executePaginated(new QuadezoContentChildrenSeasonsRequest(GvpSessionManager.getConfig(), 3, 0, 1),
                DurationInMillis.ALWAYS_EXPIRED, true, new GVPRequestListener<GVPPaginatedList<QuadezoSeason>>() {
                    @Override
                    public void onGvpRequestSuccess(GVPPaginatedList<QuadezoSeason> seasons) {
                        result.set(seasons);
                    }
                });
        // The cast is unchecked because the reference holds Object and the generic type is erased
        // at run time.
        @SuppressWarnings("unchecked")
        GVPPaginatedList<QuadezoSeason> seasons = (GVPPaginatedList<QuadezoSeason>) await();
        // Two entries in season order show that the second page was appended after the first, not
        // put in its place.
        assertEquals(2, seasons.list.size());
        assertEquals(1, seasons.list.get(0).seasonNumber);
        assertEquals(2, seasons.list.get(1).seasonNumber);
    }

    /** Runs the main looper, with real time for the requests, until a callback has given its result. */
    private Object await() {
        // Stops once result::get returns non-null. The next line fails the test if the wait ended
        // without a result.
        AppRuleKt.waitFor(result::get);
        assertNotNull("the listener is called", result.get());
        return result.get();
    }
}
