/*
 * Callback that reports a chosen date in milliseconds, with two behaviour flags.
 */
package epg.dayselector.listener;

public interface OnDateSelectedListener {
    void onDateSelected(long dateMs, boolean updateViewpager, boolean showError);
}
