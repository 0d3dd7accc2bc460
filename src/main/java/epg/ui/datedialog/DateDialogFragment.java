package epg.ui.datedialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.melvero.mca.go.common.widgets.buttons.DecoratorButton;
import com.tid.enjoy.R;

import app.analytics.model2.TrackingEvent;
import app.common.DeviceUtils;
import app.util.StringFormatter;
import app.gvp.util.ListStringUtils;
import analytics2.AnalyticsTracker;
import app.di.provider.DependencyProvider;
import epg.dayselector.DayPagerAdapter;
import epg.dayselector.listener.OnDateSelectedListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The Class DateDialogFragment.
 */
public class DateDialogFragment extends DialogFragment
{
	// ************************************************************************************************
	// CONSTANTS
	// ************************************************************************************************

	private static final String TAG = DateDialogFragment.class.getSimpleName();

	private static String ARG_TIMESTAMP = "timestamp";

	private static String ARG_LIVE = "live";

	private static String ARG_PRIMETIME = "primetime";

	private static int selectedBackgroundColor;

	private static int transparentColor;

	private static int titleColor;

	// ************************************************************************************************
	// PRIVATE VARIABLES
	// ************************************************************************************************

	/** The m date view pager. */
	private ViewPager dayPager;

	/** The m timepicker. */
	private TimePicker timePicker;

	private DecoratorButton nowButton;

	private DecoratorButton primeTimeButton;

	/** The callback. */
	private OnDateSelectedListener callback;

	private boolean nowSelected;

	private boolean primeTimeSelected;

	private View timePickerContainer;

	private final Calendar calendar = Calendar.getInstance();

	private TimePicker.OnTimeChangedListener timeChangedListener;

	private ViewPager.OnPageChangeListener pageChangeListener;

