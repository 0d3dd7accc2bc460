/*
 * Base for results carrying an optional id, name, time and description.
 */
package app.imagedownload

abstract class ItemInfo(val id: Int? = 0,
                    val name: String? = null,
                    val timeMillis: Long = 0,
                    val description: String ="")
