/*
 * Forwards NativeNotification results to an application NotificationDelegate on the thread of the
 * handler given to the constructor. notification reads the error and type at once, then posts a
 * task that calls finishedAcquireRightsOperation or finishedMediaDecryption with the stored
 * component. The delegate can be set or cleared at any time through setNotificationDelegate.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

import android.os.Handler;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.notifications.NotificationDelegate;

@SuppressWarnings("unused")
public class NativeNotificationDelegate {

    public enum NotificationType {
        RIGHTS_ACQUISITION,
        MEDIA_DECRYPTION
    }

    public static String TAG = "NativeNotificationDelegate";

    public final Handler _mainHandler;
    public final Custodian.CustodianComponent _custodianComponent;

    public NotificationDelegate _notificationDelegate;

    public NativeNotificationDelegate(Handler _mainHandler, Custodian.CustodianComponent _custodianComponent) {
        this._mainHandler = _mainHandler;
        this._custodianComponent = _custodianComponent;
    }

    /**
     * Always returns SUCCESS, even when no delegate is set and nothing is posted, so the caller
     * cannot tell whether the notification was delivered.
     */
    public int notification(final NativeNotification nativeNotification) {
        final CustodianError custodianError = nativeNotification.getCustodianError();
        final NotificationType notificationType = nativeNotification.getNotificationType();

        if (_notificationDelegate != null) {
            _mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Read again on the handler's thread because the delegate may have been
                    // cleared between posting and running.
                    NotificationDelegate delegate = _notificationDelegate;
                    if (delegate == null) {
                        return;
                    }

                    // Catching here keeps an exception thrown by the delegate from reaching the
                    // Handler and its looper.
                    try {
                        switch (notificationType) {
                            case MEDIA_DECRYPTION:
                                delegate.finishedMediaDecryption(_custodianComponent, custodianError);
                                break;
                            case RIGHTS_ACQUISITION:
                                delegate.finishedAcquireRightsOperation(_custodianComponent, custodianError);
                                break;
                            default:
                                /* Do nothing... */
                                break;
                        }
                    } catch (Exception ex) {
                        // Errors raised by the delegate are swallowed
                    }
                }
            });
        }
        return CustodianError.SUCCESS.getErrorCode();
    }

    public void setNotificationDelegate(NotificationDelegate notificationDelegate) {
        _notificationDelegate = notificationDelegate;
    }
}
