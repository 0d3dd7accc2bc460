package com.melvero.mca.go.send2tv.listeners.play

import io.reactivex.subjects.BehaviorSubject

/**
 * Lazily resolves a [BehaviorSubject] from the given scope.
 */
class BehaviorSubjectInject3(
    private val scope: i.c.b.l.a,
    private val qualifier: i.c.b.j.a?,
    private val parameters: Function0<*>?
) : () -> Any {

    /**
     * Typed as Any, so callers cast the result to BehaviorSubject themselves.
     */
    override fun invoke(): Any = scope.a(BehaviorSubject::class, qualifier, parameters)
}
