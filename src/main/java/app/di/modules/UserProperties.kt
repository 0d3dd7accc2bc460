/*
 * Wires the app's dependencies into one Koin module: shared caches, download, image-loading and
 * user services, device facts, purchase and PIN use cases, live-playback checkers and coroutine
 * dispatchers. Definitions made with single are built lazily on first lookup and then reused,
 * while factory definitions build a new object on every lookup. Several definitions read values
 * passed in at lookup time, and the named keys declared at the top choose between definitions that
 * share a type.
 */
package app.di.modules

import android.app.Activity
import android.app.job.JobScheduler
import android.content.Context
import app.common.DeviceUtils
import app.common.NetworkUtils
import app.common.cache.GlideImageLoader
import app.common.cache.ImageLoader
import app.config.env.AppPreferences
import app.cache.store.CacheStore
import app.cache.store.LocalSourceImpl
import app.core.settings.PermissionChecker
import app.core.settings.PermissionRequester
import app.data.async.state.CheckPinUseCase
import app.data.async.state.ViewStateCallbacks
import app.data.async.view.ContentListenerRegistry
import app.data.fetch.LocationRepositoryImpl
import app.data.fetch.StringFetcher
import app.download.core.DownloadQueueManager
import app.download.core.NativeLibPaths
import app.download.core.PlayerControls
import app.download.core.RemoteSourceFactory
import app.download.core.SessionFactory
import app.download.files.FileUtils
import app.imagedownload.ActionHandler
import app.imagedownload.DownloadImagesUseCaseImpl
import app.imagedownload.MileMexUseCaseImpl
import app.imagedownload.ItemNameResolver
import app.imagedownload.ItemResolver
import app.imagedownload.ProviderFunction
import app.imagedownload.PurchaseInitUseCase
import app.imagedownload.PurchasePinCheckUseCase
import app.imagedownload.PurchaseUseCase
import app.imagedownload.ShareUseCaseImpl
import app.imagedownload.TagFilterUseCase
import app.imagedownload.TagProductUseCase
import app.imagedownload.VodItemHandler
import app.init.manage.schedule.LivePlaybackChecker
import app.init.manage.schedule.LiveScheduleLoader
import app.init.manage.schedule.PlayLiveUseCaseImpl
import app.init.manage.schedule.ScheduleSource
import app.lifecycle.ActivityLifecycleObserver
import app.player.listener2.ParentalControlChecker
import app.player.listener2.PinParentalUseCaseImpl
import app.player.network.check.DataNetworkCheck
import app.player.network.check.WifiAndDataNetworkCheck
import app.player.network.check.WifiNetworkCheck
import app.security.DeviceSecurityStatus
import app.user.content.UserManagerImpl
import app.user.content.UserStore
import app.util.Logger2
import app.util.NoOpLogger
import tv.video.app.mobile.ui.content.detail.DetailManagerImpl
import com.melvero.mca.go.data.persistence.DownloadDatabase
import com.melvero.mca.go.send2tv.listeners.play.VolumeObserver
import com.tid.enjoy.R
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Each key is a string qualifier, and Koin compares these by value, so a key matches any
 * definition made with the same name string.
 */
object UserProperties : ModuleProvider {
    @JvmField
    val isTabletKey = named("IS_TABLET")
    @JvmField
    val smallestScreenKey = named("SMALLEST_SCREEN")
    @JvmField
    val largestScreenKey = named("LARGEST_SCREEN")
    @JvmField
    val isPlayerSafeKey = named("IS_PLAYER_SAFE")
    @JvmField
    val changeLiveKey = named("NAMED_CHANGELIVE")
    @JvmField
    val playLiveBlackoutKey = named("NAMED_PLAYLIVE_BLACKOUT")
    @JvmField
    val changeLiveWifiKey = named("NAMED_CHANGELIVE_WIFI")
    @JvmField
    val changeLiveMobileKey = named("NAMED_CHANGELIVE_MOBILE")
    @JvmField
    val ioDispatcherKey = named("IO_DISPATCHER")
    @JvmField
    val mainDispatcherKey = named("MAIN_DISPATCHER")

