package com.melvero.mca.go.thematic.activities

import android.content.Intent
import app.browse.library.VodFragment
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.logIn
import app.testing.settle
import com.melvero.mca.go.thematic.models.ThematicExtras
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J11: signed in as the data file's user, the drawer's catalogue channel opens with its VOD tab listing the channel's items from the stand-in, and the filter form's order and its subscribed-only switch change the list. */
@RunWith(RobolectricTestRunner::class)
class ThematicActivityTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun vodTabListsTheChannelsItemsAndTheOrderFilterReordersThem() {
        val app = RuntimeEnvironment.getApplication()
        bindSpice()
        logIn()

        val screen = Robolectric.buildActivity(ThematicActivity::class.java,
            Intent(app, ThematicActivity::class.java).putExtra("extraTA", ThematicExtras.create(3L, -1))).setup().get()
        settle { tab(screen)?.mResultCount ?: -1 > 0 }
        assertEquals(listOf("O Rio", "A Montanha", "A Casa"), tab(screen)!!.mAdapter.items.map { it.title })

        // The filter form: another order chosen and submitted lists the channel again in that order.
        screen.sortAdapter.selectItem(2L, true)
        screen.onFilterSubmit()
        settle { tab(screen)?.mAdapter?.items?.firstOrNull()?.title == "A Casa" }
        assertEquals(listOf("A Casa", "A Montanha", "O Rio"), tab(screen)!!.mAdapter.items.map { it.title })

        // "Subscribed only" (the channel offers it, the user may filter): the list keeps what the user's packages hold,
        // then a footer for the rest of the channel.
        settle { screen.filterSwitch?.isShown == true }
        screen.filterSwitch.performClick()
        settle { (tab(screen)?.mAdapter?.items as List<*>?)?.size == 2 }
        assertEquals(listOf("O Rio"), (tab(screen)!!.mAdapter.items as List<*>).filterIsInstance<VoDItem>().map { it.title })
        assertEquals(2, tab(screen)!!.mAdapter.items.size)
    }

    private fun tab(screen: ThematicActivity) = screen.supportFragmentManager.fragments.filterIsInstance<VodFragment>().firstOrNull()
}
