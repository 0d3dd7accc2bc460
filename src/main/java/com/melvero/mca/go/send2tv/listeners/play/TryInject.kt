package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Try

/**
 * Lazily resolves a [Try] from the given scope.
 */
class TryInject(
    private val scope: i.c.b.l.a,
    private val qualifier: i.c.b.j.a?,
    private val parameters: Function0<*>?
) : () -> Any {

    /**
     * Typed as Any, so callers cast the result to Try themselves.
     */
    override fun invoke(): Any = scope.a(Try::class, qualifier, parameters)
}
