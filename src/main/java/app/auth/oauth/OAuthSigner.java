/*
 * Signs OAuth 1.0 request parameters with HMAC-SHA1, using only a consumer key and secret.
 * signParameters adds the oauth fields to the caller's map and encodes the map into a query. It
 * builds a base string from the method, the encoded URI and that query, signs it with the secret
 * plus "&", and stores the result as oauth_signature in the same map. buildSignedQuery then turns
 * that map into a query string. The map is changed in place.
 */
package app.auth.oauth;

import android.util.Base64;

import app.gvp.util.ListStringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class to more easily sign a OAuth request
 */
public final class OAuthSigner {

	private static final SecureRandom NONCE_RANDOM = new SecureRandom();

	public static Map<String, String> signParameters(final Map<String, String> parameters, final String requestURI,
													 final String consumerKey, final String consumerSecret,
													 final long timestamp, final String method) {

		// The oauth fields go in before encoding, so they are part of the signed query. Keys the
		// caller already set with the same names are overwritten.
		parameters.putAll(createOAuthParams(consumerKey, timestamp));

		final String baseString = buildBaseString(method, requestURI, ListStringUtils.encodeQuery(parameters));
		// The key is the consumer secret plus an ampersand with nothing after it, so secret "abc"
		// gives key "abc&".
		final String signingKey = appendAmpersand(consumerSecret);

		String signedBaseString = null;
		try {
			signedBaseString = hmacSha1(baseString, signingKey);
		} catch (final InvalidKeyException e) {
			// signature stays null
		} catch (final UnsupportedEncodingException e) {
			// signature stays null
		}

		// If hmacSha1 threw, oauth_signature is stored as null.
		parameters.put("oauth_signature", signedBaseString);

		return parameters;
	}

	public static String buildSignedQuery(final Map<String, String> parameters, final String requestURI,
										  final String consumerKey, final String consumerSecret,
										  final long timestamp, final String method) {

		// The return value is not needed, because signParameters fills the same map in place.
		signParameters(parameters, requestURI, consumerKey, consumerSecret, timestamp, method);

		return ListStringUtils.toQueryString(parameters);
	}

	public static Map<String, String> createOAuthParams(final String consumerKey, final long timestamp) {
		final Map<String, String> oauthParams = new HashMap<>();

		oauthParams.put("oauth_consumer_key", consumerKey);
		// A fresh nonce is drawn on each call, so two signings with the same timestamp still
		// differ.
		oauthParams.put("oauth_nonce", generateNonce());
		oauthParams.put("oauth_signature_method", "HMAC-SHA1");
		oauthParams.put("oauth_version", "1.0");
		oauthParams.put("oauth_timestamp", String.valueOf(timestamp));

		return oauthParams;
	}

	public static String buildBaseString(final String method, final String requestURI, final String encodedParameters) {
		try {
			// Only the URI is percent-encoded here, so encodedParameters must already be encoded.
			// Returns null if the ASCII charset is unsupported.
			return method + "&" + URLEncoder.encode(requestURI, "ASCII") + "&" + encodedParameters;
		} catch (final UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String appendAmpersand(final String consumerSecret) {
		return consumerSecret + "&";
	}

	public static String hmacSha1(final String value, final String key) throws InvalidKeyException, UnsupportedEncodingException {

		try {
			final SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "HmacSHA1");
			final Mac mac = Mac.getInstance("HmacSHA1");

			mac.init(keySpec);

			final byte[] result = mac.doFinal(value.getBytes());

			// trim drops any trailing line break the encoder appends.
			return Base64.encodeToString(result, Base64.NO_CLOSE).trim();

		} catch (final NoSuchAlgorithmException e) {
			// HmacSHA1 not available
		}

		// Reached only when the HmacSHA1 algorithm is not available.
		return null;
	}

	/**
	 * Generates a oauth nonce string.
	 *
	 * @return nonce string.
	 */
	@Deprecated
	public static String generateNonce() {
		// Gives a decimal string from 0 to 999999998 with no padding, so its length varies.
		return "" + NONCE_RANDOM.nextInt(999999999);
	}

}
