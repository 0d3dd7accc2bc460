package com.melvero.mca.go.send2tv.listeners.play

/**
 * Same "0" fallback that LaunchPlayerLiveAction uses for a missing content id.
 */
class DefaultContentId : () -> String {

    /**
     * Invokes the function.
     *
     * @return String
     */
    override fun invoke(): String = "0"
}
