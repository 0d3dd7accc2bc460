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
import i.c.b.e.b
import i.c.b.e.d_2
import i.c.b.e.e_2
import i.c.b.h.a

/**
 * Maps six API types to their Impl classes, each built with a no-argument constructor since both
 * factory parameters are ignored.
 */
object RepositoryModule : KoinModuleProvider {
    override fun module(): a {
        return i.c.c.a {
            // Each repository is a single instance bound to its API type
            val discoverer = b<Send2TVDiscoverer>(null, null, Send2TVDiscoverer::class)
            // Every block below keeps the same order: factory, then d_2.Single, then handing the
            // definition to this.a. New entries should follow it.
            discoverer.a { _, _ -> Send2TVDiscovererImpl() }
            discoverer.a(d_2.Single)
            this.a(discoverer, e_2(false, false))

            val pairer = b<Send2TVPairer>(null, null, Send2TVPairer::class)
            pairer.a { _, _ -> Send2TVPairerImpl() }
            pairer.a(d_2.Single)
            this.a(pairer, e_2(false, false))

            val configurator = b<Send2TVConfigurator>(null, null, Send2TVConfigurator::class)
            configurator.a { _, _ -> Send2TVConfiguratorImpl() }
            configurator.a(d_2.Single)
            this.a(configurator, e_2(false, false))

            val launcher = b<Send2TVLauncher>(null, null, Send2TVLauncher::class)
            launcher.a { _, _ -> Send2TVLauncherImpl() }
            launcher.a(d_2.Single)
            this.a(launcher, e_2(false, false))

            val player = b<Send2TVPlayer>(null, null, Send2TVPlayer::class)
            player.a { _, _ -> Send2TVPlayerImpl() }
            player.a(d_2.Single)
            this.a(player, e_2(false, false))

            // Send2TVPlayerState has its own definition, separate from Send2TVPlayer, so the two
            // are built by distinct factories.
            val playerState = b<Send2TVPlayerState>(null, null, Send2TVPlayerState::class)
            playerState.a { _, _ -> Send2TVPlayerStateImpl() }
            playerState.a(d_2.Single)
            this.a(playerState, e_2(false, false))
        }
    }
}
