/*
 * Enumerates the possible Amazon flow states as a closed set of singletons.
 */
package app.amazon.state

sealed class AmazonState {

	object Idle : AmazonState()

	object Loading : AmazonState()

	object Ready : AmazonState()

	object Failed : AmazonState()

	object Cancelled : AmazonState()

	object Empty : AmazonState()
}
