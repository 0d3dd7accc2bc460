/*
 * Defers a Koin scope lookup of an arrow Try until invoked, forwarding the stored qualifier and
 * parameters.
 */
package com.melvero.mca.go.send2tv.listeners.play

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import arrow.core.Try

/**
 * Lazily resolves a [Try] from the given scope.
 */
class TryInject(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any {

    /**
     * Returned as Any, so callers must cast it.
     */
    override fun invoke(): Any = scope.get(Try::class, qualifier, parameters)
}
