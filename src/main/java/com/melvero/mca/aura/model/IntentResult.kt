/*
 * Links an intent's id and name to a status result that may be null.
 */
package com.melvero.mca.aura.model

data class IntentResult(val id: String?,
                        val name: String?,
                        val status: StatusResult?)
