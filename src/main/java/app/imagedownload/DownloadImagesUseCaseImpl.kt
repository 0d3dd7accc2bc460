/*
 * Builds a cropped image URL for a playable VoD item and starts loading it through the image
 * loader, with sizes derived from screen dimensions held in Koin. When the tablet flag is true two
 * sizes are loaded, otherwise one wider size; each falls back from editorial to landscape cover to
 * cover image. Outcomes are only reported through onStateChanged.
 */
package app.imagedownload

import android.graphics.drawable.BitmapDrawable
import app.callback2.Callback
import app.common.cache.ImageLoader
import app.di.modules.UserProperties.isTabletKey
import app.di.modules.UserProperties.largestScreenKey
import app.di.modules.UserProperties.smallestScreenKey
import app.gvp.util.ImageUrlBuilder
import app.model.vod.VodPlayableItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.parameter.parametersOf

class DownloadImagesUseCaseImpl : ActionHandler, KoinComponent, Callback {

    private val imageLoader: ImageLoader by lazy {
        getKoin().rootScope.get<ImageLoader>()

    }

    private val imageRequestLoader: ImageLoader.RequestBuilder<Any> by lazy {
        getKoin().rootScope.get<ImageLoader.RequestBuilder<Any>>() {
            parametersOf(Int.MAX_VALUE)
        }
    }

    private val isEnabledFlag  : Boolean by lazy {
        getKoin().rootScope.get<Boolean>(isTabletKey)
    }



    /**
     * Read at construction, not lazily, so these Koin bindings must exist when the object is made;
     * a smallest side of 1080 gives 486 here and 972 for fullWidth.
     */
    private val thumbnailWidth : Int =
        (getKoin().rootScope.get<Int>(smallestScreenKey) * 0.45).toInt()

    private val thumbnailHeight : Int =
        (getKoin().rootScope.get<Int>(largestScreenKey) * 0.45).toInt()

    private val fullWidth : Int =
        (getKoin().rootScope.get<Int>(smallestScreenKey) * 0.90).toInt()



    override suspend fun handle(item: VodPlayableItem) {
        downloadImage(item)
    }

    fun downloadImage(item: VodPlayableItem){
        onStateChanged("[" + TAG + ".downloadImage] " + isEnabledFlag)
        if(isEnabledFlag){
            downloadImageWithWidth(item, thumbnailWidth)
            downloadImageWithWidth(item, thumbnailHeight)
        }else{
            downloadImageWithWidth(item, fullWidth)
        }
    }



    fun downloadImageWithWidth(item: VodPlayableItem, width: Int){
        onStateChanged("[" + TAG + ".downloadImage] width: " + width)
        // Fixed 1.78 ratio: width 486 gives height 273, and 972 gives 546.
        val height = (width / 1.78).toInt()
        val url : String? =
            item.editorialImageUrl?.takeIf { it.isNotEmpty() }?.let {
                ImageUrlBuilder.cropImageUrl(it, width, height)
            } ?:
            item.landscapeCoverImageUrl?.takeIf { it.isNotEmpty() }?.let {
                ImageUrlBuilder.cropImageUrl(it, width, height)
            } ?:
            item.coverImageUrl?.takeIf { it.isNotEmpty() }?.let {
                // The cover is cropped portrait: height 273 gives width 185.
                ImageUrlBuilder.cropImageUrl(it, (height * 0.68).toInt(), height)
            }
        // When all three URLs are null or empty, nothing is loaded.
        url?.let{
            val imgCallBack = ImageLoadCallback()
            // launch returns at once, so handle finishes before the image has loaded.
            GlobalScope.launch(Dispatchers.Main) {
                onStateChanged("[" + TAG + ".downloadImage] ")
                imageLoader.loadImage(url, imgCallBack, imageRequestLoader)
            }

        }

    }



    /**
     * Logs the outcome only; the loaded drawable is not kept.
     */
    private inner class ImageLoadCallback : ImageLoader.Callback<BitmapDrawable> {

        override fun onLoaded(resource: BitmapDrawable) {
            onStateChanged("[" + TAG + ".downloadImage.onResourceReady] ")
        }

        override fun onFailed() {
            onStateChanged("[" + TAG + ".downloadImage.onResourceNotReady] ")
        }
    }

    companion object {
        private val TAG = DownloadImagesUseCaseImpl::class.java.simpleName
    }

}
