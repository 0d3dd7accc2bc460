package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.listeners.Send2TVPairing

/**
 * Lazily resolves a [Send2TVPairing] from the given scope.
 */
class Send2TVPairingInject(
    private val scope: i.c.b.l.a,
    private val qualifier: i.c.b.j.a?,
    private val parameters: Function0<*>?
) : () -> Any {

    /**
     * Typed as Any, so callers cast the result to Send2TVPairing themselves.
     */
    override fun invoke(): Any = scope.a(Send2TVPairing::class, qualifier, parameters)
}
