/*
 * Named placeholder variants for covers and channel images, with no data attached.
 */
package app.ui.typography;

public enum CoverPlaceholder {
  NO_COVER_LIVEAREA_UPCOMING,
  NO_COVER_PORTRAIT,
  NO_COVER_LANDSCAPE,
  NO_CHANNEL_IMAGE,
  NO_COVER_EPG_UPCOMING,
  JUST_AIR_LANDSCAPE,
  NO_COVER_LIVE
}
