/*
 * Shows a recording status icon, or hides the view when there is nothing to show. The LiveSchedule
 * overload hands its pvrSchedule to the PVRRecordingSchedule overload. That overload chooses the
 * series icon for series schedules and the single-recording icon otherwise. setConflictedImage
 * shows a warning icon only for conflicted schedules. Every branch sets visibility explicitly, so
 * a reused view keeps no earlier state.
 */
package com.melvero.mca.go.common.widgets.images

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.tid.enjoy.R

class PVRImageView : ImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun setRecordingImage(liveSchedule: LiveSchedule?) {
        if (liveSchedule != null) {
            // Whatever pvrSchedule holds, null or not, is handled by the overload below.
            setRecordingImage(liveSchedule.pvrSchedule)
        } else {
            visibility = View.GONE
        }
    }

    fun setRecordingImage(pvrSchedule: PVRRecordingSchedule?) {

        if (pvrSchedule == null) {
            visibility = View.GONE
        } else if (pvrSchedule.isRecordingScheduleSerieType()) {
            setImageResource(R.drawable.ic_series_recording)
            visibility = View.VISIBLE
        } else {
            setImageResource(R.drawable.ic_recording)
            visibility = View.VISIBLE
        }
    }

    /**
     * Used separately from setRecordingImage, so the same view can show either the recording
     * status or the conflict warning.
     */
    fun setConflictedImage(pvrSchedule: PVRRecordingSchedule?) {
        if (pvrSchedule == null) {
            visibility = View.GONE
        } else if (pvrSchedule.conflicted) {
            setImageResource(R.drawable.ic_warning)
            visibility = View.VISIBLE
        } else {
            // A schedule that exists but is not conflicted hides the view, the same as null.
            visibility = View.GONE
        }
    }
}
