/*
 * Sealed loading lifecycle made of data-free singletons, so checks compare by identity.
 */
package app.content.state

sealed class LoadState {
    object Idle : LoadState()
    object Loading2 : LoadState()
    object Ready : LoadState()
    object Empty : LoadState()
    object Failure : LoadState()
}
