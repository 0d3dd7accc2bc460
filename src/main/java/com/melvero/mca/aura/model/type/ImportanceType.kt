/*
 * Three importance levels whose ordinal order runs from LOW to HIGH.
 */
package com.melvero.mca.aura.model.type

enum class ImportanceType {
    LOW,
    NORMAL,
    HIGH
}
