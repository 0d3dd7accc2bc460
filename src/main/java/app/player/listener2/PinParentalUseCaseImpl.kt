/*
 * Decides whether rated content may play for the current user, by checking a parental PIN or an
 * age rating, and reports the result as a ParentalPinState. checkAgeRatingAsync starts on the main
 * dispatcher, runs checkAgeRating on the IO dispatcher, and maps each resulting state to one
 * listener callback. checkAgeRating resolves the user and lets first use through; checkPinParental
 * then prefers a supplied PIN over an age rating. checkPin screens the PIN's format locally before
 * checkPinRequest asks PinRepository. One attemptCount per instance is shared across all calls and
 * is never reset here.
 */
package app.player.listener2

import app.gvp.error.GvpError
import app.di.modules.UserProperties
import android.util.Log
import app.pin.isFourDigitPin
import app.player.listener2.ParentalPinState.ParentalPinChecked
import app.player.listener2.ParentalPinState.ParentalPinEmpty
import app.player.listener2.ParentalPinState.ParentalPinError
import app.player.listener2.ParentalPinState.ParentalPinFailed
import app.playback.settings.ParentalPinPrefs
import app.state.PinRepository
import app.user.content.UserStore
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.repositories.GVPClientRequestException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.get
import kotlin.coroutines.CoroutineContext

class PinParentalUseCaseImpl : ParentalControlChecker, KoinComponent {
    /**
     * Grows on a PIN rejected by isFourDigitPin, a false server answer, or a request exception;
     * age-rating checks only read it.
     */
    private var attemptCount: Int = 0

    /**
     * The launched job is not returned, so the caller can neither await nor cancel it; listener
     * callbacks run in the main dispatcher context once withContext returns.
     */
    override fun checkAgeRatingAsync(parentalPin: String?, ageRating: AgeRating?, listener: PlayerStateListener, isForceToShow: Boolean) {
        GlobalScope.launch(get<CoroutineContext>(UserProperties.mainDispatcherKey)) {
            TAG.logD { "" }
            when (val result =  checkAgeRating(parentalPin, ageRating, isForceToShow) ) {
                // First use ends with onCompleted rather than onUserChanged, so no user is passed
                // on.
                ParentalPinEmpty -> {
                    listener.onCompleted()
                }
                is ParentalPinFailed -> {
                    result.let {
                        listener.onPositionChanged(it.numAttempts, it.errorType)
                    }
                }
                is ParentalPinChecked -> {
                    listener.onUserChanged(result.user)
                }
                is ParentalPinError -> {
                    result.let{
                        listener.onSourceChanged(it.errorType)
                    }
                }
            }
        }
    }

    override suspend fun checkAgeRating(parentalPin: String?, ageRating: AgeRating?, isForceToShow: Boolean): ParentalPinState =
        withContext(get<CoroutineContext>(UserProperties.ioDispatcherKey)) {
            // If no user can be fetched, the result is a Dismissed error, not a failed attempt.
            when (val user = getCurrentUser()) {
                is None -> ParentalPinError(errorType = PinError.Dismissed)
                is Some -> if (isFirstUseFor(user.t)) {
                    ParentalPinEmpty
                } else {
                    // The PIN is logged as **** when present and as null when absent.
                    TAG.logD { "[invoke] checkPinParental with user: ${user.t}, parentalPin: ${parentalPin?.let { "****" }}, ageRating: $ageRating, and isForceToShow: $isForceToShow" }
                    checkPinParental(user.t, parentalPin, ageRating, isForceToShow)
                }
            }
        }

    private suspend fun checkPinParental(
        user: User,
        parentalPin: String?,
        ageRating: AgeRating?,
        isForceToShow: Boolean
    ): ParentalPinState = when {
        // A supplied PIN wins over an age rating; with neither, the user passes unchecked.
        parentalPin != null -> {
            TAG.logD { "[checkPinParental] with pin ****" }
            checkPin(user, parentalPin)
        }
        ageRating != null -> {
            TAG.logD { "[checkPinParental] with age rating $ageRating" }
            // Example: with PARENTALCONTROL enabled and minimumAgeRating 16, age 18 gives
            // ParentalPinFailed, while age 12 gives ParentalPinChecked unless isForceToShow is
            // set.
            if (user.isEnabled(PinType.PARENTALCONTROL) && (isForceToShow || ageRating.age >= user.minimumAgeRating)) {
                TAG.logD { "[checkPinParental] [ParentalPin] with attemps: $attemptCount" }
                // This state asks for a PIN and reports the current count without incrementing it.
                ParentalPinFailed(numAttempts = attemptCount)
            } else {
                TAG.logD { "[checkPinParental] [ParentalPinChecked] with user: $user" }
                ParentalPinChecked(user)
            }
        }
        else -> ParentalPinChecked(user)
    }

    /**
     * A PIN that isFourDigitPin rejects never reaches the server, but still raises attemptCount,
     * for example from 0 to 1.
     */
    private suspend fun checkPin(user: User, parentalPin: String): ParentalPinState = if(isFourDigitPin(parentalPin)){
        try {
            checkPinRequest(user, parentalPin)
        } catch (e: GvpError) {
            ParentalPinError(errorType = PinError.GvpSessionError(e))
        }
    } else {
        ++attemptCount
        TAG.logD { "[checkPin][ParentalPin with attempts: $attemptCount]" }
        ParentalPinFailed(numAttempts = attemptCount)
    }

    private suspend fun checkPinRequest(user: User, parentalPin: String) = try {
        // The server answers a wrong PIN with false, which counts as a failed attempt.
        if (get<PinRepository>().checkPin(parentalPin)) ParentalPinChecked(user) else ParentalPinFailed(numAttempts = ++attemptCount)
    }catch (e: GVPClientRequestException){
        // A request rejection counts as an attempt too; a GvpError caught in checkPin does not.
        ++attemptCount
        TAG.logD { "[checkPinRequest][ParentalPin with attempts: $attemptCount]" }
        // Carries the client exception and request name, so the listener can show the cause along
        // with the count.
        ParentalPinFailed(numAttempts = attemptCount, PinError.CheckPinError(e.gvpClientException,  e.requestName))
    }

    /**
     * A null from fetchUser becomes None.
     */
    private suspend fun getCurrentUser(): Option<User> = get<UserStore>().fetchUser().toOption()

    /**
     * True only when the user is on first use and the prefs, resolved through Koin by get(), show
     * the parental PIN was never asked.
     */
    private fun isFirstUseFor(user: User): Boolean = user.isFirstUse(PinType.PARENTALCONTROL) && !ParentalPinPrefs.isParentalPinAsked(get())

    private companion object {
        // The tag uses the interface's simple name, not this class's.
        val TAG = ParentalControlChecker::class.java.simpleName
    }
}

/** Logs the message, built only when called, at debug level under this tag. */
private inline fun String.logD(message: () -> String) {
    Log.d(this, message())
}
