/*
 * Routes a tapped channel to a destination, based on which browse screen the tap came from.
 * openChannel picks a branch for each BrowseScreen. For the catalog-style screens it hands off to
 * openChannelFromCatalog, which chooses between the catchup section, home, and playback of the
 * channel's parent. Both methods fetch the Context from ServiceProvider and the ChannelManager
 * instance on each call, and keep no state of their own.
 */
package app.common

import android.content.Context
import app.channels.cache.ChannelManager
import app.aura.api.AppSettings
import app.d2p.events.ContentNavigator
import app.d2p.events.SectionNavigator
import app.drawer.analytics.BrowseScreen
import app.util.ServiceProvider
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel

object ChannelRouter {

    @JvmStatic
    fun openChannel(screen: BrowseScreen, channel: QuadezoChannel): Boolean {
        when (screen) {
            BrowseScreen.HOME,
            BrowseScreen.CHANNEL_HOME,
            BrowseScreen.CATCHUP,
            BrowseScreen.TVOD -> {
                val context = ServiceProvider.getProvider().get<Context>()
                val channelManager = ChannelManager.getInstance(context)
                openChannelFromCatalog(channelManager, channel)
            }
            BrowseScreen.TV_GUIDE ->
                SectionNavigator.openTvGuide()
            BrowseScreen.MY_TV_TRANSACTIONAL ->
                SectionNavigator.openTransactionalTv()
            BrowseScreen.D2P -> {
                val channelManager = ChannelManager.getInstance(ServiceProvider.getProvider().get<Context>())
                // The channel id configured in AppSettings opens the purchase page at paymentsUrl
                // instead of playback.
                if (channel.id == AppSettings.instance.getDtpChannelId()) {
                    SectionNavigator.openPurchase(AppSettings.instance.paymentsUrl)
                } else {
                    // Any other D2P channel plays its parent channel, not the channel itself.
                    val parentChannel =
                            channelManager.getChannelById(channel.parentChannelId)
                    ContentNavigator.openChannelPlayback(ServiceProvider.getProvider().get<Context>(), parentChannel, null)
                }
            }
            else -> return false
        }
        // Every listed screen reaches this line, so only unlisted screens return false.
        return true
    }

    @JvmStatic
    fun openChannelFromCatalog(channelManager: ChannelManager, channel: QuadezoChannel) {
        // The catchup test runs first, so an id that both checks accept opens catchup.
        if (channelManager.isCatchupChannelId(channel.id)) {
            SectionNavigator.openCatchup()
        } else if (channelManager.isHomeChannelId(channel.id)) {
            SectionNavigator.openHome()
        } else {
            val parentChannel = channelManager.getChannelById(channel.parentChannelId)
            // When the parent is the root channel, the user goes home instead of to playback.
            if (channelManager.isRootChannel(parentChannel)) {
                SectionNavigator.openHome()
            } else {
                val context = ServiceProvider.getProvider().get<Context>()
                ContentNavigator.openChannelPlayback(context, parentChannel, null)
            }
        }
    }
}
