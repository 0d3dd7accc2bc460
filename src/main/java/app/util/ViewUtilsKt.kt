/*
 * Kotlin extension helpers for Android views, RecyclerViews, contexts and activities: visibility
 * and margin setters, layout inflation, frame-animation control, a one-item-per-fling snap helper,
 * themed dimension lookup, dialog and toast shortcuts, and activity launches followed by a
 * transition override. The functions keep no shared state and each acts only on its receiver. The
 * start helpers all feed into two launch functions that choose between startActivity and
 * startActivityForResult. @file:JvmName sets the class name ViewUtilsKt that Java callers use.
 */
@file:JvmName("ViewUtilsKt")

package app.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AnimRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.common.DeviceUtils
import app.ui.decoration.DrawableDividerDecoration
import app.ui.dialog.alert.DialogHelper
import com.google.android.flexbox.FlexboxLayoutManager
import com.tid.enjoy.R
import java.lang.reflect.Method
import kotlin.math.max
import kotlin.math.min

/**
 * Returns false when the background is not an AnimationDrawable, including after resetAnimation
 * has cleared it.
 */
fun ImageView.isAnimating(): Boolean = (background as? AnimationDrawable)?.isRunning
    ?: false

fun ImageView.resetAnimation() {
    clearAnimation()
    // Resource 0 removes the background drawable, so isAnimating reports false afterwards.
    setBackgroundResource(0)
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun View.setSquareSize(@DimenRes dimensionResId: Int) {
    // getDimension returns a float that toInt truncates, so 10.7px becomes 10; a null context or
    // null resources leaves the params untouched.
    val dimensionPixelSize = context?.resources?.getDimension(dimensionResId)?.toInt()
    dimensionPixelSize?.let { size ->
        layoutParams.apply {
            width = size
            height = size
        }
    }
}

/**
 * The drawable resource must be an animation list; any other background is set but not started.
 */
fun ImageView.playAnimation(@DrawableRes drawable: Int) {
    setBackgroundResource(drawable)
    (background as? AnimationDrawable)?.start()
}

fun View.setRightAndTopMargin(@DimenRes dimensionResId: Int) {
    context?.resources?.let { resources ->
        val layoutParams = layoutParams?.let { it as FlexboxLayoutManager.LayoutParams }
            ?: FlexboxLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        val margin = resources.getDimensionPixelOffset(dimensionResId)
        layoutParams.rightMargin = margin
        layoutParams.topMargin = margin
        this.layoutParams = layoutParams
    }
}

fun ViewGroup.inflateDetached(@LayoutRes layoutRes: Int): View {
    // With a null root, the layout_ attributes of the layout's root element are not turned into
    // layout params.
    return LayoutInflater.from(context).inflate(layoutRes, null, false)
}

fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View {
    // This group is used only to build the child's layout params; the view is not attached.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean): View {
    return inflate(LayoutInflater.from(context), layoutRes, attachToRoot)
}

fun ViewGroup.inflate(inflater: LayoutInflater, @LayoutRes layoutRes: Int, attached: Boolean = false): View {
    return inflater.inflate(layoutRes, this, attached)
}

/**
 * Null-safe and returns the receiver, so calls can be chained on nullable views.
 */
fun <T : View> T?.invisible(): T? {
    this?.visibility = View.INVISIBLE
    return this
}

fun <T : View> T?.visible(): T? {
    this?.visibility = View.VISIBLE
    return this
}

fun <T : View> T?.gone(): T? {
    this?.visibility = View.GONE
    return this
}

fun View.setPaddingBottom(newBottom: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, newBottom)
}

fun View.setVisibleIf(visible: Boolean?) {
    // Null is treated like false, so the view becomes GONE.
    visibility = if (visible == true) View.VISIBLE else View.GONE
}

fun View.getStringFromRes(@StringRes stringResId: Int): String {
    return resources.getString(stringResId)
}

fun View.setBottomMargin(bottomMargin: Int, marginParams: ViewGroup.MarginLayoutParams?) {
    // Given params take precedence; otherwise the current params are changed only if they are
    // MarginLayoutParams, and any other kind is left as it is.
    if (marginParams != null) {
        marginParams.setMargins(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, bottomMargin)
        layoutParams = marginParams
    } else {
        val params = layoutParams as? ViewGroup.MarginLayoutParams
        params?.let {
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin)
            layoutParams = params
        }
    }
}

fun TextView.setTextColorRes(@ColorRes color: Int) {
    context?.let {
        setTextColor(ContextCompat.getColor(it, color))
    }
}

fun RecyclerView.enableSnapHelper() {
    // Snaps at most one item per fling: the target is the item next to the current snap view in
    // the fling direction, and a velocity of 0 counts as forward.
    object : LinearSnapHelper() {
        override fun findTargetSnapPosition(
            layoutManager: RecyclerView.LayoutManager?,
            velocityX: Int,
            velocityY: Int
        ): Int {
            // -1 is returned when there is no layout manager or no snap view.
            var targetPos = -1
            layoutManager?.let { manager ->
                val centerView: View? = findSnapView(manager)
                centerView?.let { view ->
                    val currentPosition = manager.getPosition(view)
                    targetPos = when {
                        manager.canScrollHorizontally() -> if (velocityX >= 0) currentPosition + 1 else currentPosition - 1
                        manager.canScrollVertically() -> if (velocityY >= 0) currentPosition + 1 else currentPosition - 1
                        else -> targetPos
                    }

                    val lastItem: Int = manager.itemCount - 1

                    // Clamps into 0..lastItem, e.g. position 4 of 5 items flung forward gives 5,
                    // clamped to 4; with neither axis scrollable, -1 becomes 0, and an empty
                    // adapter yields -1.
                    targetPos = min(lastItem, max(targetPos, 0))

                }
            }
            return targetPos
        }
    }.attachToRecyclerView(this)
}

