/*
 * Sends Graphene commands to a set-top box through a ConnectSDK DIAL service and reads the box's
 * state back. Before sending, a command builder is given the account and device name from the
 * Koin-provided GrapheneConfiguration. Its command map is then URL-encoded into query parameters
 * and sent to the DIAL application URL with the Graphene application name appended. ConnectSDK's
 * callback listeners are turned into suspend functions with suspendCoroutine, and the state query
 * is also wrapped in an RxJava Observable. The last helpers pull the content or channel value out
 * of simple or sequential builders.
 */
package com.melvero.mca.go.send2tv.data.utils

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.extensions.option.monad.flatten
import arrow.core.toOption
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService
import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommand
import com.connectsdk.service.command.ServiceCommandError
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.builder.SequentialCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount
import com.melvero.mca.go.send2tv.data.configuration.graphene.GrapheneConfiguration
import com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene.toGrapheneState
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.GrapheneState
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.error.GrapheneError
import com.melvero.mca.go.send2tv.error.NoAdditionalData
import com.melvero.mca.go.send2tv.error.PlayerError
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.repository.launcher.Launcher
import com.melvero.mca.go.send2tv.utils.getKoin
import com.melvero.mca.go.send2tv.utils.getLogger as getUtilsLogger
import com.melvero.mca.go.send2tv.utils.isBlankOrEmpty
import com.melvero.mca.go.send2tv.utils.urlEncoded
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

const val DIAL_SERVICE_NAME = "DIAL"
const val APP_GRAPHENE = "Graphene"
val logger: Logger by lazy { getUtilsLogger() }

/**
 * Adapts two lambdas to ConnectSDK's listener interface so callers can pass callbacks inline;
 * onFailure receives the error exactly as given, which may be null.
 */
fun <T> ResponseListener(
    onFailure: (ServiceCommandError?) -> Unit,
    onSuccess: (T) -> Unit
): ResponseListener<T> = object : ResponseListener<T> {
    override fun onSuccess(`object`: T) = onSuccess(`object`)
    override fun onError(error: ServiceCommandError?) = onFailure(error)
}

/**
 * Reads userId from the named Graphene configuration. If it is empty, the Try fails with
 * GrapheneError; otherwise the account is set on this builder and the setter's result is returned.
 */
fun NeedsAccount.checkAndSetAccount(): Try<NeedsAccount> = Try {
    getKoin().get<GrapheneConfiguration>(STBModule.NAMED_CONFIGURATOR_GRAPHENE).userId.fold(
        { throw GrapheneError("No current account set") },
        this::setAccount
    )
}

/**
 * Same pattern as checkAndSetAccount, but it takes deviceName and applies it with setDeviceName.
 */
fun SimpleCommandBuilder.checkAndSetDevice(): Try<SimpleCommandBuilder> = Try {
    getKoin().get<GrapheneConfiguration>(STBModule.NAMED_CONFIGURATOR_GRAPHENE).deviceName.fold(
        { throw GrapheneError("No current deviceName set") },
        this::setDeviceName
    )
}

fun CommandBuilder.checkAndSetDeviceAndAccount(): Try<CommandBuilder> = Try {
    // Any failure while setting the account or device aborts the whole check
    if (this is NeedsAccount) checkAndSetAccount().fold({ throw it }, { it })
    // A builder that is both NeedsAccount and SimpleCommandBuilder gets both checks, account
    // first, so a missing account is reported even when the device name is also missing.
    if (this is SimpleCommandBuilder) checkAndSetDevice().fold({ throw it }, { it })

    // Returns this same builder, changed in place, rather than the values the setters return.
    this
}

/**
 * trimEnd keeps a single slash between the base and the application name, so "base/apps/" and
 * "base/apps" both become "base/apps/Graphene".
 */
fun DIALService.getGrapheneApplicationURL() =
    "${serviceDescription.applicationURL.trimEnd('/')}/$APP_GRAPHENE"

