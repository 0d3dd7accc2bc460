package app.base.common.shared.feature.pairing.events

import org.greenrobot.eventbus.EventBus

/**
 * Tells the rest of the app, over EventBus, that this app was paired to a TV.
 */
object PairingEvents {

    object Paired

    fun onPaired() = EventBus.getDefault().post(Paired)
}
