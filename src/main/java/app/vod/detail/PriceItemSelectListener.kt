/*
 * Writes the clicked PriceItem into a shared Ref so the dialog's creator can read the choice
 * later.
 */
package app.vod.detail

import android.content.DialogInterface
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import kotlin.jvm.internal.Ref

class PriceItemSelectListener(
        private val ref: Ref.ObjectRef<PriceItem?>,
        private val list: List<PriceItem>?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which is used directly as a list index; a null list leaves the ref null.
        ref.element = list?.get(which)
    }
}
