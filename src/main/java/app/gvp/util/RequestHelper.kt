/*
 * Adapts GVP client calls to Kotlin lambdas and coroutines. The two execute functions wrap lambdas
 * in a GVPRequestListener that forwards the failure or success unchanged to GvpSessionManager. The
 * two load functions launch on the main scope from Koin, run the block on the IO context from
 * Koin, then report the outcome back on the main scope's context. resumeIfActive guards resuming a
 * cancellable continuation.
 */
package app.gvp.util

import org.koin.java.KoinJavaComponent
import arrow.core.Either
import com.melvero.mca.gvpclient.model.list.GVPPaginatedList
import com.melvero.mca.gvpclient.request.GVPPaginatedRequest
import com.melvero.mca.gvpclient.request.GVPRequest
import com.melvero.mca.gvpclient.request.GVPRequestListener
import app.aura.profile.ConfigListener
import app.aura.profile.GvpSessionManager
import app.aura.profile.ValueCallback
import app.di.modules2.CoroutineModule
import app.gvp.error.GvpError
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * GvpSessionManager.executeRequest takes the listener before cacheTime, while executePaginated
 * takes cacheTime first; keep the argument order when editing.
 */
fun <T, R: GVPRequest<T>> executeRequest(
    request: R,
    cacheTime: Long,
    onFailure: (error: GvpError) -> Unit,
    onSuccess: (T) -> Unit
) {
    GvpSessionManager.executeRequest(request, object: GVPRequestListener<T>() {
        override fun onGvpRequestFailure(error: GvpError) {
            onFailure(error)
        }

        override fun onGvpRequestSuccess(p0: T) {
            onSuccess(p0)
        }
    }, cacheTime)
}

/**
 * cacheTime defaults to 0 and isForwardRequesting to true; both are passed straight to
 * executePaginated.
 */
fun <T> executePaginatedRequest(
    request: GVPPaginatedRequest,
    cacheTime: Long = 0L,
    isForwardRequesting: Boolean = true,
    onFailure: (error: GvpError) -> Unit,
    onSuccess: (GVPPaginatedList<T>) -> Unit
) {
    GvpSessionManager.executePaginated(
        request,
        cacheTime,
        isForwardRequesting,
        object: GVPRequestListener<GVPPaginatedList<T>>() {
            override fun onGvpRequestFailure(error: GvpError) {
                onFailure(error)
            }

            override fun onGvpRequestSuccess(response: GVPPaginatedList<T>) {
                onSuccess(response)
            }
        })
}

// Runs block in the injected coroutine context from the injected scope and reports the Either to listener.
fun <T> loadEither(
    block: suspend () -> Either<GvpError, T>,
    listener: ConfigListener<T>
) {
    val koin = KoinJavaComponent.getKoin()
    val mainScope: CoroutineScope = koin.rootScope.get<CoroutineScope>(CoroutineScope::class, CoroutineModule.mainScopeQualifier, null)
    // The listener call runs after withContext returns, so it runs on the main scope's context,
    // not on the IO context.
    mainScope.launch {
        // The IO context is looked up inside the coroutine on each call; an exception thrown by
        // block is not turned into a Left and propagates out of the launched coroutine.
        val ioContext: CoroutineContext =
            KoinJavaComponent.getKoin().rootScope.get<CoroutineContext>(CoroutineContext::class, CoroutineModule.ioDispatcherQualifier, null)
        val either = withContext(ioContext) {
            block()
        }
        // In this Either API, Left carries the error in a and Right carries the value in b.
        when (either) {
            is Either.Left -> listener.onFailure(either.a)
            is Either.Right -> listener.onSuccess(either.b)
        }
    }
}

// Runs block in the injected coroutine context from the injected scope and passes the value to listener, if any.
fun <T> loadResult(
    block: suspend () -> T,
    listener: ValueCallback<T>?
) {
    val koin = KoinJavaComponent.getKoin()
    val mainScope: CoroutineScope = koin.rootScope.get<CoroutineScope>(CoroutineScope::class, CoroutineModule.mainScopeQualifier, null)
    mainScope.launch {
        val ioContext: CoroutineContext =
            KoinJavaComponent.getKoin().rootScope.get<CoroutineContext>(CoroutineContext::class, CoroutineModule.ioDispatcherQualifier, null)
        val value = withContext(ioContext) {
            block()
        }
        // With a null listener the block still runs and its value is dropped.
        listener?.onValue(value)
    }
}

fun <T> resumeIfActive(continuation: CancellableContinuation<T>, value: T) {
    // isActive turns false once the continuation is resumed or cancelled, so a later value is
    // dropped rather than resuming twice, which throws IllegalStateException.
    if (continuation.isActive) {
        continuation.resume(value)
    }
}
