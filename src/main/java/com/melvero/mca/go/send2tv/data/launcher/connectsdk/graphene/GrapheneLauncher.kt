/*
 * Sends command builders to the device currently paired by the Graphene pairer, using that
 * device's DIAL service. While the class is being built, it subscribes to the pairer's pairing
 * state on the IO scheduler. A Paired state stores the device's DIAL service in dialService, and
 * any other state resets it to None. launch reads that shared field each time it is called, so it
 * only succeeds after a Paired event has been handled. On success, launch publishes the builder to
 * a subject injected from ObservableModule.
 */
package com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene

import com.melvero.mca.go.send2tv.utils.flatMapInline
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try

import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.data.utils.checkAndSetDeviceAndAccount
import com.melvero.mca.go.send2tv.data.utils.executeCommandSync
import com.melvero.mca.go.send2tv.data.utils.getDialService
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.errorPoster
import com.melvero.mca.go.send2tv.error.LauncherError
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.repository.launcher.Launcher
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.repository.pair.device
import com.melvero.mca.go.send2tv.utils.getLogger

import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.Subject

/**
 * Gets its logging, error posting and Koin lookup by delegation, and gets its pairer, scheduler
 * and subject from Koin.
 */
class GrapheneLauncher : Launcher,
                         Logger by getLogger(),
                         ErrorPoster by errorPoster,
                         KoinComponent
{

    // Tag passed to every debug and error log call in this class.
    val TAG = GrapheneLauncher::class.java.simpleName

    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////

    private var dialService: Option<DIALService> = None

    ///////////////////////////////////////////////////////////////////////////
    // Observables
    ///////////////////////////////////////////////////////////////////////////

    private val subjectCommandBuilder: Subject<CommandBuilder>
    by inject(ObservableModule.NAMED_SUBJECT_COMMANDBUILDER)

    ///////////////////////////////////////////////////////////////////////////
    // Disposables
    ///////////////////////////////////////////////////////////////////////////

    val pairerDisposable: Disposable =
            get<Pairer<ConnectableDevice>>(STBModule.NAMED_PAIRER_GRAPHENE)
                    .pairingState
                    .observeOn(get<Scheduler>(ObservableModule.NAMED_SCHEDULERS_IO))
                    .subscribeBy(onError = {
                                      debug(TAG, "[pairerDisposable.onError] $it")
                                      error(TAG, it)
                                  },
                                 onNext = {
                                     debug(TAG, "[pairerDisposable.onNext]")
                                     when (it) {
                                         is Paired -> {
                                             // The device's DIAL service is stored as an Option,
                                             // so a device without one leaves None. launch then
                                             // fails exactly as it does when no device is paired.
                                             dialService =
                                                     it.device
                                                             .device()
                                                             .getDialService()
                                         }
                                         else      -> {
                                             // Any state other than Paired drops the stored
                                             // service, so launch keeps raising LauncherError
                                             // until the next Paired event.
                                             clear()
                                         }
                                     }
                                 })

    ///////////////////////////////////////////////////////////////////////////
    // Funs
    ///////////////////////////////////////////////////////////////////////////

    private fun clear() {
        // Logged so that drops of the service show up in the debug output.
        debug(TAG, "[clear]")
        // None is the value launch treats as "no paired device".
        dialService = None
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    override suspend fun <T : CommandBuilder> launch(commandBuilder: T): Try<Unit> {
        // Logs every launch request, including requests that fail because no device is paired.
        debug(TAG, "[launch] $commandBuilder")
        // The field is copied into a local val, so the check and the later use see the same value
        // even if the IO-thread subscription changes the field in between.
        return when (val dialService = this.dialService) {
            is None -> Try.raiseError(LauncherError("No paired device"))
            is Some -> {
                // Unwraps the stored service for the rest of the launch.
                val service = dialService.t

                // The command is executed only through flatMapInline on the Try that the
                // device-and-account check returns.
                commandBuilder.checkAndSetDeviceAndAccount()
                        .flatMapInline {
                            // Runs the command synchronously inside the suspend function, so the
                            // result is available before launch returns.
                            service.executeCommandSync(commandBuilder)
                                    .map {
                                        // The builder is emitted only when execution succeeded,
                                        // and the Unit that onNext returns becomes launch's
                                        // success value.
                                        subjectCommandBuilder.onNext(commandBuilder)
                                    }
                        }
            }
        }
    }

}
