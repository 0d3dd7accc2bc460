package com.melvero.mca.go.send2tv.listeners.play

/**
 * Fixed default as an Int, the same value on every call.
 */
class DefaultIsMuted : () -> Int {

    /**
     * Invokes the function.
     *
     * @return Int
     */
    override fun invoke(): Int = -1
}
