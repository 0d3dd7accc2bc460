package app.data.async.state

/**
 * Neither key nor value is checked for null.
 */
class KeyValueState(val key: String?, val value: String?) : PinOutcome()
