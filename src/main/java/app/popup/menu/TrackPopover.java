/*
 * Shows a popover list of selectable tracks grouped under optional headers, keeping one
 * highlighted track per TrackType. addHeader and addTrack append to both the tracks list and
 * tracksContainer, with headers stored as null. That keeps a track's list index equal to its row
 * index for highlightItem. Tapping a row selects it and notifies the ActionListener. For enabled
 * tracks it also marks the dismissal as a tap before closing.
 */
package app.popup.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tid.enjoy.R;

import java.util.ArrayList;
import java.util.List;

import app.popup.track.Track;

public class TrackPopover extends PopoverBase{

	public ActionListener listener;
	
	public List<Track> tracks;
	public Track subtitleTrack = null;
	public Track audioTrack = null;
	public Track qualityTrack = null;
	public Track defaultTrack = null;
	/**
	 * -1 keeps the layout's text size; any other value is applied in pixels to rows added
	 * afterwards.
	 */
	public float textSize = -1;
	
	public TrackPopover(Context context) {
		super(context);
		tracks = new ArrayList<Track>();
	}
	
	/**
	 * Unhighlights the previously selected track of the same type and records the new one. Lookup
	 * uses indexOf, and Track does not override equals, so matching is by identity. TYPE_UNKNOWN
	 * tracks are never recorded and never unhighlight another row.
	 */
	public void selectTrack(Track track) {
		
		int toRemove = -1;
		
		//Unselect current subtitle
		if ( track.getType() == TrackType.TYPE_SUBTITLE ) {
			if(subtitleTrack!=null)
				toRemove = tracks.indexOf(subtitleTrack);
			subtitleTrack = track; //Track current selection.
			
		//Unselect current audio
		} else if ( track.getType() == TrackType.TYPE_AUDIO ) {
			if(audioTrack!=null)
				toRemove = tracks.indexOf(audioTrack);
			audioTrack = track; //Track current selection.
			
		//Unselect current quality
		} else if ( track.getType() == TrackType.TYPE_QUALITY ) {
			if(qualityTrack!=null)
				toRemove = tracks.indexOf(qualityTrack);
			qualityTrack = track; //Track current selection.
			
		} else if ( track.getType() == TrackType.TYPE_DEFAULT ) {
			if(defaultTrack!=null)
				toRemove = tracks.indexOf(defaultTrack);
			defaultTrack = track; //Track current selection.
			
		}

		//Remove selection in UI
		if ( toRemove != -1 ) {
			unhighlightItem(toRemove);
		}
		
		//Set this track as highlighted in the UI
		int toHighlight = tracks.indexOf(track);
		
		if(toHighlight != -1)
			highlightItem(toHighlight);
	}
	
	/**
	 * Counts only tracks and skips the null entries that headers add.
	 */
	public int getTrackCount() {
		int count = 0;
		for (Track track : tracks) {
			if(track!=null) count++;
		}
		return count;
	}
	
	public void clearTracks() {
		if(tracks!=null) 
			tracks.clear();
		if(tracksContainer!=null)
			tracksContainer.removeAllViews();
	}
	
	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
	
	public void setTextSize(float size) {
		textSize = size;
	}

	public void setCloseOnSelect(boolean closeOnSelect) {
		//do nothing
	}
	
	/**
	 * Rows start with the check icon hidden; selectTrack shows it.
	 */
	public void addTrack(final Track track) {
		tracks.add(track);
		String title = track.getTitle();
		
		View container = inflater.inflate(R.layout.item_action_popover, null);
		((ImageView)container.findViewById(R.id.icon_popover)).setVisibility(View.INVISIBLE);
		TextView text = (TextView) container.findViewById(R.id.title_action_popover);
		if(textSize!=-1)
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		if ( title != null ) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTrack(track);
				if(listener!=null)
					listener.onAction(TrackPopover.this, track);
				// Disabled tracks still update the selection and notify the listener, but they
				// leave the popover open.
				if(track.isEnabled()) {
					// Flagging the dismissal as a tap keeps onDismiss from also calling the
					// DismissListener.
					dismissedByTouch = true;
					dismiss();
				}
			}
		};
		
		container.setOnClickListener(clickListener);
		container.setFocusable(true);
		container.setClickable(true);
		
		tracksContainer.addView(container);
	}
	
	/**
	 * Selects, rather than removes, every track of the given type with this id; with several
	 * matches the last one ends up highlighted.
	 */
	public void removeTrackById(long id, TrackType type) {
		for (Track track : tracks) {
			if(track!=null && track.getType() == type && track.getId() == id)
				selectTrack(track);
		}
	}
	
	/**
	 * Compares the name with each track's subtitle (the value argument of Track), ignoring case,
	 * and selects each match.
	 */
	public void removeTrackByName(String name, TrackType type) {
		for (Track track : tracks) {
			if(track!=null && track.getType() == type && track.getSubtitle().equalsIgnoreCase(name))
				selectTrack(track);
		}
	}
	
	public void addHeader(String title) {
		// The null placeholder keeps list indices aligned with tracksContainer rows.
		tracks.add(null);
		View container = inflater.inflate(R.layout.item_header_popover, null);
		TextView text = (TextView) container.findViewById(R.id.text_header_popover);
		
		if ( title != null ) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		tracksContainer.addView(container);
	}
	
	public interface ActionListener {
		void onAction(TrackPopover source, Track track);
	}
	
	
	public enum TrackType {
		TYPE_UNKNOWN,
		TYPE_SUBTITLE,
		TYPE_AUDIO,
		TYPE_QUALITY,
		TYPE_DEFAULT
	}
}
