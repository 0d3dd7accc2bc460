/*
 * Preloads the images listed by the current config session and reports through LiveData once all
 * of them have loaded. invoke starts two preloads per URL and counts each one in pendingCount. The
 * shared callback lowers the count on each load and posts Done when it reaches zero.
 */
package app.activation.usecase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.aura.api.ConfigSource
import app.common.DeviceUtils
import app.common.cache.ImageLoader
import app.core.livedata.toMediatorLiveData
import app.gvp.util.ImageUrlBuilder
import org.koin.core.KoinComponent
import org.koin.core.get
import java.io.File

class LandingUsecase : MessageAction, KoinComponent {

    private var pendingCount = 0
    private val chunkSize = DeviceUtils.getScreenSize(get())

    private val readyCallback = object : ImageLoader.Callback<File> {
        override fun onLoaded(file: File) {
            // With three image URLs the count reaches 6, so Done is posted only on the sixth load.
            if (--pendingCount == 0) {
                stateData.postValue(LandingState.Done)
            }
        }

        override fun onFailed() {
            // One failed preload posts Pending, and the count is not lowered.
            stateData.postValue(LandingState.Pending)
        }
    }

    private val stateData = MutableLiveData<LandingState>()
    private val state = stateData.toMediatorLiveData()

    override fun invoke() {
        // Preload a small and a full-size variant of every configured image
        get<ConfigSource>().session?.getImageUrls()?.takeIf { it.isNotEmpty() }?.forEach { imageUrl ->
            val bkgUrl = ImageUrlBuilder.backgroundImageUrl(imageUrl, chunkSize / 8, chunkSize / 8)
            pendingCount ++
            get<ImageLoader>().preloadFile(bkgUrl, readyCallback)
            val cropUrl = ImageUrlBuilder.cropImageUrl(imageUrl, chunkSize, chunkSize)
            pendingCount ++
            get<ImageLoader>().preloadFile(cropUrl, readyCallback)
        } ?: run {
            // With no session or an empty list, nothing is preloaded, so Done is never posted.
            stateData.postValue(LandingState.Pending)
        }
    }


    override fun getMessages(): LiveData<LandingState> = state

    companion object {
        private val tag = MessageAction::class.java.simpleName
    }
}
