package com.melvero.mca.go.common.widgets.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.ItemResumeData;
import com.melvero.mca.gvpclient.model.ResumeData;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.tid.enjoy.R;

/**
 * Shows a program's duration, a progress bar and, when the inflated layout has a text_resume_info
 * view, a label with the viewing state. Without that view it falls back to the simple mode, which
 * puts the progress into the duration text.
 */
public class ResumeLayout extends LinearLayout
{
	public DecoratorTextView resumeInfoText;
	public ProgramProgressBar progressBar;
	public DecoratorTextView resumeText;
	
	/**
	 * These labels are static, so all instances share them. Every construction reloads them from
	 * the newest context's resources.
	 */
	public static String minsLabel;
	public static String ofLabel;
	public static String completedLabel;
	public static String notStartedLabel;	
	public static String timeToCompleteLabel;
	
	public ResumeLayout(Context context)
	{
		super(context);
		initViews(context);
	}

	public ResumeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	public ResumeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void setProgress(int progress)
	{
		progressBar.setProgress(progress);
		// Progress is in seconds and max is the duration, so this description holds seconds, not a
		// percentage.
		progressBar.setContentDescription(String.valueOf(progress));
	}
	
	public final void initViews(Context context)
	{
		minsLabel = context.getResources().getString(R.string.mins);
		ofLabel = context.getResources().getString(R.string.of);
		completedLabel = context.getResources().getString(R.string.resume_completed);
		notStartedLabel = context.getResources().getString(R.string.resume_without_starting);	
		timeToCompleteLabel = context.getResources().getString(R.string.resume_time_to_complete);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this layout and the
		// findViewById calls below can reach them.
		inflater.inflate(R.layout.widget_resume, this, true);
		
		// This stays null when the layout has no such view. setResume uses that null to choose the
		// simple mode.
		resumeInfoText = (DecoratorTextView) this.findViewById(R.id.text_resume_info);
		
		progressBar = (ProgramProgressBar) this.findViewById(R.id.progress_bar_resume);
		resumeText = (DecoratorTextView) this.findViewById(R.id.text_resume);
	}
	
	/**
	 * Sets the progress bar's width.
	 * @param width the progress bar's width, in pixels
	 */
	public void setProgressBarWidth(int width)
	{
		// adjust width of the resume bar
		ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
		if(lp != null)
		{
			// Only the existing params are changed. The new width shows on the next layout pass.
			lp.width = width;
		}
		// adjust width of the resume info label
		if(resumeInfoText != null)
		{
			lp = resumeInfoText.getLayoutParams();
			if(lp != null)
			{
				lp.width = width;
			}
		}
		
	}

	/**
	 * Sets the resume info of the item
	 * @param item the item from which take the needed data
	 * @param resume the resume info of the item
	 */
	public void setResume(VoDItem item, ResumeData resume)
	{
		// extract the time of the resume data
		int time = resume != null
					? resume.time
					: 0;
		
		// A null resume counts as time 0, which shows as not started.
		setResume(item, time);	
	}
	
	/**
	 * Sets the resume info of the recording
	 * @param item the recording from which take the needed data
	 * @param resume the resume info of the item
	 */
	public void setResume(PVRRecordingSchedule item, ItemResumeData resume)
	{
		// extract the time of the resume data
		int time = resume != null
					? resume.getTime()
					: 0;
		
		setResume(item, time);	
	}
	
