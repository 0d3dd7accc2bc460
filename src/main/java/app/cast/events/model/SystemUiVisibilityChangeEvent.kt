package app.cast.events.model

/** The system bars' visibility flags, as the VOD player reads them from EventBus. */
class SystemUiVisibilityChangeEvent(val visibility: Int)
