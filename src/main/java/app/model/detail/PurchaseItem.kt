/*
 * Holds a purchase's id and movie type, plus its mutable payment type, price and PIN; the price
 * defaults to null and the PIN to an empty string.
 */
package app.model.detail

import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.PaymentType

data class PurchaseItem(val id: Long,
                        val movieType: MovieType?,
                        var paymentType: PaymentType?,
                        var priceItem: PriceItem? = null,
                        var pin: String? = "")
