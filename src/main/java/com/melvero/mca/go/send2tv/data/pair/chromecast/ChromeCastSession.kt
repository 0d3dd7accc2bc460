/*
 * Turns Chromecast session callbacks into a stream of PairingState values and keeps the app's
 * current pairer in step with them. On construction an inner listener is registered with the
 * CastContext session manager, and each callback routes to one of three handlers. onClear
 * publishes NotPaired and an empty pairer, onPairing publishes Pairing, and onResumed publishes
 * Paired plus the Chromecast pairer. Both subjects come from Koin by name, so every component
 * injecting those names shares them.
 */
package com.melvero.mca.go.send2tv.data.pair.chromecast

import androidx.annotation.VisibleForTesting

import arrow.core.Option
import arrow.core.toOption

import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.di.ChromecastModule
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.PairingFailed
import com.melvero.mca.go.send2tv.error.errorPoster
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.utils.logger

import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

import io.reactivex.Observable
import io.reactivex.subjects.Subject

/**
 * [ChromeCastSession].
 *
 * Tracks the Chromecast session and publishes its [PairingState].
 */
class ChromeCastSession : Logger by logger, ErrorPoster by errorPoster, KoinComponent {

    val TAG: String = ChromeCastSession::class.java.simpleName

    private val subjectSessionState: Subject<PairingState<CastDevice>> by inject(ChromecastModule.NAMED_SUBJECT_SESSION_STATE_CHROMECAST)

    /**
     * Exposes the injected subject typed as Observable, so the public type offers subscription but
     * no onNext.
     */
    val sessionState: Observable<PairingState<CastDevice>> by lazy {
        subjectSessionState
    }

    /**
     * Holds the active pairer as an Option; onResumed pushes the Chromecast pairer and onClear
     * pushes an empty Option.
     */
    private val currentPairer: Subject<Option<Pairer<*>>> by inject(ObservableModule.NAMED_OPTION_PAIRER)

    private val sessionCallback: SessionCallback = SessionCallback()
    /**
     * Only onClear and onResumed assign this, and onPairing leaves it alone. While a session is
     * starting it therefore still holds the previous NotPaired or Paired value.
     */
    private var lastState: PairingState<CastDevice> = NotPaired()

    /**
     * The safe call means a null session manager registers nothing, and this class then never
     * emits.
     */
    init {
        // Add session listener
        get<CastContext>().sessionManager?.addSessionManagerListener(sessionCallback, CastSession::class.java)

    }

    /**
     * [SessionCallback].
     * Listener of Chromecast session events.
     */
    @VisibleForTesting
    inner class SessionCallback : SessionManagerListener<CastSession> {

        override fun onSessionEnded(castSession: CastSession, errorCode: Int) {
            debug(TAG, "[onSessionEnded] $errorCode")
            onClear()
        }

        override fun onSessionEnding(castSession: CastSession) {
            debug(TAG, "[onSessionEnding]")
        }

        /**
         * If lastState is NotPaired, nothing is published and no error is posted. For example,
         * after onSessionSuspended has already cleared the state, a later resume failure stays
         * silent.
         */
        override fun onSessionResumeFailed(castSession: CastSession, errorCode: Int) {
            debug(TAG, "[onSessionResumeFailed] $errorCode")
            when (lastState) {
                is NotPaired -> {
                }
                else -> {
                    onClear()
                    postError(PairingFailed("Session resumed failed"))
                }
            }
        }

        override fun onSessionResumed(castSession: CastSession, sessionWasSuspended: Boolean) {
            debug(TAG, "[onResumed] $sessionWasSuspended")
            onResumed(castSession)
        }

        /**
         * A Pairing state is shown only when the last recorded state was not NotPaired. A resume
         * that follows a suspension is ignored here, because the suspension already reset
         * lastState.
         */
        override fun onSessionResuming(castSession: CastSession, sessionId: String) {
            debug(TAG, "[onSessionResuming] $sessionId")
            when (lastState) {
                is NotPaired -> {
                }
                else -> {
                    onPairing(castSession)
                }
            }
        }

        /**
         * Unlike a resume failure, a start failure always clears state and posts an error,
         * whatever lastState holds.
         */
        override fun onSessionStartFailed(castSession: CastSession, errorCode: Int) {
            debug(TAG, "[onSessionStartFailed] $errorCode")
            onClear()
            postError(PairingFailed("Session start failed"))
        }

        override fun onSessionStarted(castSession: CastSession, sessionId: String) {
            debug(TAG, "[onSessionStarted] $sessionId")
            onResumed(castSession)
        }

        override fun onSessionStarting(castSession: CastSession) {
            debug(TAG, "[onSessionStarting]")
            onPairing(castSession)
        }

        /**
         * A suspension is handled exactly like an ended session, so observers see NotPaired until
         * a later callback reports the device again.
         */
        override fun onSessionSuspended(castSession: CastSession, reason: Int) {
            debug(TAG, "[onSessionSuspended] $reason")
            onClear()
        }
    }

    /**
     * Session event handlers.
     */

    private fun onClear() {
        // The state goes out before the empty pairer, so state subscribers see NotPaired first.
        lastState = NotPaired()
        subjectSessionState.onNext(lastState)
        currentPairer.onNext(Option.empty())
    }

    private fun onPairing(castSession: CastSession?) {
        when {
            castSession?.castDevice != null -> {
                // The Pairing value is published but not stored, so resume handling still compares
                // against the earlier lastState.
                subjectSessionState.onNext(Pairing(castSession.castDevice!!))
            }
            else -> {
                // A missing session or device is only logged; no state is emitted.
                error(
                    TAG, "[onPairing] castSession or castDevice is null: " +
                            "castSession: $castSession, " +
                            "castDevice: ${castSession?.castDevice}"
                )
            }
        }
    }

    private fun onResumed(castSession: CastSession?) {
        when {
            castSession?.castDevice != null -> {
                lastState = Paired(castSession.castDevice!!)
                subjectSessionState.onNext(lastState)
                // The pairer is fetched from Koin by name on every resume. toOption wraps the
                // non-null result in a present Option.
                currentPairer.onNext(get<ChromeCastPairer>(ChromecastModule.NAMED_PAIRER_CC).toOption())
            }
            else -> {
                error(
                    TAG, "[onResumed] castSession or castDevice is null: " +
                            "castSession: $castSession, " +
                            "castDevice: ${castSession?.castDevice}"
                )
            }
        }
    }

}
