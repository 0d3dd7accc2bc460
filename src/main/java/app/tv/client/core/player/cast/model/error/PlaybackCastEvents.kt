package app.tv.client.core.player.cast.model.error

/** Informative events of the playback's state, posted through EventBus by CastEventBusPoster. */
class SubtitleToggleEvent

class StatusSyncEvent

class HeartbeatEvent

class BufferUpdateEvent

class MetadataEvent
