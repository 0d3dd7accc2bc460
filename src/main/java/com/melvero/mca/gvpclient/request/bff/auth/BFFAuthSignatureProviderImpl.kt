/*
 * Builds a signed authorization string for a request. sign gathers six parameters (consumer key,
 * nonce, method, timestamp, version, instance id) from functions supplied by Koin. It then asks
 * signBase for an HMAC of the method, url and sorted parameters, keyed with the consumer secret.
 * Finally toSignature joins the same six parameters plus the signature into one comma-separated
 * encoded string. The nonce and timestamp are fetched anew on each call, so the one list built
 * here must feed both the hash and the output.
 */
package com.melvero.mca.gvpclient.request.bff.auth

import app.di.modules2.CodecModule
import app.di.modules2.DeviceModule
import app.gvp.util.decodeString
import app.gvp.util.encodeString
import app.gvp.util.joinPair
import e.g.a.c.logging.SilentLogger
import arrow.core.Either
import com.google.api.client.repackaged.com.google.common.annotations.VisibleForTesting
import org.koin.core.KoinComponent
import org.koin.core.get

class BFFAuthSignatureProviderImpl : BFFAuthSignatureProvider, KoinComponent {


    companion object {
        private val TAG: String = BFFAuthSignatureProviderImpl::class.java.simpleName
    }

    override fun sign(data: BFFAuthHTTPData): Either<Throwable, String> {

        val oauthParams: List<Pair<String, String>> = run {
            val consumerId = DeviceModule.consumerKey

            val consumerKey: () -> String = get(consumerId)
            val consumerKeyPair = "consumer_key" to consumerKey.invoke()

            val nonce: (Int) -> String = get(CodecModule.NONCE)
            val nonceParameter = "nonce" to nonce(9)

            val signaturePair = "signature_method" to "HMAC-SHA1"

            val timeStamp: () -> Number = get(DeviceModule.currentTimestamp)
            // toLong drops any fraction, e.g. a timestamp of 1234.9 becomes "1234".
            val timeStampPair = "timestamp" to timeStamp.invoke().toLong().toString()

            val versionPair = "version" to "1.0"

            val instanceIdName =  DeviceModule.instanceId
            val instanceId: () -> String = get(instanceIdName)

            val instanceParameter = "instance_id" to instanceId.invoke()


            listOf(consumerKeyPair,
                    nonceParameter,
                    signaturePair,
                    timeStampPair,
                    versionPair,
                    instanceParameter
            )
        }

        val consumerSecretId = DeviceModule.consumerSecret
        val consumerSecret: () -> String = get(consumerSecretId)



        // A Left from hashing passes through unchanged; only a Right is turned into the final
        // string.
        return signBase(data, oauthParams, consumerSecret.invoke()).map {
            toSignature(oauthParams + ("signature" to it))
        }
    }

    @VisibleForTesting
    fun signBase(data: BFFAuthHTTPData, oauthParams: List<Pair<String, String>>, consumerSecret: String): Either<Throwable, String> {
        val orderedParams = sortedParameters(data, oauthParams)
        val beforeEncondedToSign = buildSignatureBase(data, orderedParams)
        SilentLogger.instance.debug(TAG, "$TAG.[sign] toSign[$beforeEncondedToSign]")
        val hmacSign: (String, String) -> Either<Throwable, String> = get(CodecModule.HMAC_SHA1_SIGN)
        val signed = hmacSign(beforeEncondedToSign, consumerSecret)

        return signed

    }

    /**
     * Only the six parameters and the signature are emitted here; the request's authParameters
     * enter the hash in signBase but not this string.
     */
    @VisibleForTesting
    fun toSignature(parameters: List<Pair<String, String>>) =
            parameters
                    .joinToString(separator = ",") { it.joinPair("=") }
                    .encodeString()

    /**
     * Turns the request's authParameters and the given parameters into key=value strings and sorts
     * the whole strings, so '=' takes part in the ordering: "a=1" sorts before "ab=0" because '='
     * is below 'b'.
     */
    @VisibleForTesting
    fun sortedParameters(data: BFFAuthHTTPData, oauthParams: List<Pair<String, String>>) =
            (data.authParameters.toList().map { it.joinPair("=") } +
                    oauthParams.map { it.joinPair("=") })
                    .sorted()

    /**
     * Joins method, decoded url and the decoded '&'-joined parameters with '&', e.g. GET, url u
     * and sorted [a=1, b=2] give "GET&u&a=1&b=2" when decoding leaves them as they are.
     */
    @VisibleForTesting
    fun buildSignatureBase(data: BFFAuthHTTPData, orderedParameters: List<String>) =
            listOf(data.httpMethod,
                    data.url.decodeString(),
                    orderedParameters
                            .joinToString("&")
                            .decodeString())
                    .joinToString("&")
}
