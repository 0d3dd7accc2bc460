/*
 * Builds a UiState.UserSession for the current user. invoke refreshes the user from UserStore,
 * then suspends on UserRightsCache until its listener reports either rights and subscriptions or a
 * reset. Null lists become empty ones, a reset yields empty lists, and a null user gives a session
 * with a null user and no lists.
 */
package app.aura.usecase

import app.content.state.UiState
import app.user.content.UserStore
import arrow.core.Option
import arrow.core.toOption
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserRight
import com.melvero.mca.gvpclient.model.app.Subscription
import app.pvr2.UserRightsCache
import app.user.rights.UserRightsListener
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Obtiene el usuario junto con sus derechos y subscripciones.
 */

class UserDataUseCaseImpl : ScheduleSource, KoinComponent {

    companion object {
        /**
         * Holds the simple name of the ScheduleSource interface, not of this class.
         */
        val TAG = ScheduleSource::class.java.simpleName
    }

    /**
     * Carga los derechos y subscripciones del usuario desde [UserRightsCache].
     * */
    suspend fun loadUserRightsAndSubscriptions(): Option<Pair<List<UserRight>, List<Subscription>>> = suspendCoroutine { continuation ->

        UserRightsCache.getUserRights(get(), object : UserRightsListener {

            override fun onUserRightsUpdated(
                userRights: List<UserRight>?,
                subscriptions: List<Subscription>?
            ) {
                // The listener unregisters itself before resuming, so a later update cannot resume
                // the same continuation twice, which Kotlin rejects with IllegalStateException.
                UserRightsCache.removeListener(this)

                // The Pair is never null, so this always yields a non-empty Option; only onReset
                // produces the empty branch of the fold in invoke.
                continuation.resume(Pair(userRights ?: emptyList(), subscriptions ?: emptyList()).toOption())

            }

            override fun onReset() {
                UserRightsCache.removeListener(this)
                continuation.resume(Option.empty())
            }
        })
    }
    /**
     * Rights are requested only when refreshUser returns a user.
     */
    override suspend operator fun invoke(): UiState {
        // Lee el usuario del store y pide sus derechos y subscripciones --> UserSession
        return get<UserStore>().refreshUser()?.let { user: User ->
            loadUserRightsAndSubscriptions().fold(
                { UiState.UserSession(user, emptyList(), emptyList()) },
                { pair: Pair<List<UserRight>, List<Subscription>> -> UiState.UserSession(user, pair.first, pair.second) })
        } ?: UiState.UserSession(null, emptyList(), emptyList())

    }
}
