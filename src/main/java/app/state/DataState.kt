/*
 * Generic state: nothing yet, a load pending, or Success holding a value.
 */
package app.state

sealed class DataState<T> {
    class Empty<T> : DataState<T>()
    class Pending<T> : DataState<T>()
    class Success<T>(val value: T) : DataState<T>()
}
