/*
 * Shows a landing screen for a single image URL. newInstance stores the URL in the arguments.
 * onViewCreated reads it back and stops early when it is absent. It then asks the root-scope
 * ImageLoader for a small background version of the image and sets that bitmap once it loads.
 * Last, it loads the full image into the LandingImageView at screen width.
 */
package e.g.a.b.d0.landing

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.gvp.util.ImageUrlBuilder
import app.databinding.ViewIds
import app.common.DeviceUtils
import app.common.cache.ImageLoader
import app.util.ServiceProvider
import com.melvero.mca.go.common.widgets.images.networkimages.LandingImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView
import com.tid.enjoy.R

class LandingFragment : Fragment()   {

    companion object {
        private val TAG = LandingFragment::class.java.simpleName
        /**
         * A null imageUrl is stored as null, so onViewCreated returns before loading any image.
         */
        fun newInstance(imageUrl: String?): LandingFragment {
            val fragment = LandingFragment()
            with(Bundle()) {
                // The key must match the one read in onViewCreated.
                putString("image.url", imageUrl)
                fragment.arguments = this
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_landing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imageUrl = arguments?.getString("image.url")  ?: return
        val deviceWidth = DeviceUtils.getScreenWidth(context)
        // The background is requested at one eighth of the screen width in both dimensions, so a
        // 1080 px wide screen asks for 135 x 135.
        val backgroundUrl = ImageUrlBuilder.backgroundImageUrl(imageUrl, deviceWidth/8, deviceWidth/8)

        with(ServiceProvider.getProvider().rootScope.get<ImageLoader>(ImageLoader::class, null, null)) {
            loadImageSimple(backgroundUrl, object : ImageLoader.Callback<BitmapDrawable> {
                override fun onFailed() {
                    // The message is built but not logged
                    val message = "[onResourceNotReady] background $backgroundUrl"
                }

                override fun onLoaded(model: BitmapDrawable?) {
                    // The message is built but not logged
                    val message = "[onResourceReady] background $backgroundUrl"
                    // The fragment's current view is looked up when the callback runs, and the
                    // update is skipped if it is null. A null drawable sets a null bitmap.
                    this@LandingFragment.view?.findViewById<NetworkImageView>(ViewIds.landing_background)?.apply {
                        setImageBitmap(model?.bitmap)
                    }
                }
            })
        }

        // The main image is sized to the full screen width, unlike the reduced background.
        requireView().findViewById<LandingImageView>(ViewIds.landing_image_view)?.apply {
            loadImageUrl(imageUrl, deviceWidth)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
