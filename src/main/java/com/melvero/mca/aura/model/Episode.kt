/*
 * Holds an episode's id, number and title; number defaults to -1 when omitted.
 */
package com.melvero.mca.aura.model

data class Episode (val id: String?,
                    val number: Int = -1,
                    val title: String?)
