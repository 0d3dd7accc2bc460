/*
 * Cancels a coroutine scope with no cause; kotlinx throws if the scope has no Job.
 */
package app.util.coroutine;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class ScopeUtils {

    public static final void cancelScope(CoroutineScope coroutineScope) {
        CoroutineScopeKt.cancel(coroutineScope, null);
    }
}
