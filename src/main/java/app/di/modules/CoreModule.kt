/*
 * Registers analytics wiring with Koin: one shared screen-event listener, three item parsers kept
 * apart by named qualifiers, and dispatchers built anew on each request. The qualified list
 * factory resolves each dispatcher through get, so every injection of that list yields new
 * Firebase, Swrve and GVP dispatchers, in that order.
 */
package app.di.modules

import analytics.AnalyticsGlobalImpl
import analytics.ScreenEventListener
import analytics.dispatch.FirebaseAnalyticsDispatcher
import analytics.dispatch.GvpAnalyticsDispatcher
import analytics.dispatch.SwrveAnalyticsDispatcher
import app.analytics.parser.GVPAnalyticsParser
import app.analytics.parser.ItemsSource
import app.analytics.parser.SwrveAnalyticsParser
import app.analytics.parser.UniversalAnalyticsParser
import org.koin.core.qualifier.named
import org.koin.dsl.module

object CoreModule : ModuleProvider {

    val analyticsQualifier = named("NAMED_ANALYTICS_DISPATCHERS")
    val universalParserQualifier = named("NAMED_UNIVERSAL_PARSER")
    val swrveParserQualifier = named("NAMED_SWRVE_PARSER")
    val gvpParserQualifier = named("NAMED_GVP_PARSER")

    override fun module() = module {

        single<ScreenEventListener> { AnalyticsGlobalImpl() }

        // All three parsers bind as ItemsSource, so only their qualifier tells them apart; an
        // unqualified request for ItemsSource matches none of these.
        single<ItemsSource>(universalParserQualifier) { UniversalAnalyticsParser() }
        single<ItemsSource>(swrveParserQualifier) { SwrveAnalyticsParser() }
        single<ItemsSource>(gvpParserQualifier) { GVPAnalyticsParser() }

        factory { GvpAnalyticsDispatcher() }
        factory { FirebaseAnalyticsDispatcher() }
        factory { SwrveAnalyticsDispatcher() }

        factory(analyticsQualifier) { listOf(
            get<FirebaseAnalyticsDispatcher>(), get<SwrveAnalyticsDispatcher>(), get<GvpAnalyticsDispatcher>()
        ) }

    }

}
