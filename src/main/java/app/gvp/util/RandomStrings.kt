package app.gvp.util

import app.di.provider.DependencyProvider
import app.di.modules2.CodecModule
import kotlin.random.Random

/**
 * For example, Pair("a", 1) with "=" gives "a=1".
 */
fun <T, U> joinPair(pair: Pair<T, U>, joinText: String): String =
    "${pair.first}$joinText${pair.second}"

/**
 * 26 + 26 + 10 = 62 characters.
 */
val alphanumericChars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
val random = Random

fun encodeString(value: String): String {
    val base64Encode: (ByteArray) -> String =
        DependencyProvider.getKoin().rootScope.get(Function1::class, CodecModule.base64EncodeQualifier(), null)
    // toByteArray uses UTF-8.
    return base64Encode(value.toByteArray())
}

fun decodeString(value: String): String {
    val urlDecode: (String) -> String =
        DependencyProvider.getKoin().rootScope.get(Function1::class, CodecModule.urlEncodeQualifier(), null)
    return urlDecode(value)
}

// Return an alphanumeric string of length kCharCount
fun randomAlphanumeric(kCharCount: Int): String =
    (1..kCharCount)
        .map { random.nextInt(alphanumericChars.size) }
        .map(alphanumericChars::get)
        .joinToString("")
