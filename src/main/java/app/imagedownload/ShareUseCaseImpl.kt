/*
 * Shares a BFFVoDItem through ShareHelper by wrapping its fields in a SharedItem adapter built on
 * the spot. The context given at construction is used as the Activity that starts the share.
 */
package app.imagedownload

import android.app.Activity
import android.content.Context
import android.util.Log
import app.share.ShareHelper
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.interfaces.SharedItem
import com.melvero.mca.gvpclient.model.type.MovieType

class ShareUseCaseImpl(val context: Context?): VodItemHandler {

        companion object {
        @JvmField val TAG = ShareUseCaseImpl::class.java.simpleName
    }

    override suspend fun handleVodItem(item: BFFVoDItem) {
        Log.v(TAG, "[invoke] ${item.title}")
        // The context must be an Activity at call time, otherwise the cast throws.
        ShareHelper.shareItem(context as Activity, // TODO: mejorar cast
                object : SharedItem {
                    override val id: Long
                        get() = item.id
                    override val serieName: String?
                        get() = item.title
                    override val movieType: MovieType
                        get() = MovieType.fromPid(item.pid)
                    override val title: String?
                        get() = item.title
                    override val shortDescription: String?
                        get() = item.description
                }
        )
    }
}
