package app.di.provider;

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

import h.a.a1;
import h.a.h0;
import h.a.i0;

/**
 * Static lookups by type. Nothing here caches a result, so each call performs the lookup again.
 */
public class DependencyProvider {

    public static ScreenEventListener getPlaybackApi() {
        return i.c.e.a.a(ScreenEventListener.class);
    }

    public static Context getContext() {
        return i.c.e.a.a(Context.class);
    }

    public static CanControlRemoteLiveContentUseCase getLiveContentUseCase() {
        return i.c.e.a.a(CanControlRemoteLiveContentUseCase.class);
    }

    public static CanControlRemoteVoDContentUseCase getVodContentUseCase() {
        return i.c.e.a.a(CanControlRemoteVoDContentUseCase.class);
    }

    public static GetContentByIDUseCase getContentByIdUseCase() {
        return i.c.e.a.a(GetContentByIDUseCase.class);
    }

    public static h0 getCoroutineScope() {
        return i0.a(a1.a());
    }

    public static TimeWindowCalculator getStreamingRepository() {
        return i.c.e.a.a(TimeWindowCalculator.class);
    }

    public static LiveChannelEpgSync getBffRepository() {
        return i.c.e.a.a(LiveChannelEpgSync.class);
    }

    public static LiveData<NetworkStatus> getLiveData() {
        // The second argument selects the networkLiveData binding. LiveData.class carries no
        // element type, so NetworkStatus is not checked at runtime.
        return i.c.e.a.a(LiveData.class, NetworkLiveDataModule.networkLiveData);
    }

    public static PermissionRequester getBillingRepository() {
        return i.c.e.a.a(PermissionRequester.class);
    }

    public static UserStore getCatalogRepository() {
        return i.c.e.a.a(UserStore.class);
    }
}
