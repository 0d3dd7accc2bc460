package app.imagedownload

/**
 * Holds the given long as the state's only value.
 */
class LongStateValue(value: Long) : TagResult(value)
