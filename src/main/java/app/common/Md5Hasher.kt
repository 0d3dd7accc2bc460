package app.common

import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object Md5Hasher {
    /**
     * Returns the MD5 digest of [p] as a 32-digit lowercase hex string.
     */
    @JvmStatic
    fun md5(p: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        md5.update(StandardCharsets.UTF_8.encode(p))
        // Signum 1 keeps the digest positive, and %032x restores the leading zeros that BigInteger
        // drops.
        return String.format("%032x", BigInteger(1, md5.digest()))
    }
}
