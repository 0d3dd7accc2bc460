package app.gvp.util;

import android.content.Context;

import app.catalog3.CatalogSource;
import app.gvp.data.channel.LiveChannelRepository;
import app.distributor.DistributorCache;
import app.epg.event.LiveChannelEpgSync;
import app.genre.cache.GenreCache;
import app.pricing.cache.PricingCache;
import producer.cache.ProducerCache;
import app.pvr.recording.RecordingRepository;
import live.schedule.data.LiveScheduleRepository;
import app.stream.StreamRepository;
import app.sync.timestamps.PvrExtraKey;

import di.core.locator.ServiceRegistry;

/**
 * Each getter returns the instance registered under its return type, which differs from what the
 * method name says. For example, getTokenService returns the ProducerCache. Choose a getter by its
 * return type, not its name.
 */
public class ServiceLocator {

    public static ProducerCache getTokenService() {
        return ServiceRegistry.get(ProducerCache.class);
    }

    public static Context getContext() {
        return ServiceRegistry.get(Context.class);
    }

    public static DistributorCache getPlaybackService() {
        return ServiceRegistry.get(DistributorCache.class);
    }

    public static LiveChannelEpgSync getDeviceService() {
        return ServiceRegistry.get(LiveChannelEpgSync.class);
    }

    public static GenreCache getLoginService() {
        return ServiceRegistry.get(GenreCache.class);
    }

    public static LiveChannelRepository getAnalyticsService() {
        return ServiceRegistry.get(LiveChannelRepository.class);
    }

    public static LiveScheduleRepository getPlayerService() {
        return ServiceRegistry.get(LiveScheduleRepository.class);
    }

    public static StreamRepository getCatalogService() {
        return ServiceRegistry.get(StreamRepository.class);
    }

    public static PricingCache getDownloadService() {
        return ServiceRegistry.get(PricingCache.class);
    }

    public static RecordingRepository getCacheService() {
        return ServiceRegistry.get(RecordingRepository.class);
    }

    public static CatalogSource getUserService() {
        return ServiceRegistry.get(CatalogSource.class);
    }

    public static PvrExtraKey getSubscriptionService() {
        return ServiceRegistry.get(PvrExtraKey.class);
    }
}
