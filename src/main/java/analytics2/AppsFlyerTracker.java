/*
 * Sets up the AppsFlyer SDK and links it to the app's user. initAppsFlyerSdk reads the dev key
 * from GvpSession and registers a conversion listener. It then initializes the SDK, sets the IMEI
 * and starts tracking, in that order. Last, it reports the AppsFlyer UID through AnalyticsTracker.
 * initAppsFlyerUser registers a listener on the catalog repository, and setCustomerUserId2 passes
 * each loaded user's external id to the SDK as the customer user id.
 */
package analytics2;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.melvero.mca.gvpclient.model.User;

import app.analytics.model2.TrackingEvent;
import app.aura.api.GvpSession;
import app.catalog.DeepLinks;
import app.di.provider.DependencyProvider;
import app.user.content.UserUtils;
import app.resume.listeners.UserListener;
import app.util.DeviceIdsKt;
import app.gvp.error.GvpError;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Clase para el tracking con AppsFlyer
 */
public class AppsFlyerTracker {

    /**
     * Simple class name, "AppsFlyerTracker", used as the tag for the listeners' messages.
     */
    public static final String TAG = AppsFlyerTracker.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    /**
     * Reads the UID from the SDK singleton, using the context from DependencyProvider, and returns
     * it unchanged.
     */
    public static String getAppsFlyerUid() {

        String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(DependencyProvider.getContext());
        String message = "[getAppsFlyerUid]" + appsFlyerUID;

        return appsFlyerUID;
    }

    /**
     * Inicializacion del SDK de apps Flyers
     */
    public static void initAppsFlyerSdk() {

        String appsFlyerDevKey = GvpSession.instance.getAppsFlyerDevKey();
        String message = "[initAppsFlyerSDK] appsFlyerDevKey:" + appsFlyerDevKey;

        // A null key returns before any SDK call, so nothing is initialized or tracked and no
        // APPSFLYER event is sent.
        if (appsFlyerDevKey == null) {
            return;
        }

        // The application context is cast to Application because the SDK's init and startTracking
        // calls take it as that type.
        Application app = (Application) DependencyProvider.getContext().getApplicationContext();

        /**
         * Listener para tener traza de la atribución
         */
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

                // The whole conversion map goes to DeepLinks.saveDeferredDeepLink inside the loop.
                // It therefore runs once per attribute, and never when the map is empty.
                for (String attrName : conversionData.keySet()) {
                    getTag();
                    String message = "[onConversionDataSuccessAttribute]: " + attrName + " = " + conversionData.get(attrName);
                    DeepLinks.saveDeferredDeepLink(conversionData);
                }
            }

            // App-open attribution data is only iterated here; unlike conversion data, it is not
            // stored.
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {

                for (String attrName : conversionData.keySet()) {
                    getTag();
                    String message = "[onAppOpenAttribution]: " + attrName + " = " + conversionData.get(attrName);
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                getTag();
                String message = "[onAttributionFailure]: " + errorMessage;
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                getTag();
                String message = "[onConversionDataFail]: " + errorMessage;
            }
        };

        /**
         * Inicializar el SDK
         */
        AppsFlyerLib.getInstance().init(appsFlyerDevKey, conversionListener, app);

        //Añadir el IMEI del dispositivo
        AppsFlyerLib.getInstance().setImeiData(DeviceIdsKt.getImei());

        /**
         * Iniciar el rastreo
         */
        AppsFlyerLib.getInstance().startTracking(app);

        // Runs after startTracking, so getAppsFlyerUid reads from an SDK that has already been
        // initialized. The UID travels under the key "APPS_FLYER_ID" with the APPSFLYER event
        // type.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("APPS_FLYER_ID", getAppsFlyerUid());
        AnalyticsTracker.trackEventType(app, TrackingEvent.APPSFLYER, params);
    }

    /**
     * Inicializar el UID del usuario en AppsFlyer
     */
    public static void initAppsFlyerUser(Application app)
    {
        // Each call adds a new listener, so calling this twice sets the customer id twice for
        // every loaded user.
        DependencyProvider.getCatalogRepository().addListener(new UserListener() {
            @Override
            public void onError(GvpError error) {
                getTag();
                String message = "[initAppsFlyerUser.onError] error:" + error.getMessage();
            }

            @Override
            public void onUserLoaded(User user) {
                getTag();
                setCustomerUserId2(user);
            }

        });

    }

    /**
     * Takes the external id from UserUtils and passes it to the SDK as the customer user id
     * without checking it.
     */
    public static void setCustomerUserId2(User user) {

        String extUserId = UserUtils.getExternalUserId(user);
        String message = "[initAppsFlyerUser] extUserId:" + extUserId;

        AppsFlyerLib.getInstance().setCustomerUserId(extUserId);
    }

}
