/*
 * Pairs each preference constant with its string name, exposed as preferenceName.
 */
package com.melvero.mca.gvpclient.model

enum class UserPreferenceType(val preferenceName: String) {
    IS_AURA_FTU_COMPLETE("isAuraFTUcompleted")
}
