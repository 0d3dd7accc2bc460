/*
 * Anything that carries a string tag, read through the tag property.
 */
package app.download.state

interface TaggedItem {
    val tag: String
}