	// ************************************************************************************************
	// METHODS
	// ************************************************************************************************

	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Get instance value
		if (getArguments() != null)
		{
			// A missing timestamp argument defaults to 0, the epoch start.
			calendar.setTimeInMillis(getArguments().getLong(ARG_TIMESTAMP, 0));
		}
		String logMessage = "[onCreate]: mCurrentTimestamp[" + calendar.getTimeInMillis() + "] - " + new Date(calendar.getTimeInMillis());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_date_dialog, container, false);

		// The width is computed before the pager setup, because the adapter sizes its items from
		// it.
		boolean isTablet = DeviceUtils.isTablet(DependencyProvider.getContext());
		final int width = calculateWidth(view, isTablet);

		final View dateDialogLayout = view.findViewById(R.id.linearlayout_date_dialog);
		dateDialogLayout.getLayoutParams().width = width;

		setupDayPager(view, width);
		setupNowButton(view);
		setupPrimeTimeButton(view);
		setupTimePicker(view);
		setupAcceptButton(view);

		boolean isLive = false;
		boolean isPrimetime = false;
		if (getArguments() != null)
		{
			isLive = getArguments().getBoolean(ARG_LIVE, false);
			isPrimetime = getArguments().getBoolean(ARG_PRIMETIME, false);
		}

		// This must run after all setup calls, because setSelection uses the buttons, picker,
		// pager and both listeners created there.
		if (isLive || isPrimetime)
		{
			setSelection(isLive, isPrimetime);
		}
		else
		{
			// The listeners are attached before the sync here. If the sync changes the picker or
			// page, the callbacks run and apply the 5-minute rounding and the past-time check from
			// setSelection.
			timePicker.setOnTimeChangedListener(timeChangedListener);
			syncTimePicker();

			dayPager.addOnPageChangeListener(pageChangeListener);
			syncDayPager();
		}

		configureDialogWindow();

		return view;
	}

	private void configureDialogWindow()
	{
		// dialog settings
		getDialog().setCanceledOnTouchOutside(true);
		// The transparent window background lets the layout's own shape show.
		if (getDialog().getWindow() != null)
		{
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);

		// Hide Dialog Title
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	private void syncDayPager()
	{
		final DayPagerAdapter adapter = (DayPagerAdapter) dayPager.getAdapter();
		if (adapter != null)
		{
			int position = adapter.findPositionForMillis(calendar.getTimeInMillis());
			// The page index is the adapter's position shifted back by its padding count.
			dayPager.setCurrentItem(position - adapter.getPaddingCount(), true);
		}
	}

	private void syncTimePicker()
	{
		// The picker only displays the rounded value and the calendar keeps the exact minute until
		// the user moves a picker. For example, 20:37 shows as index 7 ("35").
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		final int currentMinute = calendar.get(Calendar.MINUTE);
		timePicker.setCurrentHour(currentHour);
		// The minute picker shows 5-minute steps
		timePicker.setCurrentMinute(currentMinute / 5);
	}

	/**
	 * Sets the now button: Select now
	 *
	 * @param dialogView the new now button
	 */
	private void setupNowButton(View dialogView)
	{
		nowButton = dialogView.findViewById(R.id.onnow_action);
		nowButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AnalyticsTracker.trackEventTypeOnly(DependencyProvider.getContext(), TrackingEvent.BROWSE_EPG_TIME_NOW);
				//Set current date to check if it is out of range
				calendar.setTimeInMillis(ListStringUtils.getServerTimeMillis());
				setSelection(true, false);
			}
		});
	}

	/**
	 * Sets the prime time button: Select the prime time hour
	 *
	 * @param dialogView the new prime time button
	 */
	private void setupPrimeTimeButton(View dialogView)
	{
		primeTimeButton = dialogView.findViewById(R.id.primetime_action);
		primeTimeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AnalyticsTracker.trackTimestampEvent(DependencyProvider.getContext(), String.valueOf(calendar.getTimeInMillis()),
						TrackingEvent.BROWSE_EPG_PRIME_TIME);
				// Prime time is today's date, by server time, at the configured hour and minute.
				int hour = DependencyProvider.getContext().getResources().getInteger(R.integer.epg_filter_primetime_hour);
				int minute = DependencyProvider.getContext().getResources().getInteger(R.integer.epg_filter_primetime_min);

				//Set current date to check if it is out of range
				calendar.setTimeInMillis(ListStringUtils.getServerTimeMillis());

				//Then set time to primetime
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);

				// If that moment has already passed, setSelection switches to "now".
				setSelection(false, true);
			}
		});
	}

	private void setupTimePicker(View dialogView)
	{
		timePickerContainer = dialogView.findViewById(R.id.linearlayout_time_picker_date_dialog);

		timePicker = dialogView.findViewById(R.id.time_picker_date_dialog);

		//24 hour view
		timePicker.setIs24HourView(true);

		//Avoid keyboard show
		timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// Enlarge spinners
		enlargeSpinners(timePicker);

		timeChangedListener = new TimePicker.OnTimeChangedListener()
		{
			@Override
			public void onTimeChanged(TimePicker view, int hour, int minutes)
			{
				String logMessage = "[TimePicker.onTimeChanged]: "
						+ DeviceUtils.formatTwoDigits(timePicker.getCurrentHour()) + " : " + DeviceUtils.formatTwoDigits(timePicker.getCurrentMinute() * 5);
				// Index to minutes, e.g. index 7 gives 35. Seconds are zeroed so the stored time
				// is on the minute.
				calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
				calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute() * 5);
				calendar.set(Calendar.SECOND, 0);

				// Any manual change leaves now/prime-time mode, unless the result is in the past.
				setSelection(false, false);
			}
		};

		tintPickers(timePicker);
		setTimePickerInterval(timePicker);
	}

	/**
	 * New instance.
	 *
	 * @param contexto  the contexto
	 * @param timestamp the timestamp
	 *
	 * @return the date dialog fragment
	 */
	public static DateDialogFragment newInstance(Context contexto, long timestamp, final boolean isLive, final boolean isPrimetime)
	{
		DateDialogFragment newFragment = new DateDialogFragment();

		Bundle bundle = new Bundle();
		String logMessage = "[newInstance]: timestamp[" + timestamp + "] - " + new Date(timestamp);
		bundle.putLong(ARG_TIMESTAMP, timestamp);
		bundle.putBoolean(ARG_LIVE, isLive);
		bundle.putBoolean(ARG_PRIMETIME, isPrimetime);
		newFragment.setArguments(bundle);

		// The colors are static and set only here. highlightView and tintPickers read them, so
		// every instance uses the values from the most recent newInstance call.
		selectedBackgroundColor = ContextCompat.getColor(contexto, R.color.background_selected_item_date_dialog);
		titleColor = ContextCompat.getColor(contexto, R.color.textcolor_title_date_dialog);
		transparentColor = ContextCompat.getColor(contexto, R.color.transparent);
		return newFragment;
	}

	/**
	 * Highlights the specified view, setting its background.
	 *
	 * @param viewToHighLight view to highlight
	 * @param isSelected      flag indicating to highlight or not
	 */
	private void highlightView(View viewToHighLight, boolean isSelected)
	{
		if (isSelected)
		{
			viewToHighLight.setBackgroundColor(selectedBackgroundColor);
		}
		else
		{
			viewToHighLight.setBackgroundColor(transparentColor);
		}
	}

	/**
	 * Need To change internal code, so Java reflection is necessary
	 *
	 * @param timePicker the time picker
	 */
	@SuppressLint("PrivateApi")
	private void setTimePickerInterval(TimePicker timePicker)
	{
		try
		{
			// Obtain references
			Class<?> classIdClass = Class.forName("com.android.internal.R$id");
			Field timeField = classIdClass.getField("minute");
			NumberPicker mMinutePicker = timePicker.findViewById(timeField.getInt(null));

			// The minute spinner holds indexes 0..11, labelled "00", "05", … "55". The rest of the
			// class converts between them with minute / 5 and index * 5.
			mMinutePicker.setMinValue(0);
			mMinutePicker.setMaxValue(11);
			List<String> displayedValues = new ArrayList<>();
			for (int i = 0; i < 60; i += 5)
				displayedValues.add(StringFormatter.format("%02d", i));
			mMinutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
		} catch (Exception e)
		{
			String logMessage = "[setTimePickerInterval] " + e.getLocalizedMessage();
			e.printStackTrace();
		}
	}

	/**
	 * This functions enlarges the time selector.
	 *
	 * @param tp the time picker whose spinners we want to enlarge
	 */
	private void enlargeSpinners(TimePicker tp)
	{

		// These resize private TimePicker spinners through reflection. Any failure is swallowed
		// and the default layout stays.
		try
		{
			Field field = TimePicker.class.getDeclaredField("mHourSpinner");
			field.setAccessible(true);
			View mHourSpinner = (View) field.get(tp);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mHourSpinner.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.topMargin = 0;
			params.bottomMargin = 0;

			field = TimePicker.class.getDeclaredField("mMinuteSpinner");
			field.setAccessible(true);
			View mMinuteSpinner = (View) field.get(tp);
			params = (ViewGroup.MarginLayoutParams) mMinuteSpinner.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.topMargin = 0;
			params.bottomMargin = 0;

		} catch (Exception e)
		{
			e.getMessage();
		}
	}

	/**
	 * Sets the callback.
	 *
	 * @param callback the new callback
	 */
	public void setCallback(OnDateSelectedListener callback)
	{
		this.callback = callback;
	}

	// ************************************************************************************************
	// PRIVATE METHODS :: SETUP / CALCULATE
	// ************************************************************************************************

	/**
	 * Calcula el ancho del dialog segun si es tablet o no
	 *
	 * @param dialogView view of the dialo
	 * @param isTablet   indica si el dispositivo es tablet o no
	 *
	 * @return ancho calculado
	 */
	private int calculateWidth(View dialogView, boolean isTablet)
	{
		final int screenWidth = DeviceUtils.getScreenWidth(dialogView.getContext());
		int width;
		if (isTablet)
		{
			// Tablets use half the screen width and phones 90%, e.g. 1080 px gives 540 or 972.
			width = (int) (screenWidth * 0.5);
		}
		else
		{
			// En mobiles se esconde el texto de hora
			dialogView.findViewById(R.id.text_select_time_date_dialog).setVisibility(View.GONE);
			// On phones the time title is hidden. The day title uses a phone-specific text and the
			// popover size plus 4 px.
			TextView dateTitleText = dialogView.findViewById(R.id.text_select_day_date_dialog);
			dateTitleText.setText(R.string.date_dialog_select_day_mobile);
			dateTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					DependencyProvider.getContext().getResources().getDimensionPixelSize(R.dimen.textsize_popover) + 4);
			width = (int) (screenWidth * 0.9);
		}
		return width;
	}

	/**
	 * Setup para el selector de dias.
	 *
	 * @param dialogView the dialog view
	 * @param dialogSize the dialog size
	 */
	private void setupDayPager(View dialogView, int dialogSize)
	{
		dayPager = dialogView.findViewById(R.id.viewpager_day_picker_date_dialog);

		DayPagerAdapter adapter = new DayPagerAdapter(getActivity(), dialogSize, 3, dayPager);
		dayPager.setAdapter(adapter);

		// onCreate de un DialogFragment es ejecutado justo antes de que la vista se
		// haya pintado, por eso, al asignar el alto de dayPager hay que
		// hacerlo relativo al tamaño del dialog
		int dayPagerHeight = adapter.getItemWidth();
		dayPager.getLayoutParams().height = dayPagerHeight;

		// En las celdas queda esta alineado directamente en medio y el tamaño de esta determina
		// el tamaño del crculo
		final View circleImgHighlight = dialogView.findViewById(R.id.circle_day_list);
		// The highlight circle is 80% of the cell, e.g. 100 px gives 80 px.
		int circleImageSize = (int) (dayPagerHeight * 0.8);
		circleImgHighlight.getLayoutParams().width = circleImageSize;
		circleImgHighlight.getLayoutParams().height = circleImageSize;

		pageChangeListener = new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state)
			{
				// Not used
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels)
			{
				// Not used
			}

			@Override
			public void onPageSelected(int position)
			{
				// Only day, month and year are copied, so the hour and minute already chosen stay
				// unchanged. A page with no date is ignored.
				Date dayToShow = adapter.getDateAt(position);
				if (dayToShow != null)
				{
					Calendar calendarToShow = Calendar.getInstance();
					calendarToShow.setTime(dayToShow);
					//Set to calendar the selected date: day, month, year
					int numDay = calendarToShow.get(Calendar.DAY_OF_MONTH);
					int month = calendarToShow.get(Calendar.MONTH);
					int year = calendarToShow.get(Calendar.YEAR);
					String logMessage = "[mDateViewPager.setOnPageChangeListener]: " + numDay + "/" + month + "/" + year;
					calendar.set(Calendar.DAY_OF_MONTH, numDay);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.YEAR, year);

					setSelection(false, false);
				}
			}
		};
	}

	/**
	 * Tints pickers.
	 *
	 * @param tp the tp
	 */
	@SuppressLint("PrivateApi")
	private void tintPickers(TimePicker tp)
	{
		//tints text and dividers
		try
		{
			// Obtain references
			Class<?> classIdClass = Class.forName("com.android.internal.R$id");
			Class<?> numberPickerClass = Class.forName("android.widget.NumberPicker");
			Field hourField = classIdClass.getField("hour");
			Field timeField = classIdClass.getField("minute");
			NumberPicker mHourPicker = tp.findViewById(hourField.getInt(null));
			setNumberPickerTextColor(mHourPicker, titleColor);
			NumberPicker mMinutePicker = tp.findViewById(timeField.getInt(null));
			setNumberPickerTextColor(mMinutePicker, titleColor);

			Field selectionDivider = numberPickerClass.getDeclaredField("mSelectionDivider");

			// Set divider color
			selectionDivider.setAccessible(true);
			// One drawable instance is shared by both pickers as their divider.
			Drawable colorDrawable = getResources().getDrawable(R.color.accent);
			selectionDivider.set(mHourPicker, colorDrawable);
			selectionDivider.set(mMinutePicker, colorDrawable);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Metodo para modificar el color del texto del numberPicker
	 *
	 * @param v     Vista a modificar
	 * @param color Color
	 */
	private void setNumberPickerTextColor(NumberPicker v, int color)
	{
		int count = v.getChildCount();
		for (int i = 0; i < count; i++)
		{
			final View child = v.getChildAt(i);
			if (child instanceof EditText)
			{
				try
				{
					// The wheel paint draws the non-edited values and the EditText shows the
					// current one, so both are recoloured. The loop stops after the first EditText
					// that succeeds and tries the next one if reflection fails.
					Field selectorWheelPaintField = v.getClass().getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint) selectorWheelPaintField.get(v)).setColor(color);
					((EditText) child).setTextColor(color);
					v.invalidate();
					break;
				} catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e)
				{
					String logMessage = "setNumberPickerTextColor: " + e;
				}
			}
		}
	}

	/**
	 * Sets up the accept button.
	 *
	 * @param rootView root view
	 */
	private void setupAcceptButton(View rootView)
	{
		DecoratorButton apply = rootView.findViewById(R.id.accept_action);
		apply.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Obtenemos la fecha completa a partir de día y hora seleccionados en el dialog
				long timestamp = calendar.getTimeInMillis();
				String logMessage = "[mAcceptButton.onClick]: TIMESTAMP[" + new Date(timestamp) + "]";
				AnalyticsTracker.trackTimestampEvent(DependencyProvider.getContext(), String.valueOf(timestamp), TrackingEvent.BROWSE_EPG_TIMESTAMP);
				// The callback is optional. The dialog is dismissed whether or not one is set.
				if (callback != null)
				{
					callback.onDateSelected(timestamp, nowSelected, primeTimeSelected);
				}

				dismiss();
			}
		});
	}

	/**
	 * Settles which mode is active and redraws the highlights. Any requested time at or before the
	 * server clock is replaced by the server time and treated as "now". For example, choosing
	 * prime time after that hour has passed today ends with nowSelected true and primeTimeSelected
	 * false.
	 */
	private void setSelection(final boolean now, final boolean primeTime)
	{
		// Si hemos seleccionado "Now" entonces guardamos su valor siempre. En cambio ("Prime time" o "Date & time")
		// la hora seleccionada será más antigua que la hora actual, guardaremos la hora actual en vez de la seleccionada
		if (!now && calendar.getTimeInMillis() <= ListStringUtils.getServerTimeMillis())
		{
			calendar.setTimeInMillis(ListStringUtils.getServerTimeMillis());

			nowSelected = true;
			primeTimeSelected = false;
		}
		else
		{
			nowSelected = now;
			primeTimeSelected = primeTime;
		}

		highlightView(nowButton, nowSelected);
		highlightView(primeTimeButton, primeTimeSelected);

		// Only a manual date and time choice, with neither button active, highlights the picker
		// area.
		if (!nowSelected && !primeTimeSelected)
		{
			highlightView(timePickerContainer, true);
		}
		else
		{
			// The listener is detached while the picker is synced. Otherwise
			// setCurrentHour/setCurrentMinute would call onTimeChanged, which rewrites the
			// calendar to the picker's 5-minute value and calls setSelection(false, false),
			// dropping the now/prime-time state just set.
			timePicker.setOnTimeChangedListener(null);
			highlightView(timePickerContainer, false);
			syncTimePicker();
			timePicker.setOnTimeChangedListener(timeChangedListener);

			// Detached for the same reason: onPageSelected during the sync would call
			// setSelection(false, false) and clear the selected mode.
			dayPager.removeOnPageChangeListener(pageChangeListener);
			syncDayPager();
			dayPager.addOnPageChangeListener(pageChangeListener);
		}
	}
}
