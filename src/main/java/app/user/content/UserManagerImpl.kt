/*
 * Keeps one in-memory User, filled by asking PinRepository for a session and cleared by reset.
 * fetchUser and getUserWithPostalCode read a postal code from the StringFetcher when the
 * locationNeeded setting is on, then call requestUser and store its result. A GvpError is logged
 * and the previously cached user is returned. Listener callbacks run on the main dispatcher, and
 * each activity-visible event starts a refetch on the io scope.
 */
package app.user.content

import android.util.Log
import app.data.fetch.StringFetcher
import app.aura.api.GvpSession.isAnonymousModeActive
import app.di.modules.CoroutineModule.ioScopeQualifier
import app.di.modules.SettingsModule.locationNeeded
import app.di.modules.CoroutineModule.mainDispatcherQualifier
import app.gvp.error.GvpError
import app.lifecycle.ActivityLifecycleObserver
import app.state.PinRepository
import app.state.SessionState
import app.resume.listeners.UserListener
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import kotlin.coroutines.CoroutineContext

class UserManagerImpl : KoinComponent, UserStore {

    companion object {
        private val TAG = UserStore::class.java.simpleName
    }

    private var user: User? = null

    val accountService: StringFetcher by inject()

    val repository: PinRepository by inject()


    init {
        // Fetch user on activity visible event
        get<ActivityLifecycleObserver>().onVisibleCallback = {
            get<CoroutineScope>(ioScopeQualifier).launch { getUserWithPostalCode() }
        }
    }

    override fun getUser(): User? {
        return user
    }

    fun setUser(user: User?) {
        this.user = user
    }

    override suspend fun refreshUser(): User? {
        return getUser() ?: fetchUser()
    }

    override suspend fun fetchUser(): User? {
        try {
            // Anonymous mode, or locationNeeded being false, skips the lookup and requests the
            // session with a null postal code.
            val postalCode =
                if (isAnonymousModeActive() || !get<Boolean>(locationNeeded)) null
                else accountService.fetchString()
            this.setUser(requestUser(postalCode))
        } catch (e: GvpError) {
            Log.d(TAG, "[getUser] exception: $e")
        }
        return getUser()
    }

    suspend fun getUserWithPostalCode(): User? {
        // Unlike fetchUser, a false locationNeeded returns the cache without any request, and
        // anonymous mode is not checked.
        if (!get<Boolean>(locationNeeded)) return getUser()
        // This call is outside the try, so a GvpError it throws reaches the caller instead of
        // being logged.
        val postalCode = accountService.fetchString()
        try {
            val user = requestUser(postalCode)
            this.setUser(user)
        } catch (e: GvpError) {
            Log.d(TAG, "[getUserWithPostalCode] exception: $e")
        }
        return getUser()
    }

    suspend fun requestUser(postalCode: String?): User? {
        var user: User? = null
        // Idle, or Failed with a null error, returns null, which the caller's setUser then stores,
        // clearing the cache; only LoggedIn also persists the user through UserUtils.saveUser.
        when (val result = repository.requestSession(postalCode)) {
            is SessionState.Failed -> {
                result.error?.let { throw it }
            }
            is SessionState.LoggedIn -> {
                user = result.user
                UserUtils.saveUser(user)
            }
            SessionState.Idle -> {
                // do nothing
            }
        }
        return user
    }

    override fun setPinRequired(isEnabled: Boolean, type: PinType) {
        Log.d(TAG, "[updatePinStatus]: pinType[$type] value[$isEnabled]")

        // Entries are mutated in place and map returns the same objects in a new list, so enabling
        // a type gives firstUse false and disabling gives true.
        getUser()?.let { user ->
            user.pinStatus = user.pinStatus?.map {
                if (it.type == type.value()) {
                    it.isEnabled = isEnabled
                    it.firstUse = !isEnabled
                }
                it
            }
        }
    }

    override fun setSessionState(minimumAgeRating: Int) {
        user?.minimumAgeRating = minimumAgeRating
    }

    override fun reset() {
        setUser(null)
    }


    override fun addListener(f: UserListener) {
        val mainScope: CoroutineContext = get(mainDispatcherQualifier)
        GlobalScope.launch(mainScope) {
            try {
                // A cached user is delivered without a new request.
                val user = refreshUser()
                f.onUserLoaded(user)
            } catch (e: GvpError) {
                Log.d(TAG, "[getLocalUser] exception: $e")
                f.onError(e)
            }
        }
    }

    override fun removeListener(f: UserListener?) {
        val mainScope: CoroutineContext = get(mainDispatcherQualifier)
        GlobalScope.launch(mainScope) {
            try {
                // A null listener ends the coroutine before fetching; otherwise the user is always
                // refetched.
                f ?: return@launch
                val user = fetchUser()
                f.onUserLoaded(user)
            } catch (e: GvpError) {
                Log.d(TAG, "[getUser] exception: $e")
                f?.onError(e)
            }
        }
    }
}
