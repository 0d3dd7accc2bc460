/*
 * Reports free space on the external storage volume in megabytes, using StatFs on the external
 * storage directory.
 */
package app.storage

import android.os.Environment
import android.os.StatFs

object StorageInfo {
  fun getExternalAvailableMb() =
    getAvailableMb(getExternalPath())

  @Suppress("DEPRECATION")
  fun getExternalPath() =
    Environment.getExternalStorageDirectory().absolutePath

  fun getAvailableMb(path: String): Double {
    val stat = StatFs(path)
    val availableBytes = stat.availableBytes.toDouble()
    return bytesToMb(availableBytes)
  }

  /**
   * Divides by 1,048,576, so 524,288,000 bytes gives 500.0.
   */
  fun bytesToMb(bytes: Double) =
    (bytes.toDouble() / (1024 * 1024))

}
