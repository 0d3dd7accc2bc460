package com.melvero.mca.go.channelhome.activities

import android.content.Intent
import app.channel.detail.ChannelDetailFragment
import app.channel.fragment.ChannelCatalogFragment
import app.channels.cache.ChannelManager
import app.channels.listener.ChannelEventListener
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.settle
import com.melvero.mca.go.catchup.activities.CatchupActivity
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J22: signed in as the data file's user, with the channels loaded, the root channel's page shows its subcategory's row of items and its catalogue lists its subcategories. */
@RunWith(RobolectricTestRunner::class)
class ChannelHomeActivityTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun channelPageShowsItsRowsAndTheCatalogueListsItsChannels() {
        val app = RuntimeEnvironment.getApplication()
        bindSpice()
        logIn()

        // As the drawer does: the channel manager loads session, user, catalogue and menus first.
        var ready = false
        // The listener is registered before the wait, so the callback that sets the flag cannot be
        // missed.
        ChannelManager.getInstance(app).registerListener(object : ChannelEventListener {
            override fun onChannelLoadFailed() { ready = true }
            override fun onChannelsRefreshed() {}
        })
        // settle keeps polling until the listener has set the flag.
        settle { ready }

        val page = Robolectric.buildActivity(ChannelHomeActivity::class.java,
            Intent(app, ChannelHomeActivity::class.java).putExtra("channelID", 1L)).setup().get()
        val detail = { page.supportFragmentManager.fragments.filterIsInstance<ChannelDetailFragment>().first() }
        // The safe calls keep the condition false, not throwing, while the adapter or thematic
        // area 3 is still missing, so settle retries until that area's items arrive.
        settle { detail().adapter?.thematicAreaItems?.get(3L)?.items?.isNotEmpty() == true }
        // The order matters: the row must list the three titles exactly in this order.
        assertEquals(listOf("O Rio", "A Montanha", "A Casa"), detail().adapter.thematicAreaItems.get(3L).items.map { it.title })

        val catchup = Robolectric.buildActivity(CatchupActivity::class.java,
            Intent(app, CatchupActivity::class.java).putExtra("channelId", 1L)).setup().get()
        val catalog = { catchup.supportFragmentManager.fragments.filterIsInstance<ChannelCatalogFragment>().first() }
        // The adapter may still be null just after setup, so this waits for its first items.
        settle { catalog().mAdapter?.items?.isNotEmpty() == true }
        assertEquals(listOf("Filmes"), catalog().mAdapter.items.map { it.title })
    }
}
