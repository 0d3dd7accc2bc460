/*
 * Immutable data holder for a numeric id and an optional key.
 */
package e.g.a.b.cast.config

data class CastConfigurationItem(
        val id: Long,
        val key: String?
)
