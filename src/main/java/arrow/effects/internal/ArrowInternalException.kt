/*
 * Unchecked exception whose message defaults to a fixed internal-error text.
 */
package arrow.effects.internal

internal class ArrowInternalException(
  override val message: String = "Arrow-kt internal error. Please let us know and create a ticket at https://github.com/arrow-kt/arrow/issues/new/choose"
) : RuntimeException(message)
