/*
 * Decides whether a purchase may go ahead by loading the current user from the Koin-provided
 * UserStore and checking the purchase-control PIN state. The callback-based listener is wrapped in
 * a suspending call that ends with a PurchaseCheckResult.
 */
package app.imagedownload

import android.util.Log
import app.gvp.error.GvpError
import app.resume.listeners.UserListener
import app.user.content.UserStore
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.type.PinType
import org.koin.core.KoinComponent
import org.koin.core.get
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PurchasePinCheckUseCase: ProviderFunction, KoinComponent {

    companion object {
        private val TAG = PurchasePinCheckUseCase::class.java.simpleName
    }

    /**
     * Registers a listener on the UserStore and suspends until it reports either an error or a
     * loaded user.
     */
    override suspend operator fun invoke(): PurchaseCheckResult =
        suspendCoroutine{ continuation ->
            get<UserStore>()
                    .addListener(object : UserListener {
                        override fun onError(exception: GvpError) {
                            // Load errors become Failure with the error's localized message.
                            continuation.resume(PurchaseCheckResult.Failure(exception.localizedMessage))
                        }

                        override fun onUserLoaded(user: User?) {
                            Log.v(TAG, "[executePurchase.onGetUserSuccess] user[$user]")
                            Log.v(TAG, "[executePurchase.onGetUserSuccess] isEnabled - ${user?.isEnabled(PinType.PURCHASECONTROL)}")
                            Log.v(TAG, "[executePurchase.onGetUserSuccess] isFirstUse - ${user?.isFirstUse(PinType.PURCHASECONTROL)}")
                            // Blocked when there is no user, when the purchase-control PIN is not
                            // enabled, or when it is still at first use. For example, an enabled
                            // PIN that is past first use gives Permitted.
                            val result = if (user == null || !user.isEnabled(PinType.PURCHASECONTROL) || user.isFirstUse(PinType.PURCHASECONTROL)) {
                                PurchaseCheckResult.Blocked
                            } else {
                                PurchaseCheckResult.Permitted
                            }
                            continuation.resume(result)
                        }
                    })
        }
}
