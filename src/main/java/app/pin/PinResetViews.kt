@file:JvmName("PinResetViews")

package app.pin

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.aura.api.GvpSession
import app.util.ResetPinNavigator

import com.melvero.mca.gvpclient.model.type.PinType
import com.tid.enjoy.R

import kotlin.text.Regex

/**
 * Anchored, so the whole string must be exactly four ASCII digits: "0421" matches, while "421",
 * "04215", "04a1" and "" do not.
 */
fun isFourDigitPin(pin: String): Boolean {
    return Regex("^[0-9]{4}$").matches(pin)
}

fun bindResetPinText(activity: Activity, dialog: AlertDialog, view: TextView) {
    // When the instance uses the call center, the text is a colored call-center message with no
    // click listener, so it does not act as a link.
    if (GvpSession.instance.instanceSettings?.useCallCenterForTefUserRegistration == true) {
        view.setText(R.string.reset_pin_call_center_message_remember)
        view.setTextColor(ContextCompat.getColor(view.context, R.color.reset_pin_by_call_center_text_color))
    } else {
        // Underlined text that acts as a link to the PIN reset screen
        view.setText(R.string.pref_reset_purchase_pin_text)
        // Uses or so the existing paint flags are kept.
        view.paintFlags = view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                // The dialog is cancelled before the reset screen opens, so it is not left behind
                // that screen.
                dialog.cancel()
                ResetPinNavigator.startResetPinActivity(activity, PinType.PURCHASECONTROL)
            }
        })
    }
}
