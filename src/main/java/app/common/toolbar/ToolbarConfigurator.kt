/*
 * Sets up an activity's action bar as a titled toolbar with an up button. setUp installs the
 * layout's toolbar as the support action bar and can tint its background. It then hides the
 * toolbar image, shows the title view with the given string, and sends navigation clicks to
 * onBackPressed.
 */
package app.common.toolbar

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.databinding.ViewIds
import app.util.gone
import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView

internal class ToolbarConfigurator
constructor(
        private val activity: AppCompatActivity?,
        private val titleRes: Int?,
        private val colorRes: Int?) : Initializable {

    override fun setUp() {
        // Both the title and the activity are required; if either is null, the toolbar is left
        // untouched.
        if (titleRes == null || activity == null) return
        // This must run before the supportActionBar calls below, because the action bar comes from
        // the toolbar installed here.
        activity.setSupportActionBar(activity.findViewById(ViewIds.toolbar))
        activity.supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        // colorRes is a color resource id resolved against the activity; null keeps the current
        // background.
        colorRes?.let {
            activity.supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, it)))
        }
        activity.findViewById<Toolbar>(ViewIds.toolbar)
                ?.findViewById<NetworkImageView?>(ViewIds.image_toolbar)
                .gone()
        activity.findViewById<Toolbar>(ViewIds.toolbar)
                ?.run {
                    findViewById<DecoratorTextView>(ViewIds.title_toolbar)?.apply {
                        visibility = View.VISIBLE
                        setText(titleRes)
                    }
                }
        // The navigation icon calls onBackPressed rather than relying on the action bar's
        // home-item handling.
        activity.findViewById<Toolbar>(ViewIds.toolbar)?.setNavigationOnClickListener(NavigateUpListener(activity))
    }

    private class NavigateUpListener(val activity: AppCompatActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            activity.onBackPressed()
        }
    }
}
