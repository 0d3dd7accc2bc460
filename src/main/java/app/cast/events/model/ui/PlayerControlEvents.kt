package app.cast.events.model.ui

/** The player's close and stop taps, the events the live and VOD players subscribe to on EventBus. */
class CloseButtonClickEvent

class StopButtonClickEvent
