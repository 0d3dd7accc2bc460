package com.melvero.mca.go.send2tv.listeners.play

/**
 * Fixed default subtitle selection, the same value on every call.
 */
class DefaultSubtitleSelected : () -> String {

    /**
     * Invokes the function.
     *
     * @return String
     */
    override fun invoke(): String = "zxx"
}
