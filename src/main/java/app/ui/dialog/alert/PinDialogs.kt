/*
 * Two top-level dialog helpers, exposed to Java as PinDialogs. The parental PIN dialog picks a
 * retry notice from the number of retries left. It hands the entered text or a retry request to an
 * ErrorCallback, and its reset text either opens the reset-PIN screen or, when the instance
 * settings use the call center, only shows a notice. The return-to-live dialog confirms through OK
 * or, after ten seconds, on its own on the main dispatcher.
 */
@file:JvmName("PinDialogs")

package app.ui.dialog.alert

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.di.modules.CoroutineModule
import app.aura.api.GvpSession
import app.util.ResetPinNavigator
import app.util.ServiceProvider
import app.util.StringFormatter
import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout
import com.melvero.mca.gvpclient.model.type.PinType
import com.tid.enjoy.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

fun showParentalPinDialog(context: Context?, retriesLeft: Int, screenName: String, callback: DialogHelper.ErrorCallback) {

    val builder = AlertDialog.Builder(context)

    var message = StringFormatter.format(context?.getString(R.string.dialog_parental_pin_message), screenName)
    // A retriesLeft of 1 or 2 appends the retry line, and 3 or more appends the retry-again line.
    // Zero or a negative value keeps the base message, so retriesLeft = 2 gives the base message
    // followed by the retry line.
    when (retriesLeft) {
        1, 2 -> {
            message = """
            $message
            ${context?.getString(R.string.dialog_message_player_parental_pin_retry)}
            """.trimIndent()

        }
        else -> {
            if (retriesLeft >= 3) {
                message = """
            $message
            ${context?.getString(R.string.dialog_message_player_parental_pin_retry_again)}
            """.trimIndent()

            }
        }
    }
    // The cast needs an Activity. A null context leaves dialogView null, so the view lookups below
    // do nothing and OK passes null to onError.
    val dialogView = (context as Activity?)?.layoutInflater?.inflate(R.layout.pref_dialog_parental_pin, null)
    builder.setCancelable(false)
    builder.setTitle(R.string.dialog_parental_pin_title)
    builder.setPositiveButton(R.string.dialog_button_ok) { dialog, _ ->
        dialog.dismiss()
        // The entered PIN is delivered through onError after the dialog is dismissed, while Cancel
        // reports onRetry with no text.
        callback.onError(dialogView?.findViewById<PayTVTextInputLayout>(R.id.input_text)?.text)
    }
    builder.setNegativeButton(R.string.dialog_button_cancel) { dialog, _ ->
        dialog.dismiss()
        callback.onRetry()
    }
    builder.setView(dialogView)
    val dialog = builder.create()

    dialogView?.findViewById<TextView>(R.id.pref_dialog_parental_pin_tv_message)?.text = message
    val resetPin = dialogView?.findViewById<TextView>(R.id.pref_dialog_parental_pin_reset_pin_text)
    // When the instance uses the call center, the reset text is informational only and gets no click handler.
    if (GvpSession.instance2.instanceSettings?.useCallCenterForTefUserRegistration == true) {
        resetPin?.setText(R.string.reset_pin_call_center_message_remember)
        resetPin?.setTextColor(ContextCompat.getColor(resetPin.context, R.color.reset_pin_by_call_center_text_color))
    } else {
        // Tapping the reset text closes the dialog, reports onRetry, and then starts the reset
        // flow for the parental control PIN type.
        resetPin?.setOnClickListener {
            dialog.dismiss()
            callback.onRetry()
            ResetPinNavigator.startResetPinActivity(context as Activity, PinType.PARENTALCONTROL)
        }
    }

    // Keep autofill away from the dialog and its children
    if (Build.VERSION.SDK_INT >= 27) dialog.window?.decorView?.importantForAutofill = 8
    dialog.show()
}

fun showReturnToLiveDialog(context: Context, callback: DialogHelper.ActionCallback) {

    val builder = AlertDialog.Builder(context)
    builder.setMessage(R.string.dialog_return_to_live_message)
    builder.setCancelable(false)
    builder.setPositiveButton(R.string.dialog_button_ok) { dialog, _ ->
        dialog.dismiss()
        callback.onConfirm()
    }

    val dialog = builder.create()
    // Autofill is suppressed on API 27 and above, as in the PIN dialog.
    if (Build.VERSION.SDK_INT >= 27) dialog.window?.decorView?.importantForAutofill = 8
    dialog.show()

    // Set a delayed task to dismiss dialog and send the callback confirm event
    ServiceProvider.getProvider().get<CoroutineScope>(CoroutineModule.defaultScopeQualifier).launch {
        // The wait is 10 seconds, which is 10,000 ms, counted from the launch right after show().
        delay(TimeUnit.SECONDS.toMillis(10))

        // The dismiss and the callback run on the main dispatcher context, because the dialog is a
        // UI object and the launch uses the default scope.
        withContext(ServiceProvider.getProvider().get<CoroutineContext>(CoroutineModule.mainDispatcherQualifier)) {
            dialog.dismiss()
            callback.onConfirm()
        }
    }
}
