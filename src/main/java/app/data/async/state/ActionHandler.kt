package app.data.async.state

interface ActionHandler {
    fun attach(eventReporter: EventReporter)

    /**
     * Completes with a PinOutcome.
     */
    suspend operator fun invoke(): PinOutcome
}
