/*
 * Handles recording actions for PVR screens: cancelling a single recording or a whole series,
 * toggling protection, cancelling through the EPG source, and fetching a playback URL before
 * opening a recording in the catalog. The helper holds no state of its own and fetches its
 * collaborators (PvrTimerSource, ProtectUseCase, PvrEpgSource) from Koin on each call. The
 * dialog-driven cancel reports through CancelDialogCallback, and the suspending functions report
 * through their own callbacks, so they must run inside a coroutine. Some failures are shown to the
 * user as error dialogs, while playback lookup failures are only logged.
 */
package e.g.recording.cancel

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.pvr.schedule.ProtectResult
import app.pvr.schedule.ProtectUseCase
import app.pvr.schedule.PvrEpgSource
import app.pvr.schedule.PvrTimerSource
import app.pvr.schedule.RecordingOutcome
import app.pvr.schedule.ScheduleCallback2
import analytics.Breadcrumb
import app.aura.api.AppSettings
import app.ui.dialog.alert.DialogHelper
import app.common.DeviceUtils
import app.model.vod.VodPlayableItem
import app.d2p.events.CatalogNavigator
import app.config.env.AppPreferences
import com.melvero.mca.gvpclient.model.RecordingUrl
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.melvero.mca.gvpclient.model.type.StreamType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.user.GetRecordingUrlRequest
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Being a Kotlin object there is a single shared instance; KoinComponent supplies the get<T>()
 * lookups used below.
 */
object RecordingCancelHelper : KoinComponent {

    private val TAG: String = RecordingCancelHelper::class.java.simpleName;

    /**
     * onStarted fires when the cancel request is sent; onFinished ends the flow after success,
     * failure, the negative button or dismissal of the dialog.
     */
    interface CancelDialogCallback {
        fun onStarted()
        fun onFinished()
    }

    /**
     * An already cancelled schedule gets onCancelSkipped only; otherwise onRequestStart is
     * followed by either onCancelSuccess or onCancelFailure.
     */
    interface CancelRecordingCallback {
        fun onCancelSkipped()
        fun onRequestStart()
        fun onCancelSuccess(schedule: PVRRecordingSchedule)
        fun onCancelFailure(schedule: PVRRecordingSchedule, error: GvpError?)
    }

    interface ProtectRecordingCallback {
        fun onProtectFailure(schedule: PVRRecordingSchedule, error: GvpError?)
        fun onProtectSuccess(schedule: PVRRecordingSchedule, protected: Boolean)
    }

    /**
     * Series cancellations ask for confirmation first; a single recording skips any dialog and
     * starts the request directly.
     */
    fun showCancelDialog(
        recordingSchedule: PVRRecordingSchedule,
        isSeries: Boolean,
        context: Context,
        callback: CancelDialogCallback
    ) {
        if (isSeries) {
            confirmCancelSeries(recordingSchedule, context, callback)
        } else {
            showSingleCancelDialog(recordingSchedule, context, callback)
        }
    }

    /**
     * Passes isSeries=false, which becomes setKeepSeries(false) on the cancel request.
     */
    private fun showSingleCancelDialog(
        recordingSchedule: PVRRecordingSchedule, context: Context,
        callback: CancelDialogCallback
    ) {
        startCancelRecording(recordingSchedule, false, context, callback)
    }


    /**
     * Only forwards to showCancelSeriesDialog.
     */
    private fun confirmCancelSeries(
        schedule: PVRRecordingSchedule,
        context: Context,
        callback: CancelDialogCallback
    ) {
        showCancelSeriesDialog(schedule, context, callback)
    }

