/*
 * Starts a purchase for a PurchaseItem and turns the callback-based session and request APIs into
 * one suspending call. A trusted-device sign-in must succeed first. Only then is a
 * CreatePurchaseRequest built and executed with that session. Every outcome comes back as an
 * ItemInfo subtype. Sign-in errors and request errors become numbered items carrying the error
 * code and message. A successful purchase becomes a LongIdTitleItem holding the expiration date
 * and transaction id.
 */
package app.imagedownload

import android.content.Context
import android.util.Log
import app.aura.profile.GvpSession
import app.aura.profile.GvpSessionManager
import app.aura.profile.SessionListener
import app.gvp.error.GvpError
import app.model.detail.PurchaseItem
import app.tags.cache.UserTagManager
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType
import com.melvero.mca.gvpclient.request.GVPRequestListener
import com.melvero.mca.gvpclient.request.uniapi.purchase.CreatePurchaseRequest
import org.koin.core.KoinComponent
import org.koin.core.get
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PurchaseInitUseCase: ItemResolver, KoinComponent {

    companion object {
        private val TAG = PurchasePinCheckUseCase::class.java.simpleName
    }

    /**
     * Suspends until one of the listener callbacks below resumes the continuation, so the caller
     * gets exactly the ItemInfo that callback builds.
     */
    override suspend operator fun invoke(item: PurchaseItem): ItemInfo =
        suspendCoroutine{ continuation ->
            Log.v(TAG, "[invoke] bffPurchase:$item")

            GvpSessionManager.signInTrustedDevice(
                    get<Context>(),
                    object : SessionListener {
                        // A failed sign-in ends the call here, and no purchase request is sent.
                        override fun onSessionError(exception: GvpError) {
                            continuation.resume(NumberedTitleItem(exception.code, exception.localizedMessage))
                        }

                        override fun onSessionReady(session: GvpSession) {
                            val type = ProductType.fromMovieType(item.movieType)
                            val purchaseItem = item.priceItem
                            // When the item has no priceItem, 0 is sent as the price id.
                            val request = CreatePurchaseRequest(
                                    session,
                                    item.id,
                                    purchaseItem?.id ?: 0,
                                    item.paymentType,
                                    type,
                                    item.pin)

                            GvpSessionManager.executeRequest(request, object : GVPRequestListener<PurchaseResponse>() {
                                override fun onGvpRequestFailure(exception: GvpError) {
                                    val code = exception.code
                                    // Error codes are mapped by payment type. For SIA, code 255 or
                                    // 270 yields a NumberedTitleItem and any other code a
                                    // NumberedLabelItem. For other payment types, codes 128, 85,
                                    // 62 and 87 yield a NumberedNameItem and the rest a
                                    // NumberedTitleItem.
                                    if (item.paymentType == PaymentType.SIA) {
                                        if (code == 255 || code == 270) {
                                            continuation.resume(NumberedTitleItem(code, exception.localizedMessage))
                                        } else {
                                            continuation.resume(NumberedLabelItem(code, exception.localizedMessage))
                                        }
                                    } else {
                                        if (code == 128 || code == 85 || code == 62 || code == 87) {
                                            continuation.resume(NumberedNameItem(code, exception.localizedMessage))
                                        } else {
                                            continuation.resume(NumberedTitleItem(code, exception.localizedMessage))
                                        }
                                    }
                                }

                                override fun onGvpRequestSuccess(response: PurchaseResponse?) {
                                    // The rights timestamp is reset before resuming, so the reset
                                    // has run before the caller continues.
                                    UserTagManager.resetRightsTimestamp()
                                    // A null response or null fields fall back to 0 for the
                                    // expiration date and an empty transaction id.
                                    continuation.resume(LongIdTitleItem(
                                            response?.product?.canWatch?.expirationDate ?: 0,
                                            response?.transactionID ?: ""
                                    ))
                                }
                            })
                        }
                    })
        }

}
