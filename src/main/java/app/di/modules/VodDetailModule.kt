/*
 * Registers a Koin factory under the TAG qualifier that builds a BaseDetailFragment from three
 * injection parameters. At each resolution, a session flag picks which of the two detail fragment
 * classes is created.
 */
package app.di.modules

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

import app.aura.api.GvpSession
import app.vod.detail.BaseDetailFragment
import app.vod.detail.VodDetailFragment
import app.vod.detail.VodDetailFragment2

object VodDetailModule : ModuleProvider {
    /**
     * Exposes TAG as a static field, so Java callers can pass the same qualifier when resolving.
     */
    @JvmField
    val TAG: StringQualifier = named("VodDetailFragment")

    override fun module(): Module = module(false, false) {
        // Factory definition for the VoD detail screen, qualified by TAG
        val definition = BeanDefinition<BaseDetailFragment>(TAG, null, BaseDetailFragment::class)
        // Parameters are read by position and type: a Long id, then two Strings. Callers must pass
        // them in that order.
        definition.definition = { parameters: DefinitionParameters ->
            val vodId: Long = parameters.component1()
            val trackId: String = parameters.component2()
            val uxReference: String = parameters.component3()
            if (GvpSession.instance.isDtpEnabled()) VodDetailFragment.newInstance(vodId, trackId, uxReference) else VodDetailFragment2.newInstance(vodId, trackId, uxReference)
        }
        // A factory runs the lambda on every lookup, so each request gets a new fragment and sees
        // the current flag.
        definition.kind = Kind.Factory
        declareDefinition(definition, Options(false, false))
    }
}
