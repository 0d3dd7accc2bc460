package app.cast.events.model.ui

/** Taps on the player's controls and surface, the events the live and VOD players subscribe to on EventBus. */
class CloseButtonClickEvent

class PlayButtonClickEvent

class PlayLiveButtonClickEvent

class PlayerAreaClickEvent

class StopButtonClickEvent

class UserGestureEvent

class VolumeButtonClickEvent
