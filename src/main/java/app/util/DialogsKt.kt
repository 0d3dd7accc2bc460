/*
 * Sets an AlertDialog message from a string resource, turning backslash-n sequences into real line
 * breaks.
 */
@file:JvmName("DialogsKt")

package app.util

import android.app.AlertDialog
import androidx.annotation.StringRes

fun AlertDialog.Builder.setMessageRes(@StringRes stringRes: Int) {
    setMessage(context.getString(stringRes).unescapeNewlines())
}