    /**
     * Builds a new Module object on every call.
     */
    override fun module(): Module = module {

        // The cache store is built with Dispatchers.Default rather than the IO dispatcher defined
        // below.
        single<CacheStore> { LocalSourceImpl(get(), Dispatchers.Default) }
        single<VolumeObserver> { VolumeObserver() }
        single<ActivityLifecycleObserver> { ActivityLifecycleObserver() }
        single<Logger2> { NoOpLogger.instance }
        // Because this is a factory, every lookup calls getDatabase again, and the !! throws a
        // NullPointerException if that call returns null.
        factory<DownloadDatabase> { DownloadDatabase.getDatabase(get())!! }
        // The download path, the error string and the network info are read once, when this
        // singleton is first built, and are kept for the life of the container.
        single<PlayerControls> { DownloadQueueManager(this.get(), get(), get(), this.get(),
            FileUtils.getDownloadPath(get()), androidContext().getString(R.string.downloads_error_generic),
            NetworkUtils.getActiveNetworkInfo2(get()))}
        // These three screen facts are singletons, so they are computed once from the first
        // Context that Koin resolves.
        single<Boolean>(named("IS_TABLET")) {  DeviceUtils.isTablet(get()) }
        single<Int>(named("SMALLEST_SCREEN")) {  DeviceUtils.smallestScreenWidth(get()) }
        single<Int>(named("LARGEST_SCREEN")) {  DeviceUtils.largestScreenWidth(get()) }
        // The tint is passed in at lookup time, but because this is a single, only the tint from
        // the first lookup reaches the builder, and later lookups get that same builder.
        single<ImageLoader.RequestBuilder<Any>> { (param: Int) ->
            GlideImageLoader.GlideRequestBuilder()
                .useDefaultStrategy()
                .setTint(param)
        }
        single<ImageLoader> { GlideImageLoader(get()) }
        single<UserStore> { UserManagerImpl() }
        single<StringFetcher> { LocationRepositoryImpl() }
        // The cast throws if getSystemService returns null.
        factory<JobScheduler> { androidContext().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler }
        // This definition and the next call the same constructor, but each registers its own
        // factory, so lookups by the two types never share an instance.
        factory<RemoteSourceFactory> { RemoteSourceFactory(this.get(), FileUtils.getDownloadPath(get()), NativeLibPaths.getNativeLibPath(androidContext()), "voDRM/voVidDec.dat") }
        factory<SessionFactory> { RemoteSourceFactory(this.get(),FileUtils.getDownloadPath(get()),NativeLibPaths.getNativeLibPath(androidContext()),"voDRM/voVidDec.dat") }
        factory<PermissionRequester> { PermissionChecker(get()) }
        factory<ActionHandler> {DownloadImagesUseCaseImpl()}
        factory<app.imagedownload.ItemNameResolver> {MileMexUseCaseImpl()}
        // The caller passes the activity and the callbacks at lookup time, and the activity is
        // held in a WeakReference so the use case does not keep it from being collected.
        factory<CheckPinUseCase> { (activity : Activity, callbacks : ViewStateCallbacks) ->
            CheckPinUseCase(WeakReference(activity), callbacks)
        }
        factory<ParentalControlChecker> {PinParentalUseCaseImpl()}
        // The parameter is typed Any but is cast to Activity, so passing anything else throws a
        // ClassCastException.
        factory<VodItemHandler> { (item : Any) ->
            ShareUseCaseImpl(item as Activity) }
        factory<TagFilterUseCase> { (item : Any)-> TagProductUseCase(item as Activity)}
        factory<ProviderFunction> { PurchasePinCheckUseCase() }
        factory<ItemResolver> { PurchaseInitUseCase() }
        factory { PurchaseUseCase(get()) }
        // Unlike IS_TABLET, this is a factory, so the secure-device check runs again on every
        // lookup.
        factory<Boolean>(named("IS_PLAYER_SAFE")) { AppPreferences.isDeviceSecure(get()) }
        factory<DeviceSecurityStatus> { AppPreferences.getPlayerSecurity(get()) }
        factory<ContentListenerRegistry> { DetailManagerImpl() }
        factory<ScheduleSource> { PlayLiveUseCaseImpl() }
        // Only the blackout checker passes false. The three change-live checkers pass true and
        // differ only in the network check they use: Wi-Fi and data, Wi-Fi only, or data only.
        factory<LiveScheduleLoader>(playLiveBlackoutKey) {  LivePlaybackChecker(false, get<WifiAndDataNetworkCheck>()) }
        factory<LiveScheduleLoader>(changeLiveKey) {  LivePlaybackChecker(true, get<WifiAndDataNetworkCheck>()) }
        factory<LiveScheduleLoader>(changeLiveWifiKey) {  LivePlaybackChecker(true, get<WifiNetworkCheck>()) }
        factory<LiveScheduleLoader>(changeLiveMobileKey) {  LivePlaybackChecker(true, get<DataNetworkCheck>()) }
        // The dispatchers are registered as CoroutineContext, so callers must ask for that type
        // together with the matching key.
        factory<CoroutineContext>(ioDispatcherKey) { Dispatchers.IO }
        factory<CoroutineContext>(mainDispatcherKey) { Dispatchers.Main }

    }}
