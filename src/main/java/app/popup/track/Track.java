/*
 * Holds one popover entry: display title, optional subtitle value, TrackType, numeric id and
 * enabled flag. Every constructor sets enabled to true and fills the other fields through
 * initialize.
 */
package app.popup.track;

import app.popup.menu.TrackPopover.TrackType;

public class Track {
	public String title;
	public String subtitle;
	public TrackType type;
	public long id;
	public boolean enabled;
	
	public Track(TrackType type, long id, String name) {
		this.enabled = true;
		// The -1 is overwritten by initialize with the id argument.
		this.id = -1;
		initialize(type, id, name, null);
	}
	
	/**
	 * The action code becomes the id of a TYPE_DEFAULT track with no subtitle.
	 */
	public Track(int action, String title) {
		this.enabled = true;
		this.id = -1;
		initialize(TrackType.TYPE_DEFAULT, action, title, null);
	}
	
	/**
	 * value is stored as the subtitle, which TrackPopover.removeTrackByName matches against.
	 */
	public Track(TrackType type, long id, String name, String value) {
		this.enabled = true;
		this.id = -1;
		initialize(type, id, name, value);
	}
	
	public final void initialize(TrackType type, long id, String name, String value) {
		this.type = type;
		this.title = name;
		this.id = id;
		this.subtitle = value;
	}
	
	public String getTitle() {
		return title;
	}
	
	public TrackType getType() {
		return type;
	}
	
	public long getId() {
		return id;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
}
