/*
 * Registers coroutine dispatchers and scopes in a Koin module under string qualifiers, which
 * callers use to pick one. Each scope factory looks up its dispatcher by qualifier, so a scope
 * always runs on whatever that dispatcher qualifier is bound to.
 */
package app.di.modules2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object CoroutineModule : ModuleProvider {

    @JvmField
    val ioDispatcherQualifier = named("NAMED_GVP_IO_DISPATCHER")

    @JvmField
    val mainDispatcherQualifier = named("NAMED_GVP_MAIN_DISPATCHER")

    @JvmField
    val defaultDispatcherQualifier = named("NAMED_GVP_DEFAULT_DISPATCHER")

    @JvmField
    val defaultScopeQualifier = named("NAMED_GVP_DEFAULT_SCOPE")

    @JvmField
    val mainScopeQualifier = named("NAMED_GVP_MAIN_SCOPE")

    @JvmField
    val ioScopeQualifier = named("NAMED_GVP_IO_SCOPE")

    /**
     * Every binding is a factory, so each scope lookup builds a new CoroutineScope with its own
     * fresh Job. Cancelling one injected scope leaves the others running, while dispatcher lookups
     * return the shared Dispatchers objects.
     */
    override fun module(): Module = module(moduleDeclaration = {
        factory<CoroutineContext>(qualifier = ioDispatcherQualifier) { Dispatchers.IO }
        factory<CoroutineContext>(qualifier = mainDispatcherQualifier) { Dispatchers.Main }
        factory<CoroutineContext>(qualifier = defaultDispatcherQualifier) { Dispatchers.Default }
        factory(qualifier = defaultScopeQualifier) {
            CoroutineScope(get<CoroutineContext>(qualifier = defaultDispatcherQualifier))
        }
        factory(qualifier = mainScopeQualifier) {
            CoroutineScope(get<CoroutineContext>(qualifier = mainDispatcherQualifier))
        }
        factory(qualifier = ioScopeQualifier) {
            CoroutineScope(get<CoroutineContext>(qualifier = ioDispatcherQualifier))
        }
    })
}
