package app.pvr.recording.source;

/**
 * Marker interface with no members; RecordingRepository implements it.
 */
public interface RecordingDataSource {}
