package app.di.modules2

import app.pvr.InMemoryScheduleRepository
import app.live.channels.LiveChannelRepository2
import app.live.channels.LiveChannelRepositoryImpl
import app.epg.repository.room.EpgCache
import app.epg.repository.room.FlagRoomRepository
import app.epg.repository.room.LiveChannelRepository
import app.epg.repository.room.ScheduleRoomRepository
import app.epg.repository.room.StreamRoomRepository
import app.epg.event.TimeWindowCalculator
import app.epg.counter.EpgSyncServiceImpl
import app.epg.counter.EpgVersionFetcher
import app.content.repository.PvrRecordingRepository
import app.content.repository.PvrRecordingSource
import app.live.schedule2.ChannelIdDao
import app.live.schedule2.LiveChannelDao
import app.live.schedule2.LiveScheduleRepository
import app.live.schedule2.StreamDao
import app.live.schedule3.LiveScheduleRepositoryImpl
import app.livestream.repository.LocalLiveStreamsRepositoryImpl
import app.livestream.repository.NetworkLiveStreamsRepositoryImpl
import com.melvero.mca.gvpclient.db.room.EPGRoomDatabase
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Supplies the Koin module for live TV, EPG, stream and recording data. The qualifiers are public
 * so that lookups elsewhere can pass the same objects to get(qualifier).
 */
object LiveTvModule : ModuleProvider {

    /**
     * Koin matches a qualified definition only when the lookup passes an equal qualifier. Changing
     * one of these strings therefore breaks any lookup that uses the old name.
     */
    val liveChannelNetworkDelegate = named("NAMED_LIVE_CHANNEL_NETWORK_DELEGATE")
    val liveChannelLocalDelegate   = named("NAMED_LIVE_CHANNEL_LOCAL_DELEGATE")

    val liveScheduleNetworkDelegate = named("NAMED_LIVE_SCHEDULE_NETWORK_DELEGATE")
    val liveScheduleLocalDelegate   = named("NAMED_LIVE_SCHEDULE_LOCAL_DELEGATE")

    val liveStreamNetworkDelegate  = named("NAMED_LIVE_STREAM_NETWORK_DELEGATE")
    val liveStreamLocalDelegate    = named("NAMED_LIVE_STREAM_LOCAL_DELEGATE")

    val epgNetworkDelegate = named("NAMED_EPG_NETWORK_DELEGATE")
    val epgLocalDelegate   = named("NAMED_EPG_LOCAL_DELEGATE")

    /**
     * A single is built lazily on its first request and then shared for the container's lifetime.
     * A factory builds a new instance on every request.
     */
    override fun module(): Module = module {
        // Every Room-backed definition below resolves this one shared database instance through
        // get().
        single { EPGRoomDatabase.buildDatabase(get()) }
        // The type argument registers EpgCache under ScheduleDao. A request for EpgCache itself
        // would find no definition.
        single<app.live.schedule2.ScheduleDao> { EpgCache(get()) }
        // Because this is a single, every consumer of RecordingScheduleDao gets the same instance.
        single<app.live.schedule2.RecordingScheduleDao> { InMemoryScheduleRepository() }
        // Each get() is resolved by the type of the matching constructor parameter. Every such
        // type needs its own definition in the container.
        single<LiveChannelDao> { LiveChannelRepository(get(), get()) }
        single<LiveScheduleRepository> { ScheduleRoomRepository(get()) }
        single<StreamDao> { StreamRoomRepository(get<EPGRoomDatabase>()) }
        single<ChannelIdDao> { FlagRoomRepository(get<EPGRoomDatabase>()) }
        factory<PvrRecordingSource> { PvrRecordingRepository() }
        // This qualified definition is invisible to an unqualified get<LiveChannelSource>().
        // Callers must pass liveChannelNetworkDelegate.
        factory<app.live.channels.LiveChannelSource>(liveChannelNetworkDelegate) { LiveChannelRepository2() }
        factory<app.live.channels.LiveChannelRepository>(liveChannelLocalDelegate) { LiveChannelRepositoryImpl() }
        factory<app.live.schedule3.LiveScheduleRemoteSource>(liveScheduleNetworkDelegate) { app.live.schedule3.LiveScheduleRepository() }
        factory<app.live.schedule3.LiveScheduleDao>(liveScheduleLocalDelegate) { LiveScheduleRepositoryImpl() }
        factory<app.livestream.repository.NetworkLiveStreamsRepository>(liveStreamNetworkDelegate) { NetworkLiveStreamsRepositoryImpl() }
        factory<app.livestream.repository.LocalLiveStreamsRepository>(liveStreamLocalDelegate) { LocalLiveStreamsRepositoryImpl() }
        factory<app.epg.counter.EpgCounter>(epgNetworkDelegate) { EpgVersionFetcher() }
        factory<app.epg.counter.EpgSyncService>(epgLocalDelegate) { EpgSyncServiceImpl() }
        single { TimeWindowCalculator() }
        // bind also makes an unqualified get<app.live.channels.LiveChannelRepository>() return a
        // new ChannelRepository. The qualified definition under liveChannelLocalDelegate is a
        // separate entry.
        factory { app.channel.ChannelRepository() } bind app.live.channels.LiveChannelRepository::class
        factory { app.stream.StreamRepository() }
        // Its get() argument is resolved from this module's definitions by the constructor's
        // parameter type.
        factory { live.schedule.data.LiveScheduleRepository(get()) }
        factory { app.pvr.recording.RecordingRepository() }
        // one sync for the app: the schedule loader reads the state (updating, error) that the version check leaves
        single { app.epg.event.LiveChannelEpgSync() }
    }
}
