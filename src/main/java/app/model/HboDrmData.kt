/*
 * Carries operator and country, plus a key id that defaults to null and can be set after
 * construction.
 */
package app.model

data class HboDrmData @JvmOverloads constructor(val operator: String?, val country: String?, var keyId: String? = null)
