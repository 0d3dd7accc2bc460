package com.melvero.mca.go.send2tv.listeners.play

/**
 * Fixed default audio selection, the same value on every call.
 */
class DefaultAudioSelected : () -> String {

    /**
     * Invokes the function.
     *
     * @return String
     */
    override fun invoke(): String = ""
}
