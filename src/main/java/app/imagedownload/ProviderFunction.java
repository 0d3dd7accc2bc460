package app.imagedownload;

import kotlin.coroutines.Continuation;

public interface ProviderFunction {
    /**
     * Suspending with no input; yields a PurchaseCheckResult through the continuation.
     */
    Object invoke(Continuation<? super PurchaseCheckResult> continuation);
}
