/*
 * Fills the help screen with a greeting title and three fixed help messages taken from string
 * resources. When the view is created, the recycler is set up and an ALFRED results event is sent.
 * Every view state, whatever its value, rebuilds the help content through loadHelp. loadHelp wraps
 * the messages in an Alfred model, gives its elements to the adapter, sets the title and animates
 * the list in, then hides the progress view.
 */
package app.aura.oidc

import org.koin.ext.getFullName
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.content.state.UiState
import app.speech.PromptKind
import app.util.animateLayoutIn
import app.util.gone
import app.util.slideDown
import com.melvero.mca.aura.model.Alfred
import com.melvero.mca.aura.model.AlfredElement
import com.tid.enjoy.R

class HelpFragment : AuraBaseFragment() {

    /**
     * Created with the fragment, so the same adapter is attached to a new recycler each time the
     * view is recreated.
     */
    private val adapter = HelpAdapter()

    override fun onViewState(state: UiState?) {
        loadHelp()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(ViewIds.aura_help_recycler)
                .also { it.layoutManager = LinearLayoutManager(activity) }
                .also { it.adapter = adapter }

        sendAuraResultsEvent(PromptKind.ALFRED)
    }

    override fun showRootLayout() {
        requireView().findViewById<View>(ViewIds.root_layout).gone()
    }

    private fun loadHelp() {
        // Without a context each string falls back to empty, so the title and all three items are
        // still built, but with blank text.
        val greetings = context?.getString(R.string.widget_aura_help_title).orEmpty()

        val elements = ArrayList<AlfredElement>()
        context?.getString(R.string.widget_aura_help_first_message).orEmpty()
            .also { elements.add(AlfredElement(it, it, "", false, emptyList(), emptyList())) }

        context?.getString(R.string.widget_aura_help_second_message).orEmpty()
                .also { elements.add(AlfredElement(it, it, "", false, emptyList(), emptyList())) }

        context?.getString(R.string.widget_aura_help_third_message).orEmpty()
                .also { elements.add(AlfredElement(it, it, "", false, emptyList(), emptyList())) }

        val alfred = Alfred(greetings, elements)

        // Replaces the adapter items on every call, so repeated view states show the same three
        // messages rather than adding more.
        adapter.setItems(alfred.elements.orEmpty())

        requireView().findViewById<TextView>(ViewIds.aura_help_title)
            .also { _help ->
                _help.text = alfred.greetings
                _help.slideDown {
                    animateLayoutIn(requireView().findViewById<RecyclerView>(ViewIds.aura_help_recycler))
                }
            }

        requireView().findViewById<View>(ViewIds.aura_help_progress).gone()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_aura_help
    }

    companion object {
        val TAG = HelpFragment::class.getFullName()

        fun newInstance() = HelpFragment()
    }
}
