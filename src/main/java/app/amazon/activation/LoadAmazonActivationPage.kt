/*
 * Holds one nullable URL string as an immutable value with data-class equality.
 */
package app.amazon.activation

data class LoadAmazonActivationPage(val amazonUrl: String?)
