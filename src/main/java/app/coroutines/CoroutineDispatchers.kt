/*
 * Exposes the coroutine IO and main dispatchers as lazily resolved contexts that callers can
 * share.
 */
package app.coroutines

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

object CoroutineDispatchers {

    val ioDispatcher: CoroutineContext by lazy { Dispatchers.IO }

    val mainDispatcher: CoroutineContext by lazy { Dispatchers.Main }
}
