package app.imagedownload

interface ProviderFunction {
    /**
     * No input; yields a PurchaseCheckResult.
     */
    suspend operator fun invoke(): PurchaseCheckResult
}
