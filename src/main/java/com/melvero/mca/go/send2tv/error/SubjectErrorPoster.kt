/*
 * Posts errors by pushing them into a Subject injected under the named error qualifier, and
 * errorToObservable returns that same subject to subscribers.
 */
package com.melvero.mca.go.send2tv.error

import com.melvero.mca.go.send2tv.di.ObservableModule
import io.reactivex.subjects.Subject
import org.koin.core.KoinComponent
import org.koin.core.inject

class SubjectErrorPoster: ErrorPoster, KoinComponent {
	private val subject: Subject<Throwable> by inject(ObservableModule.NAMED_SUBJECT_ERROR)

	override fun postError(throwable: Throwable) {
		subject.onNext(throwable)
	}

	override fun errorToObservable(): Subject<Throwable> = subject
}
