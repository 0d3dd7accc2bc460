/*
 * Registers Koin bindings for the three standard coroutine dispatchers and for coroutine scopes
 * built on them. Each binding is looked up by a named qualifier, because every dispatcher binding
 * shares the type CoroutineContext and type alone could not tell them apart.
 */
package app.di.modules

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

object CoroutineModule : ModuleProvider {

    @JvmField
    val ioDispatcherQualifier: Qualifier = named("NAMED_IO_DISPATCHER")
    @JvmField
    val mainDispatcherQualifier: Qualifier = named("NAMED_MAIN_DISPATCHER")
    @JvmField
    val defaultDispatcherQualifier: Qualifier = named("NAMED_DEFAULT_DISPATCHER")

    @JvmField
    val defaultScopeQualifier: Qualifier = named("NAMED_DEFAULT_SCOPE")
    @JvmField
    val mainScopeQualifier: Qualifier = named("NAMED_MAIN_SCOPE")
    @JvmField
    val ioScopeQualifier: Qualifier = named("NAMED_IO_SCOPE")

    override fun module(): Module = module {
        // The explicit CoroutineContext type is what the scope factories below resolve with get,
        // so changing it would break their lookup.
        factory<CoroutineContext>(ioDispatcherQualifier) { Dispatchers.IO }
        factory<CoroutineContext>(mainDispatcherQualifier) { Dispatchers.Main }
        factory<CoroutineContext>(defaultDispatcherQualifier) { Dispatchers.Default }

        // factory builds a new scope on every injection, and CoroutineScope adds its own Job when
        // the context lacks one, so cancelling one consumer's scope leaves the others running.
        factory(defaultScopeQualifier) { CoroutineScope(get(defaultDispatcherQualifier)) }
        factory(mainScopeQualifier) { CoroutineScope(get(mainDispatcherQualifier)) }
        factory(ioScopeQualifier) { CoroutineScope(get(ioDispatcherQualifier)) }
    }
}
