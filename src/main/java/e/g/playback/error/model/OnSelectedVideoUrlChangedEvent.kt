package e.g.playback.error.model

/**
 * This class represents the data content associated to the event
 * fired after the selected video url changed.
 */
data class OnSelectedVideoUrlChangedEvent(val index: Int, val videoUrl: String?, val isFirst : Boolean)
