package app.tv.client.core.player.cast.model.seekbar

/** Informative events of the player's seek bar and volume keys, posted through EventBus by CastEventBusPoster. */
class SeekStartEvent

class SeekEndEvent

class MuteToggleEvent

class VolumeUpEvent

class VolumeDownEvent

class VolumeUpdateEvent

class TrackSwitchEvent

class DetachEvent