/**
 * If the account or device check fails, the returned Try is a failure, nothing is sent and
 * responseListener is never called.
 */
fun DIALService.executeCommand(
    commandBuilder: SimpleCommandBuilder,
    responseListener: ResponseListener<Any>
): Try<Unit> {
    val commandUrl: String = getGrapheneApplicationURL()

    return commandBuilder.checkAndSetDeviceAndAccount().map {
        ServiceCommand<ResponseListener<Any>>(
            this,
            commandUrl,
            commandBuilder.commandMap.toQueryParameters(),
            responseListener
        ).also {
            logger.debug(
                "GrapheneLauncher",
                "[executeCommand] ${this::class.java.simpleName} " +
                        "${it.target} ${commandBuilder.commandMap.toQueryParameters()}"
            )
            // The Try only covers building and handing over the command; the device's reply
            // arrives later through responseListener.
            sendCommand(it)
        }

        Unit
    }
}

/**
 * Only the two known builder types are handled; any other subtype throws directly instead of
 * returning a failed Try.
 */
suspend fun DIALService.executeCommandSync(commandBuilder: CommandBuilder): Try<Unit> =
    when (commandBuilder) {
        is SimpleCommandBuilder -> executeCommandSyncByType(commandBuilder)
        is SequentialCommandBuilder -> executeCommandSyncByType(commandBuilder)
        else -> throw GrapheneError("No CommandBuilder definition available")
    }

suspend fun DIALService.executeCommandSyncByType(commandsBuilder: SimpleCommandBuilder): Try<Unit> =
    Try {
        // Suspends until either the listener or the failed pre-send check resumes the
        // continuation. A failed check means no command goes out, so only one of the two paths
        // resumes it. Exceptions resumed here are caught by the surrounding Try.
        suspendCoroutine<Unit> { continuation ->
            executeCommand(
                commandsBuilder,
                ResponseListener(
                    onFailure = {
                        continuation.resumeWithException(
                            it ?: GrapheneError("Execute command returned null error")
                        )
                    },
                    onSuccess = { continuation.resume(Unit) }
                )
            ).fold({ exception ->
                logger.error("DIALService", "[executeCommandSync.onFailure] $exception")
                // Reached only when checkAndSetDeviceAndAccount failed, so no listener callback
                // will follow.
                continuation.resumeWithException(exception)
            }, {})
        }
    }

suspend fun DIALService.executeCommandSyncByType(commandsBuilder: SequentialCommandBuilder): Try<Unit> =
    Try {
        // The commands run in list order, and each one suspends until its reply arrives before the
        // next is sent.
        commandsBuilder.commandsBuilderList.forEach {
            // The Try returned for each command is not inspected, so the loop goes on to the next
            // command whatever the previous result was.
            executeCommandSyncByType(it)
        }
    }

/**
 * Queries the Graphene application URL with no payload. A String reply is parsed by
 * toGrapheneState; a parse failure or a non-String reply fails the Try with GrapheneError.
 */
suspend fun DIALService.getGrapheneStateSync(): Try<GrapheneState> =
    Try {
        suspendCoroutine { continuation ->
            val command = ServiceCommand<ResponseListener<Any>>(
                this,
                getGrapheneApplicationURL(),
                null,
                ResponseListener(
                    onFailure = {
                        continuation.resumeWithException(
                            it ?: GrapheneError("Execute command returned null error", it.toOption())
                        )
                    },
                    onSuccess = { response ->
                        when (response) {
                            is String -> response.toGrapheneState()
                                .fold({
                                    logger.error("DIALService", "[getGrapheneStateSync] Error parsing XML", Option.just(it))
                                    // The parse exception is kept as the optional detail of the
                                    // GrapheneError for callers.
                                    continuation.resumeWithException(GrapheneError("Response is not parsed properly", it.toOption()))
                                }, {
                                    logger.debug("DIALService", "[getGrapheneStateSync] $it")
                                    continuation.resume(it)
                                })
                            else ->
                                continuation.resumeWithException(GrapheneError("Response is not a String"))
                        }
                    }
                )
            )

            // DIAL answers a GET on an application URL with that application's state description,
            // which is what gets parsed above.
            command.httpMethod = "GET"
            sendCommand(command)
        }
    }

