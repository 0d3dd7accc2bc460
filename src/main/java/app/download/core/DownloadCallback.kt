/*
 * Lets the holder of download items expose its list and react to adds, updates and lifecycle
 * changes.
 */
package app.download.core

interface DownloadCallback<T> {
    fun getItems(): List<T>
    fun onAdd(element: T)
    fun onUpdate(element: T)
    fun onUpdate(id: Long)
    fun onStart(assetId: Long)
    fun onFinish(assetId: Long)
    fun onRemove(assetId: Long, removeLicence: Boolean = true)
}
