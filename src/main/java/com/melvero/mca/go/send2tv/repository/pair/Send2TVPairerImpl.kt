/*
 * Routes pairing requests to one pairer per RemoteType, both taken from Koin, and records the
 * active pairer in a shared BehaviorSubject. Before pairing, pair unpairs every pairer. It then
 * picks the pairer for the device type and stores either that pairer or an empty Option, depending
 * on the pairing result. The pairing states of all pairers are merged into one stream, observed on
 * the IO scheduler and mapped to Send2TVDevice states. unpair acts only on the pairer that was
 * recorded.
 */
package com.melvero.mca.go.send2tv.repository.pair

import com.melvero.mca.go.send2tv.utils.flatMapInline
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.toOption

import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.api.pair.Send2TVPairer
import com.melvero.mca.go.send2tv.di.ChromecastModule
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.error.PairingFailed
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.repository.utils.toPairingStateSend2TVDevice
import com.melvero.mca.go.send2tv.utils.getLogger
import com.melvero.mca.go.send2tv.utils.rest

import org.koin.core.KoinComponent
import org.koin.core.inject

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject

/**
 * Class to launch the pairing with a device
 */
internal class Send2TVPairerImpl : Send2TVPairer, Logger, KoinComponent {

    companion object {
        private val TAG= Send2TVPairerImpl::class.java.simpleName
    }

    private val logger = getLogger()

    /**
     * Both pairers are fetched as soon as the class is built, so both named Koin definitions must
     * exist at that point.
     */
    private val mapPairers = mapOf(
            RemoteType.STB to getKoin().get<Pairer<Any>>(STBModule.NAMED_PAIRER_GRAPHENE),
            RemoteType.CHROMECAST to getKoin().get<Pairer<Any>>(ChromecastModule.NAMED_PAIRER_CC)
    )

    // The states of all pairers merged into a single stream
    private val mergePairingState: Observable<PairingState<Send2TVDevice>> = mapPairers.values
            .let { pairers ->
                pairers.rest().fold(pairers.first().pairingState) { acc, next -> acc.mergeWith(next.pairingState) }
            }
            .observeOn(getKoin().get<Scheduler>(ObservableModule.NAMED_SCHEDULERS_IO))
            .doOnNext { debug(TAG, "doOnNext $it") }
            .map { it.toPairingStateSend2TVDevice() }

    override val pairingState: Observable<PairingState<Send2TVDevice>> by lazy {
        mergePairingState
    }

    /**
     * Comes from a named Koin definition, so other components that inject the same name may share
     * it; it holds Some only after a pairer reports success.
     */
    private val currentPairer: BehaviorSubject<Option<Pairer<*>>> by inject(ObservableModule.NAMED_OPTION_PAIRER)

    /**
     * For any type other than STB or CHROMECAST, this returns a failed Try that holds
     * PairingFailed.
     */
    private fun getPairer(device: Send2TVDevice): Try<Pairer<*>> = Try {
        mapPairers[device.type] ?: throw PairingFailed("Unknown device type ${device.type}!")
    }

    override suspend fun pair(device: Send2TVDevice): Try<Unit> {
        debug(TAG, "[pair] $device")
        // Runs before the type lookup, so a request with an unknown device type still disconnects
        // every pairer.
        unpairAll() //Disconnect any other device
        return getPairer(device).flatMapInline { pairer ->
            pairer.pair(device).fold(
                    { currentPairer.onNext(Option.empty()) },
                    { currentPairer.onNext(pairer.toOption()) }
            )
            // The pairer's own failure only clears currentPairer and is not passed on; the
            // returned Try fails only when getPairer fails.
            Try.Success(Unit)
        }

    }

    /**
     * The Try returned by the inner unpair is dropped, and currentPairer keeps its old value after
     * unpairing.
     */
    override suspend fun unpair(): Try<Unit> = Try.invoke {
        debug(TAG, "[unpair] $currentPairer")
        // The value is null while the subject has not yet emitted anything.
        when (val pairer = currentPairer.value) {
            null -> info(TAG, "[unpair] No paired device, ignoring")
            is None -> info(TAG, "[unpair] No paired device, ignoring")
            is Some -> {

                pairer.t.unpair()
            }
        }
    }

    /**
     * Asks every pairer, not only the current one, logs each failure and continues, and leaves
     * currentPairer unchanged.
     */
    suspend fun unpairAll() {
        mapPairers.values.forEach { pairer ->
            pairer.unpair().fold({ error(TAG, it) }, { })
        }
    }

    /**
     * All Logger methods pass straight through to the logger returned by getLogger.
     */
    override fun debug(tag: String, message: String) {
        logger.debug(tag, message)
    }

    override fun error(tag: String, message: String, throwable: Option<Throwable>) {
        logger.error(tag, message, throwable)
    }

    override fun error(tag: String, throwable: Throwable) {
        logger.error(tag, throwable)
    }

    override fun info(tag: String, message: String) {
        logger.info(tag, message)
    }

    override fun warning(tag: String, message: String) {
        logger.warning(tag, message)
    }
}
