/*
 * Compares a caller-supplied timestamp with the remote timestamp data from PinRepository and
 * reports the result as a TimedState. Callers set it up through setTimestamp, setType or setTypes,
 * then either await invoke() or call sync(), which runs invoke on a coroutine in the main scope
 * and turns the state into a SyncListener callback. invoke picks one of three checks: a type array
 * wins over a single type, and the plain repository timestamp is used only when neither is set.
 * The setters only store mutable fields, so they must run before invoke or sync reads them.
 */
package app.sync.timestamps

import app.di.modules2.CoroutineModule
import app.state.DataState
import app.state.PinRepository
import app.state.SyncListener
import app.state.TimedState
import com.melvero.mca.gvpclient.model.UserTimestamps
import com.melvero.mca.gvpclient.model.UserTimestamps.UserTimestampType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class TimestampSyncImpl
    : PvrExtraKey, KoinComponent
{
    private var timestamp: Long = 0
    // UNKNOWN means no single type has been chosen, so invoke moves on to the plain timestamp
    // check.
    private var type: UserTimestampType = UserTimestampType.UNKNOWN
    // An empty array skips the multi-type check in invoke.
    private var types: Array<UserTimestampType> = arrayOf()

    private val mainScopeQualifier: Qualifier = CoroutineModule.mainScopeQualifier
    private val koinScope: Scope = getKoin().rootScope
    // Lazy, so the scope is looked up in the Koin root scope only on the first sync call; calling
    // invoke directly never touches it.
    private val mainScope: CoroutineScope by lazy {
        koinScope.get(
            CoroutineScope::class,
            mainScopeQualifier,
            null
        )
    }

    override fun setTimestamp(timestamp: Long): PvrExtraKey {
        this.timestamp = timestamp
        return this
    }

    override suspend fun invoke(): TimedState {
        val state: TimedState =
            when {
                // Branch order sets priority: after setType(A) and setTypes([B, C]), only B and C
                // are checked.
                types.isNotEmpty() -> checkChangedByTypes(types, timestamp)
                (type != UserTimestampType.UNKNOWN) -> checkChangedByType(type, timestamp)
                else -> checkChanged(timestamp)
            }
        return state
    }

    override fun setType(type: UserTimestampType): PvrExtraKey {
        this.type = type
        return this
    }

    override fun setTypes(types: Array<UserTimestampType>): PvrExtraKey {
        this.types = types
        return this
    }

    override fun sync(
        listener: SyncListener
    ) {
        val finalListener = listener
        // Fire-and-forget launch: sync returns at once, and the listener is called later from this
        // coroutine.
        mainScope.launch {
            val state = invoke()
            val msg = "[invoke] state[$state]"

            // Flagged, from either an equal timestamp or empty data, counts as unchanged;
            // Timestamped passes the remote value on; Untimed, from pending data, is reported as
            // an error.
            when (state) {
                is TimedState.Flagged ->
                    finalListener.onTimestampUnchanged()

                is TimedState.Timestamped ->
                    finalListener.onTimestampChanged(state.timestamp)

                is TimedState.Untimed ->
                    finalListener.onTimestampError()
            }
        }
    }

    companion object {
        private val tag = TimestampSyncImpl::class.java.simpleName
    }

    // A Success value that is not a Long makes the cast throw ClassCastException instead of
    // returning a state.
    private suspend fun checkChanged(timestamp: Long):
        TimedState
    {
        // Get the pin repository
        val pinRepository: PinRepository = getKoin().rootScope
            .get(PinRepository::class, null, null)

        // Get the current timestamp data
        val dataState = pinRepository.getTimestamp()

        // Check the timestamp for the repository,
        // and that that timestamp is current
        val state = when (dataState) {
            is DataState.Success -> {
                // Get the remote timestamp
                val remoteTimestamp: Long = dataState.value as Long

                // Check the timestamp state
                if (timestamp != remoteTimestamp) {
                    // Any difference counts as a change, whether the remote value is newer or
                    // older.
                    TimedState.Timestamped(remoteTimestamp)
                } else {
                    // The false flag marks a real match, while true marks missing data.
                    TimedState.Flagged(false)
                }
            }

            // Data is pending
            is DataState.Pending ->
                TimedState.Untimed

            is DataState.Empty ->
                TimedState.Flagged(true)
        }
        return state
    }

    // Reads every user timestamp but compares only the one stored for the given type.
    private suspend fun checkChangedByType(
        type: UserTimestampType,
        currentTimestamp: Long
    ):TimedState
    {
        // Get the pin repository
        val pinRepository: PinRepository = getKoin().rootScope
            .get(PinRepository::class, null, null)

        // Get the current timestamp data
        val dataState = pinRepository.getUserTimestamps()

        // Check the timestamp for the repository,
        // and that that timestamp is current
        val state = when (dataState) {
            is DataState.Success -> {
                // Get the remote timestamp
                val remoteTimestamp: Long =
                    (dataState.value as UserTimestamps)
                        .getUserTimestampByType(type)

                // Check the timestamp state
                if (currentTimestamp  != remoteTimestamp) {
                    TimedState.Timestamped(remoteTimestamp)
                } else {
                    TimedState.Flagged(false)
                }
            }

            // Data is pending
            is DataState.Pending ->
                TimedState.Untimed

            is DataState.Empty ->
                TimedState.Flagged(true)
        }
        return state
    }

    // This check is reached only with a non-empty array, because invoke tests isNotEmpty first.
    private suspend fun checkChangedByTypes(
        types: Array<UserTimestampType>,
        currentTimestamp: Long
    ):TimedState
    {
        // Get the pin repository
        val pinRepository: PinRepository = getKoin().rootScope
            .get(PinRepository::class, null, null)

        // Get the current timestamp data
        val dataState = pinRepository.getUserTimestamps()

        // Check the timestamp for the repository,
        // and that that timestamp is current
        val state = when (dataState) {
            is DataState.Success -> {
                // Sum the remote timestamps of all types
                var remoteTimestamp = 0L
                // Example: types A and B with remote values 100 and 250 give 350, so only a caller
                // that passes 350 gets Flagged(false). The sum uses plain Long addition, which
                // wraps on overflow.
                types.forEach{
                    val timestamp =
                        (dataState.value as UserTimestamps)
                            .getUserTimestampByType(it)
                    remoteTimestamp += timestamp
                }

                // Check the timestamp state
                if (currentTimestamp  != remoteTimestamp) {
                    TimedState.Timestamped(remoteTimestamp)
                } else {
                    // Equal sums count as unchanged even if the single values behind them have
                    // changed.
                    TimedState.Flagged(false)
                }
            }

            // Data is pending
            is DataState.Pending ->
                TimedState.Untimed

            is DataState.Empty ->
                TimedState.Flagged(true)
        }
        return state
    }

}
