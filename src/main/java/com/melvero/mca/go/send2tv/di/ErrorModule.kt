package com.melvero.mca.go.send2tv.di

import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.SubjectErrorPoster
import i.c.b.e.b
import i.c.b.e.d_2
import i.c.b.e.e_2
import i.c.b.h.a

object ErrorModule : KoinModuleProvider {
    override fun module(): a {
        return i.c.c.a {
            // Single instance bound to the ErrorPoster type
            val errorPoster = b<ErrorPoster>(null, null, ErrorPoster::class)
            // Both factory parameters are ignored, so SubjectErrorPoster is built without other
            // definitions.
            errorPoster.a { _, _ -> SubjectErrorPoster() }
            errorPoster.a(d_2.Single)
            // Registered only after its factory and d_2.Single are set.
            this.a(errorPoster, e_2(false, false))
        }
    }
}
