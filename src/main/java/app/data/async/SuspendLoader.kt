/*
 * A loader called like a function that suspends until it yields a T.
 */
package app.data.async

interface SuspendLoader<T> {
    suspend operator fun invoke(): T
}
