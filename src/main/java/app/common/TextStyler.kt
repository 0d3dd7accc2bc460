/*
 * Prepares text for TextViews. It can apply a font read from XML attributes, copy a hint or text
 * string resource from android: attributes, or wrap strings in underline or bold spans. The
 * methods are independent and keep no state. Each span helper returns a new SpannableString.
 */
package app.common

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView

object TextStyler {

    private const val ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android"
    private const val TEXT_ATTR = "text"
    private const val HINT_ATTR = "hint"

    fun applyFont(view: TextView, context: Context, attrs: AttributeSet?) {
        val font = FontUtils.getFontFromAttributes(context, attrs)
        if (font != null) view.typeface = font
    }

    fun underline(text: String?): SpannableString {
        val spannableString = SpannableString(text)
        // The underline covers the whole string, from index 0 to its length.
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        return spannableString
    }

    fun applyHintOrText(view: TextView, attrs: AttributeSet?) {
        if (attrs == null) return
        // An EditText gets only its hint, and any other TextView only its text. The -1 default
        // means the attribute is absent or is not a resource reference, so literal XML strings are
        // left alone.
        if (view is EditText) {
            val hintResource = attrs.getAttributeResourceValue(ANDROID_NAMESPACE, HINT_ATTR, -1)
            if (hintResource != -1) view.hint = view.resources.getString(hintResource)
        } else {
            val textResource = attrs.getAttributeResourceValue(ANDROID_NAMESPACE, TEXT_ATTR, -1)
            if (textResource != -1) view.text = view.resources.getString(textResource)
        }
    }

    fun underlinedResource(context: Context?, stringResId: Int): SpannableString? {
        // A null context or a negative id yields null instead of a span.
        if (context == null || stringResId < 0) return null

        val spannableString = SpannableString(context.getString(stringResId))
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        return spannableString
    }

    // Bolds the text from the third-last space to the end.
    fun boldLastWord(text: String?): SpannableString {
        // Null and empty input both give an empty, unstyled string.
        if (text == null || text.isEmpty()) return SpannableString("")

        // Each call drops the last space and everything after it, so the length left is the index
        // of the third-last space. For example, "Watch the big game tonight" becomes "Watch the",
        // length 9, so " big game tonight" is bolded. With fewer spaces, a call that finds no
        // space returns its input unchanged, so "Hello world" bolds " world".
        val thirdSpaceIndex = text.substringBeforeLast(" ")
                .substringBeforeLast(" ")
                .substringBeforeLast(" ")
                .length

        val spannableString = SpannableString(text)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), thirdSpaceIndex, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }
}
