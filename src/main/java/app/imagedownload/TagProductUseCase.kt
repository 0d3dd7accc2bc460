/*
 * Tags or untags a BFFVoDItem through TagManager and turns the three TagCallback outcomes into a
 * suspending call that returns a TagResult. On success, the tag state held in UserContentManager
 * is updated before the continuation resumes. On error, a generic error dialog is shown on the
 * constructor's context.
 */
package app.imagedownload

import android.content.Context
import android.util.Log
import app.tag.TagManager
import app.tag.callback.TagCallback
import app.ui.dialog.alert.DialogHelper
import app.user.content.UserContentManager
import com.melvero.mca.gvpclient.model.SimpleItem
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.type.TagType
import org.koin.core.KoinComponent
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class TagProductUseCase(private val context: Context) : TagFilterUseCase, KoinComponent {
    companion object {
        private val TAG = TagProductUseCase::class.java.simpleName
    }

    /**
     * Suspends until the callback below resumes. shouldTag only picks which TagManager call is
     * made.
     */
    override suspend fun filterByTag(item: BFFVoDItem, type: TagType, shouldTag: Boolean): TagResult =
        suspendCoroutine{ continuation ->
            Log.v(TAG, "[invoke] ${item.title}")

            val callback = object: TagCallback {
                override fun onUntagSuccess(type: TagType, result: Boolean?) {
                    // Marks the tag as removed for the BFF item's id and resumes with a
                    // LongStateValue for that id.
                    UserContentManager.updateMovieTag(item.id, type, false)
                    continuation.resume(LongStateValue(item.id))
                }

                // Here the parameter named item shadows the outer BFFVoDItem, so the tag update
                // and the LongValueState use the SimpleItem's id.
                override fun onTagSuccess(type: TagType, item: SimpleItem) {
                    Log.v(TAG, "[onTagSuccess]: tagType-$type result-$item")
                    UserContentManager.updateMovieTag(item.id, type, true)
                    continuation.resume(LongValueState(item.id))
                }

                override fun onTagError(type: TagType, data: Int) {
                    Log.v(TAG, "[onTagFailure]: $type errorCode[$data]")
                    DialogHelper.showGenericError(context)
                    // The type argument is stated so that NoneState.instance resumes as a
                    // TagResult.
                    continuation.resume<TagResult>(NoneState.instance)
                }
            }
            if (shouldTag) {
                // True goes through tagBffVod, and false through tagBffVodWithData with its flag
                // set to true.
                TagManager.getInstance().tagBffVod(context, item, type, callback)
            } else {
                TagManager.getInstance().tagBffVodWithData(context, item, type, true, callback)
            }
        }
}
