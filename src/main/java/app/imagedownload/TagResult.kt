/*
 * Base result of a tag operation, carrying an optional item id.
 */
package app.imagedownload

sealed class TagResult(val id: Long? = null)