    /**
     * OK starts the series cancel. Cancel, back or a tap outside end the flow with onFinished, and
     * onStarted is never called on those paths.
     */
    private fun showCancelSeriesDialog(
        schedule: PVRRecordingSchedule,
        context: Context,
        callback: CancelDialogCallback
    ) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            .setIcon(DeviceUtils.getDialogIcon(context))
            .setTitle(R.string.detail_cancel_season_question_title)
            .setMessage(R.string.detail_cancel_season_question)
            .setPositiveButton(R.string.dialog_button_ok) { dialog: DialogInterface?, _: Int ->
                startCancelRecording(schedule, true, context, callback)
            }
            .setNegativeButton(R.string.dialog_button_cancel) { _: DialogInterface?, _: Int ->
                callback.onFinished()
            }
            .setOnCancelListener { dialog: DialogInterface? ->
                callback.onFinished()
            }
        builder.show()
    }

    /**
     * onStarted runs before the request so the caller can show progress; both outcomes call
     * onFinished, and on error the error dialog follows it.
     */
    private fun startCancelRecording(
        schedule: PVRRecordingSchedule,
        isSeries: Boolean,
        context: Context,
        callback: CancelDialogCallback
    ) {
        callback.onStarted()
        Log.d(TAG, """[startCancelRecording]: isSeries[$isSeries] recordingSchedule[$schedule]""")
        // isSeries goes straight into setKeepSeries, so confirming the series dialog sends
        // setKeepSeries(true).
        get<PvrTimerSource>().cancel(schedule).setKeepSeries(isSeries)
            .execute(object : ScheduleCallback2 {
                override fun onSuccess() {
                    Log.d(TAG, """[startCancelRecording.onSuccess]""")
                    callback.onFinished()
                }

                override fun onError(error: GvpError) {
                    Log.d(TAG, """[startCancelRecording.onFailure]""")
                    callback.onFinished()
                    DialogHelper.showErrorInfo(context, error)
                }
            })

    }

    /**
     * On success it reports the isProtected value from the result, not the requested protect
     * value.
     */
    suspend fun protectRecording(
        schedule: PVRRecordingSchedule,
        protect: Boolean,
        context: Context,
        callback: ProtectRecordingCallback
    ) {
        when (val result = get<ProtectUseCase>().forRecording(schedule).withProtect(protect).invoke()) {
            is ProtectResult.Success -> {
                Log.d(TAG, "[protectRecording.onGvpRequestSuccess]: protectRecording - ${result.recording.isProtected}")
                callback.onProtectSuccess(schedule, result.recording.isProtected)
                // With the blocked-PVR preference set and a protected result, the flag is cleared
                // before the popup, so the popup appears once; an unprotected result leaves the
                // flag unchanged.
                if (AppPreferences.isBlockedPvrContent(context)) {
                    if (result.recording.isProtected) {
                        AppPreferences.setBlockedPvrContent(context, false)
                        val title: String = context.getString(R.string.mytv_future_recordings_blockpopup_title)
                        val message: String = context.getString(R.string.mytv_future_recordings_blockpopup_message)
                        DialogHelper.showMessage(context, title, message)
                    }
                }
            }

            is ProtectResult.Failure -> {
                // The error dialog is shown before the callback runs; a null error is passed on as
                // it is.
                Log.d(TAG, "[protectRecording.onGvpRequestFailure]: exception ${result.error?.localizedMessage}")
                DialogHelper.showErrorInfo(context, result.error)
                callback.onProtectFailure(schedule, result.error)
            }
        }
    }

    suspend fun cancelRecordingIfNeeded(
        recordingSchedule: PVRRecordingSchedule,
        context: Context,
        callback: CancelRecordingCallback
    ) {

        // A cancelled schedule is not sent again: the user sees an explanation, the caller gets
        // onCancelSkipped and onRequestStart never fires.
        if (recordingSchedule.pvrStateType == PVRRecordingStateType.CANCELLED) {
            DialogHelper.showDetailErrorResText(
                context, R.string.mytv_finished_recordings_cancelled_delete_title,
                R.string.mytv_finished_recordings_cancelled_delete_message
            )
            callback.onCancelSkipped()
            return
        }

        cancelRecordingRequest(recordingSchedule, callback)
    }

    /**
     * Unlike startCancelRecording, it shows no dialog on failure; onCancelFailure leaves the
     * reaction to the caller.
     */
    suspend fun cancelRecordingRequest(
        schedule: PVRRecordingSchedule,
        callback: CancelRecordingCallback
    ) {
        callback.onRequestStart()
        // get() infers PvrEpgSource from the declared type.
        val source: PvrEpgSource = get()
        when (val result = source.cancelRequest(schedule).invoke()) {
            is RecordingOutcome.OutcomeError -> {
                callback.onCancelFailure(schedule, result.error)
            }
            is RecordingOutcome.OutcomeSuccess -> {
                callback.onCancelSuccess(schedule)
            }
        }
    }

    /**
     * Signs in as a trusted device, then fetches the URL and opens the recording as a movie;
     * sign-in errors are only logged and the user sees nothing.
     */
    fun checkRecordingPlayback(
        context: Context,
        recordingSchedule: PVRRecordingSchedule,
        recordingChannel: LiveChannel
    ) {
        GvpSessionManager.signInTrustedDevice(context, object : SessionListener {
            override fun onSessionReady(session: GvpSession) {
                // DASHAVC is tried first only when the VSPP DASH setting is on.
                val streamType: StreamType =
                    if (AppSettings.instance.isVspDashEnabled()) StreamType.DASHAVC else StreamType.SS
                requestRecordingUrl(session, recordingSchedule, recordingChannel, streamType)
            }

            override fun onSessionError(error: GvpError?) {
                Log.d(TAG, "[checkRecordingPlayback.onError]")
            }
        })
    }

    /**
     * Retries at most once. A DASHAVC reply with a null or empty URL triggers a second call with
     * SS, and an SS reply is opened even if its URL is empty. For example, with VSPP DASH on and
     * an empty DASHAVC URL, the recording opens with SS.
     */
    private fun requestRecordingUrl(
        session: GvpSession, recordingSchedule: PVRRecordingSchedule,
        recordingChannel: LiveChannel, streamType: StreamType
    ) {
        // The schedule id is sent in its string form.
        val method = GetRecordingUrlRequest(session, recordingSchedule.id.toString(), streamType)
        GvpSessionManager.executeSpiceRequest(
            method, object : GVPRequestListener<RecordingUrl?>() {
                override fun onGvpRequestSuccess(recordingUrl: RecordingUrl?) {
                    Log.d(TAG, "[getRecordingUrl.onGvpRequestSuccess] recordingUrl[${recordingUrl?.url}] streamType[$streamType]")
                    if (streamType == StreamType.DASHAVC) {
                        val url: String? = recordingUrl?.url
                        if (url == null || url.isEmpty()) {
                            requestRecordingUrl(
                                session,
                                recordingSchedule,
                                recordingChannel,
                                StreamType.SS
                            )
                            return
                        }
                    }
                    // The streamType passed here is the one that produced the URL, so the item
                    // matches the format that was returned.
                    CatalogNavigator.openCatalogItem(
                        VodPlayableItem.fromPvrRecording(
                            recordingSchedule,
                            recordingChannel,
                            recordingUrl?.url, streamType
                        ),
                        MediaType.MOVIE,
                        Breadcrumb()
                    )
                }

                // Failures, including a failed DASHAVC request, are only logged, and no SS
                // fallback follows a failure.
                override fun onGvpRequestFailure(gvpError: GvpError?) {
                    Log.d(TAG, "[getRecordingUrl.onGvpRequestFailure]")
                }
            })
    }
}
