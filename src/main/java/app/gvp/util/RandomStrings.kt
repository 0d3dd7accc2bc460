/*
 * Small string helpers: joining a Pair with a separator, base64-encoding and decoding through
 * functions fetched from the Koin root scope by CodecModule qualifier, random alphanumeric strings
 * and hex output.
 */
package app.gvp.util

import app.di.modules2.ModuleRegistry
import app.di.modules2.CodecModule
import kotlin.random.Random

fun <T, U> Pair<T, U>.joinPair(joinText: String): String =
    "${first}$joinText${second}"

/**
 * 62 characters: 26 lower case, 26 upper case, then 10 digits.
 */
val alphanumericChars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
val random = Random

/**
 * Fetches the encoder from Koin on every call, then encodes the string's UTF-8 bytes.
 */
fun String.encodeString(): String {
    val base64Encode: (ByteArray) -> String =
        ModuleRegistry.getKoin().rootScope.get(Function1::class, CodecModule.BASE64_ENCODE, null)
    return base64Encode(toByteArray())
}

fun String.decodeString(): String {
    val urlDecode: (String) -> String =
        ModuleRegistry.getKoin().rootScope.get(Function1::class, CodecModule.URL_ENCODE, null)
    return urlDecode(this)
}

// Return an alphanumeric string of length kCharCount
fun randomAlphanumeric(kCharCount: Int): String =
    (1..kCharCount)
        .map { random.nextInt(alphanumericChars.size) }
        .map(alphanumericChars::get)
        .joinToString("")

/**
 * Lower-case hex of the bytes, two digits each.
 */
fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