	/**
	 * Sets the info of the item
	 * @param item the item from which take the needed data
	 * @param time the time, in seconds, of the resume info
	 */
	public void setResume(VoDItem item, int time)
	{
		int duration = item != null
				? item.getDuration()
				: 0;
		
		// A duration of 0 or -1 means there is no usable duration. The layout goes INVISIBLE,
		// which keeps its space.
		if ((item != null) && (duration != 0) && (duration != -1))
		{
			// if there is no info to display, show simple resume
			if (resumeInfoText == null)
			{
				updateSimpleResumeFromItem(item, time);
			}
			else
			{
				updateResumeInfoFromItem(item, time);
			}
		}
		else
		{
			// hide resume 
			setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * Sets the info of the item
	 * @param item the item from which take the needed data
	 * @param time the time, in seconds, of the resume info
	 */
	public void setResume(PVRRecordingSchedule item, int time)
	{
		// recordingDuration is a long and is cast to int below. Values above Integer.MAX_VALUE
		// wrap.
		long duration = item != null
						? item.recordingDuration
						: 0;
		
		if ((item != null) && (duration != 0) && (duration != -1))
		{
			
			// if there is no info to display, show simple resume
			if (resumeInfoText == null)
			{
				updateSimpleResume((int)duration, time);
			}
			else
			{
				updateResumeInfo((int)duration, time);
			}
		}
		else
		{
			// hide resume 
			setVisibility(INVISIBLE);
		}
	}

	/**
	 * Sets the info of the item
	 * @param duration the duration, in seconds, of the item
	 * @param time the time, in seconds, of the resume info
	 */
	public void setResume(int duration, int time)
	{		
		if ((duration != 0) && (duration != -1))
		{
			// if there is no info to display, show simple resume
			if (resumeInfoText == null)
			{
				updateSimpleResume(duration, time);
			}
			else
			{
				updateResumeInfo(duration, time);
			}
		}
		else
		{
			// hide resume 
			setVisibility(INVISIBLE);
		}
	}

	/**
	 * Sets the simple resume info of the given video item
	 * @param item the item object used to compute the info
	 * @param time the player resume time (in seconds) 
	 */
	public final void updateSimpleResumeFromItem(VoDItem item, int time)
	{
		int duration = item.getDuration();
		updateSimpleResume(duration, time);
	}
	
	/**
	 * Sets the simple resume info of the given video item
	 * @param duration the duration (in seconds)
	 * @param time the player resume time (in seconds) 
	 */
	public final void updateSimpleResume(int duration, int time)
	{
		
		// Integer division truncates, e.g. 3599 s gives 59 mins. When partly seen, the text reads
		// e.g. "30 of 60 mins" for time 1800 and duration 3600.
		int totalMinutes = duration / 60;
		String progressText = "";
		
		if (time == 0)
		{
			// show the program duration if no interrupted resume exist
			// 60 mins
			progressText = totalMinutes + " " + minsLabel;
			// Not started: the bar is hidden and only the total is shown.
			progressBar.setVisibility(View.INVISIBLE);
		}
		else if ((time == -1) || (time >= duration))
		{
			// if the program is completed or the interrupted time is bigger than
			// the actual program duration show only the total minutes
			// 60 mins
			progressText = totalMinutes + " " + minsLabel;
			// Max is set before the progress because ProgressBar clamps progress to the current
			// max. Time -1, or any time at or past the duration, shows a full bar.
			progressBar.setMax(duration);
			setProgress(duration);
			// show progress
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			// in other case, show the resume time of the program
			// related to the total duration
			// 30 of 60 mins
			progressText = (time / 60) + " " + ofLabel + " " + totalMinutes + " " + minsLabel;
			progressBar.setMax(duration);
			setProgress(time);
			// show progress
			progressBar.setVisibility(View.VISIBLE);
		}
		
		// set the text in to the label
		resumeText.setText(progressText);		
		
		// finally, show the resume info
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * Updates the resume info according to the given time and program
	 * @param item the program item from which take the needed data
	 * @param time the time, in seconds, of the resume info
	 */
	public final void updateResumeInfoFromItem(VoDItem item, int time)
	{
		int duration = item.getDuration();
		updateResumeInfo(duration, time);
		
	}
	
	/**
	 * Updates the resume info according to the given time and program
	 * @param duration the duration, in seconds, of the item
	 * @param time the time, in seconds, of the resume info
	 */
	public final void updateResumeInfo(int duration, int time)
	{
		int totalMinutes = duration / 60;
		String progressText = totalMinutes + " " + minsLabel;
		resumeText.setText(progressText);		
		
		// Max is set before any setProgress below so the seconds are measured against this
		// duration.
		progressBar.setMax(duration);
		
		if(time == 0)
		{
			// set the text in to the label
			resumeInfoText.setText(notStartedLabel);
			// user has never seen this program -> no progress
			setProgress(0);
		}
		else if ((time == -1) || (time >= duration))
		{
			// set the text in to the label
			resumeInfoText.setText(completedLabel);
			// the program is completed or the resume time is bigger
			// than the program duration, it is shown as completed
			setProgress(duration);
		}
		else
		{
			// set the text in to the label
			int timeToComplete = totalMinutes - (time / 60);
			// Remaining time uses minutes truncated separately, e.g. duration 3600 and time 1799
			// give 60 - 29 = 31 mins.
			resumeInfoText.setText(timeToCompleteLabel + " " + timeToComplete + " " + minsLabel);
			// user has a resume in the program
			setProgress(time);
		}
		
		// finally, show the resume info 
		setVisibility(View.VISIBLE);
	}

}
