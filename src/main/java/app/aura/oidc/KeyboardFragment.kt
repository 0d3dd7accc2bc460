/*
 * Lets the user type a query and submit it to the view model, and adjusts the screen as the soft
 * keyboard opens and closes. onViewCreated sets up the edit text and the confirm button, both of
 * which submit through submitText, then animates the title, field and button in order. The
 * keyboard listener registered in onActivityCreated swaps the activity's action buttons for the
 * confirm button while the keyboard is shown, and swaps them back when it hides. submitText
 * removes that listener before sending the text, so later keyboard changes no longer toggle the
 * buttons.
 */
package app.aura.oidc

import org.koin.ext.getFullName
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Button
import com.melvero.mca.go.aura.activities.AuraActivity
import com.melvero.mca.go.common.widgets.edittexts.DecoratorEditText
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R
import app.databinding.ViewIds
import app.content.state.UiState
import app.util.addKeyboardListener
import app.util.animateSequence
import app.util.fadeIn
import app.util.getStringFromRes
import app.util.gone
import app.util.invisible
import app.util.removeKeyboardListener
import app.util.setOnImeDoneAction

class KeyboardFragment : AuraBaseFragment() {

    /**
     * Kept so that submitText can remove the same listener that was registered. It stays null
     * until onActivityCreated runs with an activity.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Follow the soft keyboard being shown or hidden
        if (activity != null) {
            layoutListener = activity?.addKeyboardListener { visible ->
                if (visible) {
                    showKeyboard()
                } else if (!visible) {
                    hideKeyboard()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<DecoratorEditText>(ViewIds.editText)?.also {
            // The field offers the search IME action, and the handler passed to setOnImeDoneAction
            // submits the text just as the confirm button does.
            it.imeOptions = EditorInfo.IME_ACTION_SEARCH
            it.setRawInputType(InputType.TYPE_CLASS_TEXT)
            it.setOnImeDoneAction {
                submitText()
            }
        }

        requireView().findViewById<Button>(ViewIds.aura_button_confirm)?.let {
            it.text = it.getStringFromRes(R.string.widget_aura_keyboard_button_text)
            it.setOnClickListener { submitText() }
        }

        val views = listOf(
            requireView().findViewById<DecoratorTextView>(ViewIds.textView_title),
            requireView().findViewById<DecoratorEditText>(ViewIds.editText),
            requireView().findViewById<Button>(ViewIds.aura_button_confirm))

        animateSequence(views)
    }

    override fun showRootLayout() {
        requireView().findViewById<View>(ViewIds.root_layout).gone()
    }

    private fun hideKeyboard() {
        // Undoes showKeyboard: the confirm button becomes invisible, the activity sets up its
        // buttons again and the field loses focus.
        requireView().findViewById<View>(ViewIds.aura_button_confirm).invisible()
        (activity as? AuraActivity)?.setupButtons()

        view?.findViewById<DecoratorEditText>(ViewIds.editText)?.clearFocus()
    }

    private fun showKeyboard() {
        (activity as? AuraActivity)?.hideActions()

        view?.findViewById<View>(ViewIds.aura_button_confirm)?.run {
            // Focus is requested only in the fade-in end callback, so the field takes focus after
            // the button has appeared.
            fadeIn(onEnd = {
                view?.findViewById<DecoratorEditText>(ViewIds.editText)?.requestFocus()
            })
        }
    }

    private fun submitText() {
        // The listener is removed before the text is submitted, so a keyboard that hides after the
        // submit no longer runs hideKeyboard and setupButtons.
        layoutListener?.let { activity?.removeKeyboardListener(it) }

        viewModel
            .submitText(requireView().findViewById<DecoratorEditText>(ViewIds.editText).text.toString())
    }

    override fun onViewState(state: UiState?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_aura_keyboard
    }

    companion object {
        val TAG = KeyboardFragment::class.getFullName()

        fun newInstance() = KeyboardFragment()
    }
}
