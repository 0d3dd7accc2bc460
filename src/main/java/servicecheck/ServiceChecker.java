/*
 * Answers whether a given service is enabled. It first obtains a session through
 * GvpSessionManager.signInTrustedDevice, then reads the matching flag from that session. The
 * answer or an error is delivered asynchronously through ServiceListener.
 */
package servicecheck;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvero.mca.gvpclient.model.type.ServiceTypeName;

import servicecheck.listener.ServiceListener;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;

public class ServiceChecker {

    private static final String TAG = ServiceChecker.class.getSimpleName();

    /**
     * A null context or listener skips the sign-in, and no callback fires.
     */
    public static void checkService(@NonNull final Context context, @NonNull final ServiceTypeName service, @NonNull final ServiceListener listener) {
        if (context != null && listener != null) {
            GvpSessionManager.signInTrustedDevice(context, new SessionListener() {
                @Override
                public void onSessionReady(GvpSession value) {
                    notifyServiceState(value, service, listener);
                }

                @Override
                public void onSessionError(GvpError error) {
                    String info = "[checkService.onSessionRequestFailure] : " + service.value();
                    listener.onError();
                }
            });
        }
    }

    private static void notifyServiceState(@NonNull GvpSession session, @NonNull ServiceTypeName service, @NonNull ServiceListener listener) {
        // Only ADVANCED_TV and BLOCK_TVOD are mapped; for any other service type the listener
        // receives no call.
        switch (service) {
            case ADVANCED_TV:
                listener.onServiceEnabled(session.isAdvancedTVEnabled());
                break;
            case BLOCK_TVOD:
                listener.onServiceEnabled(session.isBlockTVEnabled());
                break;
        }
    }
}
