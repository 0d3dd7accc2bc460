/*
 * Static getters that resolve shared instances from the global Koin container by class, for code
 * that cannot use constructor injection. Each getter looks its type up again on every call, so
 * every call depends on Koin having been started with definitions for these types. Nothing is
 * cached here, and Koin's own definitions decide whether repeated calls return the same object.
 * The coroutine scope getter is the one exception: it builds its value instead of resolving it.
 */
package app.di.provider;

import org.koin.java.KoinJavaComponent;
import android.content.Context;

import androidx.lifecycle.LiveData;

import app.core.settings.PermissionRequester;
import app.di.modules.NetworkLiveDataModule;
import app.epg.event.LiveChannelEpgSync;
import app.epg.event.TimeWindowCalculator;
import app.user.content.UserStore;
import analytics.ScreenEventListener;
import connectivity.monitor.NetworkStatus;

import com.melvero.mca.go.send2tv.usecases.GetContentByIDUseCase;
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteLiveContentUseCase;
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteVoDContentUseCase;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public class DependencyProvider {

    public static ScreenEventListener getPlaybackApi() {
        return KoinJavaComponent.get(ScreenEventListener.class);
    }

    public static Context getContext() {
        return KoinJavaComponent.get(Context.class);
    }

    public static CanControlRemoteLiveContentUseCase getLiveContentUseCase() {
        return KoinJavaComponent.get(CanControlRemoteLiveContentUseCase.class);
    }

    public static CanControlRemoteVoDContentUseCase getVodContentUseCase() {
        return KoinJavaComponent.get(CanControlRemoteVoDContentUseCase.class);
    }

    public static GetContentByIDUseCase getContentByIdUseCase() {
        return KoinJavaComponent.get(GetContentByIDUseCase.class);
    }

    /**
     * Builds a new scope on the Default dispatcher on every call rather than returning a shared
     * one. Cancelling one returned scope therefore leaves other returned scopes running, and each
     * caller owns the lifetime of its own scope.
     */
    public static CoroutineScope getCoroutineScope() {
        return CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
    }

    public static TimeWindowCalculator getStreamingRepository() {
        return KoinJavaComponent.get(TimeWindowCalculator.class);
    }

    public static LiveChannelEpgSync getBffRepository() {
        return KoinJavaComponent.get(LiveChannelEpgSync.class);
    }

    public static LiveData<NetworkStatus> getLiveData() {
        // LiveData is generic, so its class alone cannot single out the network-status instance.
        // The qualifier selects that definition, and the raw result is returned unchecked as
        // LiveData<NetworkStatus>.
        return KoinJavaComponent.get(LiveData.class, NetworkLiveDataModule.networkLiveDataQualifier);
    }

    public static PermissionRequester getBillingRepository() {
        return KoinJavaComponent.get(PermissionRequester.class);
    }

    public static UserStore getCatalogRepository() {
        return KoinJavaComponent.get(UserStore.class);
    }
}
