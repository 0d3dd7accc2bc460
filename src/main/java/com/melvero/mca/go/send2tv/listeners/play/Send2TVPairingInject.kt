/*
 * Defers resolving a Send2TVPairing from a Koin scope until invoked, passing along the stored
 * qualifier and parameter definition.
 */
package com.melvero.mca.go.send2tv.listeners.play

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing

/**
 * Lazily resolves a [Send2TVPairing] from the given scope.
 */
class Send2TVPairingInject(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any {

    /**
     * Each call queries the scope again, and the result is typed Any, so callers cast it.
     */
    override fun invoke(): Any = scope.get(Send2TVPairing::class, qualifier, parameters)
}
