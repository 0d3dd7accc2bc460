/*
 * Detail dialog for a live programme. Each state pushed by the base class becomes a LiveSchedule,
 * and a ready state also fills the action list and the emitted-time, title and duration texts.
 * What these contain depends on the channel state and the airing state. The schedule and channel
 * kept from the last bind feed the click handlers: play opens the live channel, detail opens the
 * schedule detail, and share hands both to ShareHelper. Every bind ends by running the entrance
 * animation over the views collected so far.
 */
package app.aura.details

import org.koin.ext.getFullName
import app.aura.actions.ActionState
import app.aura.actions.ActionState.DetailAction
import app.aura.actions.ActionState.PlayAction
import app.aura.actions.ActionState.ShareAction
import app.content.state.ChannelItem2
import app.content.state.IdleState
import app.content.state.LockedChannelState
import app.content.state.NoDataState
import app.content.state.PlayableChannelState
import app.content.state.PlaybackState
import app.content.state.ReadyState
import app.content.state.SubscribedChannelState
import app.content.state.UnavailableChannelState
import app.databinding.ViewIds
import app.share.ShareHelper
import app.util.gone
import app.util.visible
import com.melvero.mca.go.common.widgets.images.LoadingView
import com.melvero.mca.go.common.widgets.layouts.AuraLabelDetailLayout
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.airingState
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.toModel

class LiveDetailFragment : AuraDetailFragment() {

    /**
     * Replaced on each bind and null until the first state arrives; liveChannel stays null until a
     * ready state.
     */
    private var liveSchedule: LiveSchedule? = null
    private var liveChannel: LiveChannel? = null

    override fun bindState(state: Pair<QuadezoGenericCatalogItem, PlaybackState>) {
        super.bindState(state)

        DetailStateLogger.logState()
        val message = "[handleState] $state"

        // Converted before the branch, so the actions and texts below see the current programme.
        liveSchedule = state.first.toModel()

        // NoDataState only shows the loading view, and a ReadyState must carry a ChannelItem2 or
        // the cast throws. Other states bind nothing but still animate.
        when (val contentState = state.second) {
            is NoDataState -> {
                requireView().findViewById<LoadingView>(ViewIds.loading_view).visible()
            } // show loading
            is ReadyState -> bindContent(contentState.state as ChannelItem2, state.first.duration)
            else -> {}
        }

        // Runs for every state, including while loading, over whatever views earlier binds
        // collected.
        animateActions()
    }


    private fun bindContent(contentState: ChannelItem2, duration: Int) {
        // Becomes true only for a subscribed channel whose programme is upcoming, and is passed on
        // to setEmittedText.
        var dialogHideNow = false
        liveChannel = contentState.channel
        // bind data
        actionsAdapter.setItems(when (contentState) {
            is SubscribedChannelState -> {
                // Only a subscribed channel airing now offers PlayAction. For example, ON_NOW
                // gives play, detail and share, while JUST_AIRED, UPCOMING and any other airing
                // state give detail and share.
                when (liveSchedule.airingState) {
                    LiveSchedule.LiveProgramAiringState.ON_NOW -> listOf(PlayAction, DetailAction, ShareAction)
                    LiveSchedule.LiveProgramAiringState.JUST_AIRED -> listOf(DetailAction, ShareAction)
                    LiveSchedule.LiveProgramAiringState.UPCOMING -> {
                        dialogHideNow = true
                        listOf(DetailAction, ShareAction)
                    }
                    else -> listOf(DetailAction, ShareAction)
                }
            }
            is LockedChannelState -> listOf(DetailAction, ShareAction)
            is PlayableChannelState -> {
                // A playable channel state also gets the SVOD label, which is placed first in the
                // animation order.
                showLabel(AuraLabelDetailLayout.LabelState.SVOD)
                listOf(DetailAction, ShareAction)
            }
            is UnavailableChannelState -> listOf(DetailAction, ShareAction)
            is IdleState -> {
                // An idle state hides the loading view that NoDataState showed and offers no
                // actions.
                requireView().findViewById<LoadingView>(ViewIds.loading_view).gone()
                emptyList()
            }
            else -> emptyList()
        })

        // bind texts
        liveSchedule?.let { schedule ->
            requireView().findViewById<DecoratorTextView>(ViewIds.textview_emitted_time).apply {
                // Each text view joins viewsToAnimate before bindState calls animateActions.
                viewsToAnimate += this
                setEmittedText(
                        schedule,
                        liveChannel,
                        dialogHideNow
                )
            }

            requireView().findViewById<DecoratorTextView>(ViewIds.textView_title).apply {
                viewsToAnimate += this
                setTitleText(schedule)
            }
        }

        requireView().findViewById<DecoratorTextView>(ViewIds.textview_duration).apply {
            viewsToAnimate += this
            // The duration comes from the catalog item rather than the schedule, so it is set even
            // when liveSchedule is null; 4 is passed as is.
            setDurationText(duration, 4)
        }
    }

    override fun onActionClicked(action: ActionState) {
        val message = "[onActionClicked] $action"
        // Any action other than these three is ignored.
        when (action) {
            PlayAction -> {
                watchChannel(liveChannel)
            }
            DetailAction -> {
                playSchedule()
            }
            ShareAction -> {
                openExternalPlayer()
            }
            else -> {}
        }
    }

    private fun playSchedule() {
        // Dismisses first; if no schedule was bound, nothing is requested from the shared model.
        this.dismiss()
        liveSchedule?.let {
            detailViewModel.playScheduleDetail(it, trackId, reference)
        }
    }

    private fun watchChannel(channel: LiveChannel?) {
        // The channel can still be null here, for example before a ready state, and it is passed
        // on with the schedule and tracking values.
        this.dismiss()
        detailViewModel.playLiveChannel(channel, liveSchedule, trackId, reference)
    }

    private fun openExternalPlayer() {
        // The activity, the schedule and the channel name may each be null and are handed over
        // unchecked.
        ShareHelper.shareSchedule(activity, liveSchedule, liveChannel?.name)
    }

    companion object {
        val TAG = LiveDetailFragment::class.getFullName()
        /**
         * Takes no arguments because the content comes from the shared view model.
         */
        fun newInstance(): LiveDetailFragment {
            return LiveDetailFragment()
        }
    }
}
