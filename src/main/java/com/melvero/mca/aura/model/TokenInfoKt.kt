/*
 * Extension helpers that test a token's expiry date against the current time and build credential
 * strings with APIKEY or Bearer prefixes.
 */
@file:JvmName("TokenInfoKt")

package com.melvero.mca.aura.model

import java.util.Date

fun TokenInfo?.isValid(): Boolean {
    if (this == null) return false
    return expired!!.after(Date())
}
fun String.toApiKeyValue(): String {
    return "APIKEY $this"
}

fun TokenInfo.toTokenBearer(): String {
    return token.toTokenBearer()
}
fun String?.toTokenBearer(): String {
    return "Bearer $this"
}
