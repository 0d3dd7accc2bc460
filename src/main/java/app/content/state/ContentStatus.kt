/*
 * Sealed status type, with Unknown as a data-free singleton case.
 */
package app.content.state

sealed class ContentStatus {
    object Unknown : ContentStatus()
}
