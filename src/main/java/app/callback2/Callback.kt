package app.callback2

/**
 * A callback interface whose methods all default to no-ops.
 */
interface Callback {

    /**
     * @param progress a tag describing the current progress
     */
    fun onProgress(progress: String?) {}

    /**
     * @param result a tag indicating the result
     */
    fun onComplete(result: String?) {}

    /**
     * @param error a string describing the error.
     */
    fun onError(error: String?) {}

    /**
     * @param state the state that has changed.
     */
    fun onStateChanged(state: String?) {}
}
