/*
 * Forwards command builders to whichever Launcher a Koin-provided BehaviorSubject currently holds,
 * running it on the Main dispatcher. Each launch reads the subject's latest value, so a launcher
 * published after construction is picked up.
 */
package com.melvero.mca.go.send2tv.repository.launcher

import arrow.core.Option
import arrow.core.Try
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.launcher.Send2TVLauncher
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.error.LauncherError
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.utils.getLogger
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.get
import io.reactivex.subjects.BehaviorSubject

class Send2TVLauncherImpl : Send2TVLauncher, Logger by getLogger(), KoinComponent {

    companion object {
        private val TAG = Send2TVLauncherImpl::class.java.simpleName
    }

    /**
     * A subject with no value yet gives null, which becomes Option.empty().
     */
    private fun currentLauncher(): Option<Launcher> =
            get<BehaviorSubject<Option<Launcher>>>(ObservableModule.NAMED_SUBJECT_OPTION_LAUNCHER)
                .value.let {
                    it?.also { debug(TAG, "[initLauncher] launcher initialized: $it") }
                            ?: Option.empty()
                }

    private val currentLauncher: Option<Launcher>
        get() = currentLauncher()

    /**
     * Inside the Try in launch, this LauncherError becomes a Failure and is not thrown to the
     * caller.
     */
    private fun onError() {
        warning(TAG, "[onError] Is empty")
        throw LauncherError("There is no launcher")
    }

    /**
     * The delegate's returned Try is not passed on, so launch's result reflects only exceptions
     * thrown here.
     */
    suspend operator fun <T: CommandBuilder> Launcher.invoke(builder: T) {
        withContext(Main) {
            debug(TAG, "[onSuccess] is running")
            this@invoke.launch(builder)
        }
    }

    override suspend fun <T : CommandBuilder> launch(builder: T): Try<Unit> =
            Try {
                debug(TAG, "[launch] ${builder::class.java.simpleName} ")
                currentLauncher.fold( { onError() }, { it(builder) })
            }
}
