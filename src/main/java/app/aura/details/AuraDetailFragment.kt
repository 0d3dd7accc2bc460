/*
 * Base dialog that shows the details of a catalog item and is extended by the concrete detail
 * screens. It reads the current state from a view model shared with the activity and passes it as
 * a parameter to a scoped details view model. It observes that model's result and hands each
 * non-null pair of item and playback state to bindState. While binding, subclasses fill the
 * actions adapter and add views to viewsToAnimate, then call animateActions to reveal them in
 * sequence. A swipe on the list or on the root, or a tap on the back area, resets the shared model
 * to idle and dismisses the dialog.
 */
package app.aura.details

import org.koin.core.parameter.parametersOf
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.scope.currentScope
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.ext.getFullName
import analytics2.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.aura.actions.ActionAdapter
import app.aura.actions.ScheduleListener
import app.aura.viewmodel.AuraDetailsViewModel
import app.aura.viewmodel.AuraViewModel
import app.content.state.PlaybackState
import app.core.livedata.reobserve
import app.databinding.ViewIds
import app.ui.dialog.gesture.GestureDialogFragment
import app.util.animateSequence
import app.util.gone
import com.melvero.mca.go.common.widgets.layouts.AuraLabelDetailLayout
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.tid.enjoy.R

abstract class AuraDetailFragment : GestureDialogFragment(), ScheduleListener {

    /**
     * Set from the bound item in bindState and sent along with the play requests; it holds the
     * tracker's null placeholder until the first state arrives.
     */
    protected var trackId: String? = AnalyticsTracker.NULL_STRING

    protected var reference: String? = AnalyticsTracker.NULL_STRING

    // view model shared with the hosting activity
    protected val detailViewModel: AuraViewModel by lazy {
        getSharedViewModel(AuraViewModel::class, null, {
            // Throws when the fragment has no activity, so the first read must happen while the
            // fragment is attached.
            activity ?: throw TypeCastException("null cannot be cast to non-null type android.arch.lifecycle.ViewModelStoreOwner")
        }, null)
    }

    // the scope is taken when the fragment is created, the view model on first use
    protected val stateViewModel: AuraDetailsViewModel by currentScope.let { scope ->
        lazy {
            scope.getViewModel(this, AuraDetailsViewModel::class, null) {
                // The shared model's liveState value is read once, at the first access of
                // stateViewModel in onViewCreated, and handed to the new view model as its
                // parameter.
                parametersOf(detailViewModel.liveState.value)
            }
        }
    }

    /**
     * Created on first use with this fragment as its listener, so clicks on rows come back through
     * onActionClicked.
     */
    protected val actionsAdapter by lazy { ActionAdapter(this) }

    /**
     * Views collected during binding; animateActions appends the action list and the back area
     * after them.
     */
    protected val viewsToAnimate: MutableList<View> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_aura_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // observe model
        stateViewModel.result.reobserve(this, Observer { state: Pair<QuadezoGenericCatalogItem, PlaybackState>? ->
            state?.let {
                this.bindState(state)
            }
        })

        // The list interceptor and the root touch listener both feed this one detector, whose
        // callback resets the shared model to idle before dismissing.
        val gestureDetector = getGestureDetector {
            detailViewModel.showIdleState()
            dismiss()
        }

        requireView().findViewById<RecyclerView>(ViewIds.recycler_actions).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = actionsAdapter

            // touch interceptor
            addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(rv: RecyclerView, ev: MotionEvent): Boolean {
                    // Returning true takes the gesture away from the list, so its rows get no
                    // further events for that touch.
                    return gestureDetector.onTouchEvent(ev)
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                }
            })
        }

        view.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }


        requireView().findViewById<FrameLayout>(ViewIds.detail_back).setOnClickListener {
            detailViewModel.showIdleState()
            dismiss()
        }
    }


    /**
     * Subclasses must call this so that trackId and reference match the newly bound item before
     * their own binding or click handling uses them.
     */
    @CallSuper
    protected open fun bindState(state: Pair<QuadezoGenericCatalogItem, PlaybackState>) {
        trackId = state.first.trackID
        reference = state.first.uxReference
    }

    protected fun animateActions() {
        val items = viewsToAnimate +
                requireView().findViewById<RecyclerView>(ViewIds.recycler_actions) +
                requireView().findViewById<FrameLayout>(ViewIds.detail_back)
        // Durations are one leading 400 plus one 400 per item. For example, two collected views
        // give four items and five durations; 300 is passed as is.
        animateSequence(
                items,
                300,
                listOf(400.toLong()) + items.map { 400.toLong() }
        )
    }

    protected fun showLabel(labelState: AuraLabelDetailLayout.LabelState) {
        val message = "[showLabel]: $labelState"
        // Does nothing when the view is gone or has no label.
        view?.findViewById<AuraLabelDetailLayout>(ViewIds.label)?.let { label ->
            label.gone()
            // The label stays hidden after this call, and inserting it at index 0 makes it animate
            // first, ahead of views that were added earlier.
            label.setState(labelState)
            // the label is animated first
            viewsToAnimate.add(0, label)
        }
    }

    companion object {
        /**
         * Fully qualified class name, usable as a fragment tag.
         */
        val TAG: String = AuraDetailFragment::class.getFullName()
    }
}
