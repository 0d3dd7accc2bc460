/*
 * Requests a token for one channel from a token endpoint and reports the result through two
 * callbacks. An empty API key fails at once without a network call. Otherwise the request is
 * enqueued, and only a successful response passes its body to onTokenReceived; every other path
 * calls onTokenFailed.
 */
package app.conversation

import app.callback.ResponseCallback
import e.g.a.a.c.logging.Logger2
import api.client.BotApiClient
import com.melvero.mca.aura.api.TokensApi
import com.melvero.mca.aura.model.TokenInfo
import com.melvero.mca.aura.model.toApiKeyValue
import retrofit2.Response

/**
 * This class performs operations for token generation and management
 */
class TokenHandler (
		private val mChannelId: String,
		private val apikey: String,
		endPointToken: String
) {

	private val api = BotApiClient(endPointToken).createService(TokensApi::class.java)

	/**
	 * Requests a valid token to the api registered in constructor
	 */
	fun generateValidToken(
			onTokenReceived: (tokenInfo: TokenInfo) -> Unit?,
			onTokenFailed: () -> Unit?) {

		if (apikey.isNotEmpty())
			api.getToken(
					mChannelId,
					apikey.toApiKeyValue()
			).enqueue(
					object : ResponseCallback<TokenInfo>() {
						override fun handleResponse(response: Response<TokenInfo>?) {

							// With no response or no error body, strBody stays null, and the
							// failure is still reported.
							val strBody = response?.errorBody()?.string()
							Logger2.error("TokenHandler","[generateValidToken.onFailure] $strBody")
							onTokenFailed()
						}

						override fun onSuccess(response: Response<TokenInfo>) {

							Logger2.debug("TokenHandler","[onSuccess.onFailure] ${response.isSuccessful}")

							// A non-success HTTP status goes to onTokenFailed.
							if (response.isSuccessful) {
								onTokenReceived(response.body()!!)
							} else {
								onTokenFailed()
							}
						}
					})
		else {
			Logger2.error("TokenHandler","[generateValidToken.onFailure] apikey is not valid: $apikey")
			onTokenFailed()
		}
	}

	companion object
}
