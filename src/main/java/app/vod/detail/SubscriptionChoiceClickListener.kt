/*
 * Reads the checked radio button's id as a subscription id, opens that subscription's detail in
 * the fragment when an option is checked, then dismisses the dialog.
 */
package app.vod.detail

import android.app.AlertDialog
import android.view.View
import android.widget.RadioGroup
import com.tid.enjoy.R

class SubscriptionChoiceClickListener(
        private val dialog: AlertDialog,
        private val fragment: VodDetailFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val checkedId = dialog.findViewById<RadioGroup>(R.id.radiogroup_dialog_subscriptions_choice_options)!!.checkedRadioButtonId.toLong()
        // -1 means no option is checked
        if (-1L != checkedId) fragment.goToSubscriptionDetail(checkedId)
        // Runs even when nothing is checked, so confirming without a choice just closes the
        // dialog.
        dialog.dismiss()
    }
}
