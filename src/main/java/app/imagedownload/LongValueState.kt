package app.imagedownload

/**
 * Wraps the given long as the state's only value.
 */
class LongValueState(value: Long) : TagResult(value)
