/*
 * Empty sealed base; Kotlin requires every subclass to live in this module and package.
 */
package app.content.state

sealed class PlaybackState {
}
