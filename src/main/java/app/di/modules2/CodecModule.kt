/*
 * Registers in Koin, each under its own qualifier, singleton function values for Base64, URL
 * encoding, HMAC-SHA1 signing and nonce creation, plus a silent default logger. Callers fetch a
 * function by its qualifier, since two of them share one type.
 */
package app.di.modules2

import android.util.Base64
import app.gvp.util.randomAlphanumeric
import e.g.a.c.logging.Logger2
import e.g.a.c.logging.SilentLogger
import arrow.core.Either
import com.melvero.mca.gvpclient.request.bff.auth.hmacSha1SignatureAsString
import org.koin.core.KoinComponent
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import java.net.URLEncoder
import kotlin.text.Charsets

object CodecModule : ModuleProvider, KoinComponent {

    /**
     * Without qualifiers Koin could not tell apart the two (String) -> String definitions.
     */
    val BASE64_ENCODE = named("NAMED_BASE64_ENCODE")
    val BASE64_DECODE = named("NAMED_BASE64_DECODE")
    val URL_ENCODE = named("NAMED_URL_ENCODE")
    val HMAC_SHA1_SIGN = named("NAMED_HMACSHA1_SIGN")
    val NONCE = named("NAMED_NONCE")

    // Registers the encoding, signing and nonce helpers as singletons
    override fun module(): Module = module {

        // NO_WRAP yields a single line with no trailing newline.
        single<(ByteArray) -> String>(BASE64_ENCODE) {
            { byteArray: ByteArray ->
                Base64.encodeToString(byteArray, Base64.NO_WRAP)
            }
        }

        // Invalid Base64 throws IllegalArgumentException; the decoded bytes are read as UTF-8.
        single<(String) -> String>(BASE64_DECODE) {
            { text: String ->
                String(Base64.decode(text, Base64.NO_WRAP), Charsets.UTF_8)
            }
        }

        // Form encoding: a space becomes + rather than %20.
        single<(String) -> String>(URL_ENCODE) {
            { text: String ->
                URLEncoder.encode(text, Charsets.UTF_8.name())
            }
        }

        single<(String, String) -> Either<Throwable, String>>(HMAC_SHA1_SIGN) {
            { text: String, key: String ->
                hmacSha1SignatureAsString(text, key)
            }
        }

        single<(Int) -> String>(NONCE) {
            { size: Int ->
                randomAlphanumeric(size)
            }
        }

        // Unqualified, so a plain Logger2 lookup gets the silent instance.
        single {
            SilentLogger.instance as Logger2
        }
    }
}
