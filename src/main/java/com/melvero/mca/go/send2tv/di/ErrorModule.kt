package com.melvero.mca.go.send2tv.di

import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.SubjectErrorPoster
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.dsl.module

object ErrorModule : KoinModuleProvider {
    override fun module(): Module {
        return module {
            // Single instance bound to the ErrorPoster type
            val errorPoster = BeanDefinition<ErrorPoster>(null, null, ErrorPoster::class)
            // Both factory parameters are ignored, so SubjectErrorPoster is built without other
            // definitions.
            errorPoster.definition = { _ -> SubjectErrorPoster() }
            errorPoster.kind = Kind.Single
            // Registered only after its factory and Kind.Single are set.
            declareDefinition(errorPoster, Options(false, false))
        }
    }
}
