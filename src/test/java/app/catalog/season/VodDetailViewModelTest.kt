/*
 * Checks that VodDetailViewModel's purchase load yields PinRequiredState at first and a
 * MoviePurchaseViewState with the movie's title once setPinRequired has been called for the
 * purchase-control PIN type. initDependencies starts the Koin graph on the Robolectric
 * application, and the user store taken from Koin is driven directly. Each load's result is read
 * by polling purchaseState. tearDown must run after every test so that the next one can initialise
 * the graph again.
 */
package app.catalog.season

import android.app.Application
import app.testing.waitFor
import app.user.content.UserManagerImpl
import app.user.content.UserStore
import app.vod.detail.PurchaseViewState
import arrow.core.None
import com.melvero.mca.go.utils.initDependencies
import com.melvero.mca.gvpclient.model.PinStatus
import com.melvero.mca.gvpclient.model.PricingModel
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.type.PinType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J13/J31: the detail's buy button opens the purchase only once the user's purchase PIN is set. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VodDetailViewModelTest {

    @After
    fun tearDown() {
        // Koin's global context can hold one started application, so it is stopped here before the
        // next test's initDependencies starts a new one.
        stopKoin()
        // As a new process would: the next start loads ModuleRegistry's modules again.
        app.aura.profile.InitGuard.initialized = false
    }

    @Test
    fun purchaseAsksForThePurchasePinUntilItIsSet() {
        val app = RuntimeEnvironment.getApplication()
        app.initDependencies()
        // The cast reaches setUser and setPinRequired, which the test uses to set the PIN state.
        val users = GlobalContext.get().koin.get<UserStore>() as UserManagerImpl
        // The user's one pin status has the purchase-control type.
        users.setUser(User().apply { pinStatus = listOf(PinStatus().apply { type = PinType.PURCHASECONTROL.value() }) })
        val model = VodDetailViewModel(app, None, "", "")
        // Only pid and title are filled and every other field is null; the title is what the last
        // assertion reads back from the purchase state.
        val movie = BFFVoDItem(pid = "MOV2", title = "A Montanha", availableFrom = null, availableUntil = null, releaseDate = null,
            distributor = null, producer = null, ageRating = null, pricings = null, tags = null, subscriptions = null, image = null,
            rights = null, playback = null, seasons = null, relevantSeason = null, mileMexUrl = null)

        model.productPurchaseLoad(movie, PricingModel())
        // The first load runs before setPinRequired, so the PIN is asked for.
        assertEquals(PurchaseViewState.PinRequiredState, settle(model))

        users.setPinRequired(true, PinType.PURCHASECONTROL)
        // Clearing the state stops the stale PinRequiredState from being read as the second load's
        // result.
        model.mutablePurchaseState.value = null
        model.productPurchaseLoad(movie, PricingModel())
        assertEquals("A Montanha", (settle(model) as PurchaseViewState.MoviePurchaseViewState).title)
    }

    private fun settle(model: VodDetailViewModel): PurchaseViewState? {
        // waitFor polls the LiveData's current value, so settle returns whatever state the last
        // load left.
        return waitFor { model.purchaseState.value }
    }
}
