/*
 * Outcome of a purchase check: permitted, blocked, or failed with a message.
 */
package app.imagedownload

sealed class PurchaseCheckResult(val message: String? = null)  {
    object Permitted: PurchaseCheckResult()
    class Failure(message: String): PurchaseCheckResult(message)
    object Blocked: PurchaseCheckResult()
}
