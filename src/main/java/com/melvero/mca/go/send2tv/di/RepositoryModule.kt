/*
 * Registers six send2tv repository implementations with Koin, each as one shared instance under
 * its API interface type. Each module() call builds a fresh Module. Inside it, every entry creates
 * a BeanDefinition, attaches a factory that ignores its parameter and constructs the Impl with no
 * arguments, marks it Kind.Single, and only then declares it.
 */
package com.melvero.mca.go.send2tv.di

import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator
import com.melvero.mca.go.send2tv.api.discover.Send2TVDiscoverer
import com.melvero.mca.go.send2tv.api.launcher.Send2TVLauncher
import com.melvero.mca.go.send2tv.api.pair.Send2TVPairer
import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import com.melvero.mca.go.send2tv.repository.configurator.Send2TVConfiguratorImpl
import com.melvero.mca.go.send2tv.repository.discover.Send2TVDiscovererImpl
import com.melvero.mca.go.send2tv.repository.launcher.Send2TVLauncherImpl
import com.melvero.mca.go.send2tv.repository.pair.Send2TVPairerImpl
import com.melvero.mca.go.send2tv.repository.player.Send2TVPlayerImpl
import com.melvero.mca.go.send2tv.repository.playerState.Send2TVPlayerStateImpl
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.dsl.module

object RepositoryModule : KoinModuleProvider {
    override fun module(): Module {
        return module {
            // Each repository is a single instance bound to its API type
            val discoverer = BeanDefinition<Send2TVDiscoverer>(null, null, Send2TVDiscoverer::class)
            // Every block below keeps the same order: factory, then Kind.Single, then handing the
            // definition to declareDefinition. New entries should follow it.
            discoverer.definition = { _ -> Send2TVDiscovererImpl() }
            // With Kind.Single, Koin runs the factory on the first request and hands out that same
            // instance afterwards.
            discoverer.kind = Kind.Single
            // Options(false, false) means no eager creation at start and no overriding of an
            // earlier definition for this type.
            declareDefinition(discoverer, Options(false, false))

            // Only the interface class is given as the type, so a lookup of Send2TVPairerImpl
            // itself finds no definition.
            val pairer = BeanDefinition<Send2TVPairer>(null, null, Send2TVPairer::class)
            pairer.definition = { _ -> Send2TVPairerImpl() }
            pairer.kind = Kind.Single
            declareDefinition(pairer, Options(false, false))

            // The two leading nulls leave the definition without a qualifier or scope name.
            val configurator = BeanDefinition<Send2TVConfigurator>(null, null, Send2TVConfigurator::class)
            configurator.definition = { _ -> Send2TVConfiguratorImpl() }
            configurator.kind = Kind.Single
            declareDefinition(configurator, Options(false, false))

            val launcher = BeanDefinition<Send2TVLauncher>(null, null, Send2TVLauncher::class)
            launcher.definition = { _ -> Send2TVLauncherImpl() }
            launcher.kind = Kind.Single
            declareDefinition(launcher, Options(false, false))

            val player = BeanDefinition<Send2TVPlayer>(null, null, Send2TVPlayer::class)
            player.definition = { _ -> Send2TVPlayerImpl() }
            player.kind = Kind.Single
            declareDefinition(player, Options(false, false))

            // A new repository needs its own API type, since a second definition for one type may
            // not override under these Options.
            val playerState = BeanDefinition<Send2TVPlayerState>(null, null, Send2TVPlayerState::class)
            playerState.definition = { _ -> Send2TVPlayerStateImpl() }
            playerState.kind = Kind.Single
            declareDefinition(playerState, Options(false, false))
        }
    }
}
