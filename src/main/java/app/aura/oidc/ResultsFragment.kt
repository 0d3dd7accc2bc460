/*
 * Results screen of the Aura flow. It shows a title, a description and a horizontal, snapping
 * carousel of at most ten catalog items. onCreateView builds the adapter and list, with items
 * sized to 80% of the screen width and edge padding so items can sit centred. Each UiState.Loaded
 * then fills the texts and the adapter, sends an analytics event chosen from the content, and
 * animates the views in. Taps on an item reach the view model with a one-based rank.
 */
package app.aura.oidc

import org.koin.ext.getFullName
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.Breadcrumb
import app.aura.actions.AuraResultsAdapter
import app.catalog.mapping.mapItems
import app.common.DeviceUtils
import app.content.state.UiState
import app.databinding.ViewIds
import app.picker.SpacingItemDecoration
import app.speech.PromptKind
import app.util.animateSequence
import app.util.enableSnapHelper
import app.util.fadeIn2
import app.util.gone
import com.melvero.mca.aura.model.AuraCustomData
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.UserRight
import com.tid.enjoy.R
import kotlin.math.roundToInt

class ResultsFragment : AuraBaseFragment() {

    companion object {
        val TAG = ResultsFragment::class.getFullName()

        fun newInstance() = ResultsFragment()
    }

    /**
     * Assigned only inside onCreateView when an activity is attached, and showResults uses it.
     */
    lateinit var mAdapter: AuraResultsAdapter

    override fun getLayoutId() = R.layout.fragment_aura_results

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(getLayoutId(), container, false)

        activity?.let {
            // Example: a screen 1080 px wide gives an itemWidth of 864.
            val itemWidth: Int = (DeviceUtils.getScreenWidth(it) * 0.8).toInt()
            val breadcrumb = Breadcrumb()
            // The adapter reports zero-based ranks, and rank + 1 makes the first item 1 for the
            // view model.
            mAdapter = AuraResultsAdapter(
                context = it,
                columns = itemWidth,
                breadcrumb = breadcrumb,
                onClickOptions = { item, rank ->
                    viewModel.playCatalogItem(item, rank + 1)
                },
                onClickCover = { item, rank ->
                    viewModel.playCatalogEntry(item, rank + 1)
                })
            mView.findViewById<RecyclerView>(ViewIds.recycler_results).apply {
                adapter = mAdapter
                layoutManager = LinearLayoutManager(it, RecyclerView.HORIZONTAL, false)
                addItemDecoration(
                    SpacingItemDecoration(
                        context.resources.getDimensionPixelSize(R.dimen.aura_results_spacing),
                        computeHorizontalPadding(itemWidth)
                    )
                )
                enableSnapHelper()
            }
        }

        return mView
    }

    // Side padding that centres an item of the given width on the screen
    fun computeHorizontalPadding(itemWidth: Int) : Int {
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Example: widthPixels 1080 and itemWidth 864 give 540 - 432 = 108 px on each side.
        // Without an activity, widthPixels keeps its default of 0.
        val deviceWidth = displayMetrics.widthPixels / 2F
        val itemCenter = itemWidth / 2F
        return (deviceWidth - itemCenter).roundToInt()
    }

    override fun onViewState(state: UiState?) {
        when (state) {
            is UiState.Loaded -> showResults(
                name = state.name,
                description = state.description,
                data = state.customData,
                rights = state.rights,
                isLanguage = state.enabled
            )
            else -> {}
        }
    }

    private fun showResults(name: String?, description: String?, data: AuraCustomData?, rights: List<UserRight>?, isLanguage: Boolean) {

        // A null customData or a null inner data gives an empty list. Otherwise the mapped items
        // are capped at ten before they are counted and shown.
        val contents = data?.data?.mapItems()?.take(10) ?: emptyList()

        // Branch order matters: a language result is sent as LANGUAGE even when contents exist.
        // CONTENTS carries the count, which is at most 10, and EMPTY covers the rest.
        when {
            isLanguage -> sendAuraResultsEvent(promptKind = PromptKind.LANGUAGE)
            contents.isNotEmpty() -> sendAuraResultsEvent(promptKind = PromptKind.CONTENTS, resultCount = contents.size)
            else -> sendAuraResultsEvent(promptKind = PromptKind.EMPTY)
        }

        val title = requireView().findViewById<DecoratorTextView>(ViewIds.textView_title).apply {
            text = name.orEmpty()
        }
        val message = requireView().findViewById<DecoratorTextView>(ViewIds.textView_result).apply {
            text = description.orEmpty()
        }
        mAdapter.setItems(contents, rights)

        val line = requireView().findViewById<View>(ViewIds.line_separator)

        val views = listOf(title, line, message)
        // Title, separator and message are passed in that order, and the trailing block fades in
        // the results list.
        animateSequence(views) {
            fadeIn2(requireView().findViewById<RecyclerView>(ViewIds.recycler_results))
        }

    }

    override fun showRootLayout() {
        requireView().findViewById<ConstraintLayout>(ViewIds.root_layout).gone()
    }
}
