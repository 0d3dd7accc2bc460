package app.cover.adapter;

import java.util.List;

/**
 * Reports the visible position range and the ids of the items shown in it.
 */
public interface VisibleRangeListener {

	/**
	 * @param firstVisiblePosition the first visible position
	 * @param lastVisiblePosition  the last visible position
	 */
	void onRangeChanged(int firstVisiblePosition, int lastVisiblePosition);

	/**
	 * @return the ids of the visible items
	 */
	List<Long> getVisibleIds();
}
