/*
 * Holds mutable quantity, product id, price and currency for an in-app purchase, with a
 * hand-written toString.
 */
package app.analytics.purchase

data class PurchaseInAppData(
    var quantity: Int,
    var productId: String?,
    var productPrice: Float,
    var currency: String?
) {
    override fun toString(): String {
        return "AnalyticsPurchaseInAppData(quantity=$quantity, productId=$productId, productPrice=$productPrice, currency=$currency)"
    }
}
