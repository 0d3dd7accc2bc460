/*
 * Manages the on-disk download folders: it resolves the base path, creates and recursively deletes
 * item folders, checks for files and builds manifest paths.
 */
package app.download.files

import android.content.Context
import app.model.vod.VodPlayableItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

object FileUtils {
    private val TAG = FileUtils::class.java.simpleName
    /**
     * Kept between calls: stays "/" until a mounted external storage with a non-null app directory
     * is found, and is otherwise left at its last value.
     */
    private var downloadPath = "/"

    fun getDownloadPath(context: Context): String {
        if (android.os.Environment.getExternalStorageState() == android.os.Environment.MEDIA_MOUNTED) {
            val cacheLocalDir = context.applicationContext.getExternalFilesDir(null)
            if (cacheLocalDir != null) {
                // The trailing slash lets buildManifestPath append directly: for item id 42 this
                // gives ".../downloads/42/42_DASH.manifest".
                downloadPath = cacheLocalDir.absolutePath + "/downloads/"
            }
        }
        val logMessage = "[getDownloadPath]$downloadPath"
        return downloadPath
    }

    fun createFolder(path: String, folderName: String): File {
        val downloadFolder = File(path, folderName)
        val logMessage = "[createFolder]$downloadPath"
        // The result of mkdirs is not checked, so the File is returned even if the folder could
        // not be made.
        downloadFolder.mkdirs()
        return downloadFolder
    }

    /**
     * Function to remove downloaded files
     */
    fun removeFolder(folderPath: String, folderName: String) {
        val logMessage = "[removeFolder] $folderPath"
        val folderToRemove = File(folderPath, folderName)
        if (folderToRemove.exists()) {
            // Deletion runs in a coroutine, so this returns before the files are gone.
            GlobalScope.launch {
                remove(folderToRemove)
            }
        }
    }

    private fun remove(file: File) {
        val removingMessage = "[remove] Removing: " + file.absolutePath
        // Children go first because File.delete does not remove a directory that still has
        // entries.
        if (file.isDirectory) {
            val files = file.listFiles()
            if (files != null) {
                for (f in files) {
                    remove(f)
                }
            }
        }
        val isDeleted = file.delete()
        val removedMessage = "[remove]: Removed ${file.absoluteFile} = $isDeleted"
    }

    fun fileExists(fileFullPath: String): Boolean {
        val file = File(fileFullPath)
        return file.exists()
    }

    /**
     * Item id as a string, used for the folder and manifest names
     */
    private fun getItemIdString(item: VodPlayableItem): String {
        return item.id.toString()
    }

    @Suppress("unused")
    fun buildManifestPath(item: VodPlayableItem, path: String): String {
        return "$path${getItemIdString(item)}/${getItemIdString(item)}_DASH.manifest"
    }
}