/**
 * If the service is missing or is not a DIALService, as? yields null, which toOption turns into
 * None.
 */
fun ConnectableDevice.getDialService(): Option<DIALService> =
    (getServiceByName(DIAL_SERVICE_NAME) as? DIALService).toOption()

// Emits the current state once; GrapheneErrors without NoAdditionalData as cause are only logged
fun DIALService.getGrapheneStateObservable(): Observable<GrapheneState> =
    Observable.create<GrapheneState> { emitter ->
        runBlocking {
            // runBlocking blocks the subscribing thread until the state request finishes, so the
            // emitter is used from that thread.
            if (isConnected) getGrapheneStateSync().fold(
                {
                    logger.error("DIALService", "[getGraphenePollingObservable]", it.toOption())
                    if (it is GrapheneError) {
                        // When this condition is false, the observable emits no item, error or
                        // completion after the log line.
                        if (it.cause is NoAdditionalData) emitter.onError(it)
                    } else {
                        emitter.onError(it)
                    }
                },
                {
                    emitter.onNext(it)
                    emitter.onComplete()
                }
            )
            else GrapheneError("DIAL service not connected").also {
                logger.error("DIALService", "[getGraphenePollingObservable] $it")
                emitter.onError(it)
            }
        }
    }

/**
 * The subject may hold no value yet, or hold None. toOption with flatten folds both cases into
 * None, and each of them throws PlayerError.
 */
suspend fun BehaviorSubject<Option<Launcher>>.launch(command: CommandBuilder) {
    val e = PlayerError("No current launcher")

    // A failed launch result is rethrown, so callers see failures as exceptions rather than as a
    // Try.
    when (val subjectValue = value.toOption().flatten()) {
        is None -> throw e
        is Some -> subjectValue.t.launch(command).fold({ throw it }, {})
    }
}

/**
 * Builder types other than the two handled here yield None.
 */
fun CommandBuilder.toLaunchCommandContent(): Option<String> =
    when (this) {
        is SimpleCommandBuilder -> toLaunchCommandContent()
        is SequentialCommandBuilder -> toLaunchCommandContent()
        else -> Option.empty()
    }

/**
 * Keys and values are URL-encoded, and a null value gives an empty value, so {"a": "1", "b": null}
 * becomes "a=1&b=". Pair order follows the map's key order.
 */
fun Map<String, String?>.toQueryParameters() = keys.joinToString("&") {
    "${it.urlEncoded()}=${this[it]?.urlEncoded().orEmpty()}"
}

/**
 * A blank string gives an empty list rather than [""]. Items are not trimmed, so "a, b" gives "a"
 * and " b".
 */
fun String.fromCommaSeparatedList(): List<String> = if (isBlankOrEmpty) emptyList() else split(",")

/**
 * Content wins over channel. A content key holding null falls through to the channel value, and
 * None results only if both are absent or null.
 */
fun Map<String, String?>.toLaunchCommandContent(): Option<String> =
    (this[CommandKey.CONTENT.value] ?: this[CommandKey.CHANNEL.value]).toOption()

fun SimpleCommandBuilder.toLaunchCommandContent(): Option<String> = commandMap.toLaunchCommandContent()

/**
 * Finds the first child builder that has content or a channel and returns that value, or None if
 * no child has one.
 */
fun SequentialCommandBuilder.toLaunchCommandContent(): Option<String> =
    commandsBuilderList.firstOrNull { it.toLaunchCommandContent().nonEmpty() }.toOption()
        .flatMap { it.toLaunchCommandContent() }
