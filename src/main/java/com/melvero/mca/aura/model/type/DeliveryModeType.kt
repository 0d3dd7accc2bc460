/*
 * Two delivery modes that have no wire value, only their constant names.
 */
package com.melvero.mca.aura.model.type

enum class DeliveryModeType {
    NORMAL,
    NOTIFICATION,
}
