/*
 * Holds a scope, qualifier and parameters so that a BehaviorSubject can be fetched from Koin
 * later, on each invocation.
 */
package com.melvero.mca.go.send2tv.listeners.play

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import io.reactivex.subjects.BehaviorSubject

/**
 * Lazily resolves a [BehaviorSubject] from the given scope.
 */
class BehaviorSubjectInject3(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any {

    /**
     * Returns Any rather than a typed subject, so the caller is responsible for the cast.
     */
    override fun invoke(): Any = scope.get(BehaviorSubject::class, qualifier, parameters)
}
