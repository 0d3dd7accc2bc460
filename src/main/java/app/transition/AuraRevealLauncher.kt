/*
 * Opens AuraActivity from a menu item, using the item's icon view as the shared element of a scene
 * transition. The icon's on-screen centre and half its width go in the intent as the circular
 * reveal origin and radius.
 */
package app.transition

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.melvero.mca.go.aura.activities.AuraActivity
import com.melvero.mca.go.common.activities.BaseActivity
import com.tid.enjoy.R

fun launchWithReveal(activity: BaseActivity, item: MenuItem) {

    if (activity is AuraActivity) activity.finish()

    (item.actionView as FrameLayout).findViewById<View>(R.id.imagen_icon).apply {

        ActivityCompat.startActivityForResult(
            activity,
            Intent(activity, AuraActivity::class.java).apply {

                val location = intArrayOf(0, 0)
                // Inside Intent.apply, getLocationOnScreen, width and height resolve to the icon
                // view. Example: an icon at (100, 40) that is 48 px square gives cx 124, cy 64 and
                // radius 24.
                getLocationOnScreen(location)

                val cx = location[0] + width / 2
                val cy = location[1] + height / 2
                val finalRad = width / 2

                putExtra("EXTRA_CIRCULAR_REVEAL_X", cx)
                putExtra("EXTRA_CIRCULAR_REVEAL_Y", cy)
                putExtra("EXTRA_RADIUS", finalRad)
            },
            0,
            ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                this,
                transitionName).toBundle()
        )
    }
}