fun RecyclerView.setItemDecoration(@DrawableRes dividerRes: Int) {
    // Only index 0 is removed, so repeated calls keep one divider instead of stacking them,
    // whatever decoration sat at index 0.
    if (itemDecorationCount != 0) removeItemDecorationAt(0)
    val drawable = ContextCompat.getDrawable(context, dividerRes)
    addItemDecoration(DrawableDividerDecoration(drawable))
}

fun Context.getDimensionFromAttr(@AttrRes attributeId: Int): Int {
    // Resolves the attribute against this context's theme; 0 is returned when it is unset.
    val typedArray = obtainStyledAttributes(intArrayOf(attributeId))
    val size = typedArray.getDimensionPixelSize(0, 0)
    // The TypedArray is a pooled resource and must be recycled once read.
    typedArray.recycle()
    return size
}

fun Activity.convertFromTranslucentCompat() {
    try {
        // Hidden Activity method, reached through reflection
        val method: Method =
            Activity::class.java.getDeclaredMethod("convertFromTranslucent")
        // The method is not public, so access checks are turned off before invoking it; any
        // exception, including a missing method, is caught and the call then does nothing.
        method.isAccessible = true
        method.invoke(this)
    } catch (e: Exception) {
        e.message
    }
}

fun Activity.showMessage(message: String?) = DeviceUtils.showToast(message, this)

fun EditText.setOnImeDoneAction(action: () -> Unit) {
    this.setOnEditorActionListener(object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // The action runs only for IME_ACTION_SEARCH; both branches return false, so the event
            // is not consumed.
            return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                action.invoke()
                false
            } else
                false
        }
    })
}

fun Activity.showDialogById(@StringRes errorDetailMsgId: Int) {
    DialogHelper.showDetailErrorRes(this, errorDetailMsgId)
}

fun Activity.showDialogFromRes(@StringRes titleRes: Int, @StringRes messageRes: Int) {
    showDialog(titleRes, getString(messageRes))
}

/**
 * With a title, an OK dialog that uses the listener is shown; with titleRes null, showDetailError
 * shows the message alone and the listener is not used.
 */
fun Activity.showDialog(
    titleRes: Int? = null,
    errorDetailMsg: String,
    listener: DialogInterface.OnClickListener? = null
) {
    titleRes?.let {
        DialogHelper.showOkDialogWithListener(
            this,
            titleRes,
            errorDetailMsg,
            R.string.dialog_button_ok,
            listener,
            false
        )
    } ?: run {
        DialogHelper.showDetailError(this, errorDetailMsg)
    }
}

fun Activity.startClassWithFade(
    c: Class<*>,
    intentAux: Bundle? = null,
    @IntRange(from = 0, to = 0xffff) requestCode: Int? = null
) {
    startClassWithAnimation(c, R.anim.fade_in, R.anim.fade_out, intentAux, requestCode)
}

fun Activity.startClassWithAnimation(
    c: Class<*>,
    @AnimRes enterAnim: Int,
    @AnimRes exitAnim: Int,
    intentAux: Bundle?,
    @IntRange(from = 0, to = 0xffff) requestCode: Int?
) {
    val intent = Intent(this, c)
    intentAux?.let { intent.putExtras(it) }
    // A null requestCode starts without expecting a result; any other value starts for result with
    // that code.
    if (requestCode == null) {
        startActivity(intent)
    } else {
        startActivityForResult(intent, requestCode)
    }
    // Called right after starting, so the enter and exit animations apply to this transition.
    this.overridePendingTransition(enterAnim, exitAnim)
}

fun Activity.startIntentWithFadeAnim(
    intent: Intent,
    intentAux: Bundle? = null,
    @IntRange(from = 0, to = 0xffff) requestCode: Int? = null
) {
    // Passes 0 for both animations, which overridePendingTransition treats as no animation.
    startIntentWithAnimation(intent, 0, 0, intentAux, requestCode)
}


fun Activity.startIntentWithFade(
    intent: Intent,
    intentAux: Bundle? = null,
    @IntRange(from = 0, to = 0xffff) requestCode: Int? = null
) {
    startIntentWithAnimation(intent, R.anim.fade_in, R.anim.fade_out, intentAux, requestCode)
}



fun Activity.startIntentWithAnimation(
    intent: Intent, @AnimRes enterAnim: Int, @AnimRes exitAnim: Int, intentAux: Bundle?,
    @IntRange(from = 0, to = 0xffff) requestCode: Int?
) {
    // The extras are merged into the caller's own intent, so the intent passed in is changed.
    intentAux?.let { intent.putExtras(it) }
    if (requestCode == null) {
        startActivity(intent)
    } else {
        startActivityForResult(intent, requestCode)
    }
    this.overridePendingTransition(enterAnim, exitAnim)
}
