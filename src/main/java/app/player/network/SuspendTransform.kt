/*
 * A generic suspending conversion from a value of T to R.
 */
package app.player.network

interface SuspendTransform<T, R> {
    suspend fun transform(value: T): R
}
