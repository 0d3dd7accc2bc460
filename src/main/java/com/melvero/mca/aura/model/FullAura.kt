package com.melvero.mca.aura.model

/**
 * Holds one mutable voice flag, which is false unless set otherwise.
 */
data class FullAura(var voice: Boolean = false)
