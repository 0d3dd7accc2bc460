/*
 * Fetches shared components from Koin's global container, so Koin must be started with definitions
 * for these types before any getter runs. Each getter resolves its declared return type; the
 * getter's name takes no part in the lookup, and the return type alone decides what comes back.
 * Whether a call returns the same instance each time depends on how that type is declared in the
 * Koin modules. A type with no definition makes KoinJavaComponent.get throw rather than return
 * null.
 */
package app.gvp.util;

import android.content.Context;

import app.catalog3.CatalogSource;
import app.live.channels.LiveChannelRepository;
import app.distributor.DistributorCache;
import app.epg.event.LiveChannelEpgSync;
import app.genre.cache.GenreCache;
import app.pricing.cache.PricingCache;
import producer.cache.ProducerCache;
import app.pvr.recording.RecordingRepository;
import live.schedule.data.LiveScheduleRepository;
import app.stream.StreamRepository;
import app.sync.timestamps.PvrExtraKey;

import org.koin.java.KoinJavaComponent;

public class ServiceLocator {

    public static ProducerCache getTokenService() {
        return KoinJavaComponent.get(ProducerCache.class);
    }

    public static Context getContext() {
        return KoinJavaComponent.get(Context.class);
    }

    public static DistributorCache getPlaybackService() {
        return KoinJavaComponent.get(DistributorCache.class);
    }

    public static LiveChannelEpgSync getDeviceService() {
        return KoinJavaComponent.get(LiveChannelEpgSync.class);
    }

    public static GenreCache getLoginService() {
        return KoinJavaComponent.get(GenreCache.class);
    }

    public static LiveChannelRepository getAnalyticsService() {
        return KoinJavaComponent.get(LiveChannelRepository.class);
    }

    public static LiveScheduleRepository getPlayerService() {
        return KoinJavaComponent.get(LiveScheduleRepository.class);
    }

    public static StreamRepository getCatalogService() {
        return KoinJavaComponent.get(StreamRepository.class);
    }

    public static PricingCache getDownloadService() {
        return KoinJavaComponent.get(PricingCache.class);
    }

    public static RecordingRepository getCacheService() {
        return KoinJavaComponent.get(RecordingRepository.class);
    }

    public static CatalogSource getUserService() {
        return KoinJavaComponent.get(CatalogSource.class);
    }

    public static PvrExtraKey getSubscriptionService() {
        return KoinJavaComponent.get(PvrExtraKey.class);
    }
}
