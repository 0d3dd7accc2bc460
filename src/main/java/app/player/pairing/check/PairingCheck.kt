package app.player.pairing.check

import app.player.network.PlayErrorType
import app.player.network.SuspendTransform
import org.koin.core.KoinComponent

/** Decides whether playback is allowed depending on the Send2TV pairing state. */
internal interface PairingCheck : SuspendTransform<Boolean, PlayErrorType>, KoinComponent
