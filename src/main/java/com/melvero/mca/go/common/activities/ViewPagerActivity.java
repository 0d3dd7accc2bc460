package com.melvero.mca.go.common.activities;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvero.mca.go.common.widgets.layouts.FilterCommercialOfferLayout;
import com.melvero.mca.go.common.widgets.pagerslidingtabstrip.DecoratorPagerSlidingTabStrip;
import com.melvero.mca.go.common.widgets.viewpagers.SmoothScrollViewPager;
import com.melvero.mca.go.send2tv.Send2TVExtensionsKt;
import com.melvero.mca.gvpclient.model.User;
import com.tid.enjoy.R;

import app.gvp.error.GvpError;
import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import analytics2.AnalyticsTracker;
import app.aura.api.GvpSession;
import app.ui.typography.FontWeight;
import app.ui.transition.TransitionBuilder;
import app.common.DeviceUtils;
import app.common.FontUtils;
import app.di.provider.DependencyProvider;
import app.resume.listeners.UserListener;

/**
 * Generic activity that allows to show data in a paged way
 */
public abstract class ViewPagerActivity extends BaseActivity {

	public static final String TAG = ViewPagerActivity.class.getSimpleName();
	/**
	 * Constant indicating there is no filter set on adding a page
	 */
	public static int NO_FILTER_LAYOUT = -1;
	/**
	 * Pager sliding tab strip to be handled
	 */
	public DecoratorPagerSlidingTabStrip tabStrip;
	/**
	 * PagerAdapter to be used for the ViewPager
	 */
	public PagerAdapter pagerAdapter;
	/**
	 * ViewPager with the content
	 */
	public SmoothScrollViewPager viewPager;
	/**
	 * Flag indicating to refresh filter results
	 */
	public boolean filterPending;
	/**
	 * Floating button to trigger filter form (for tablet form factor)
	 */
	public FloatingActionButton filterFab;
	/**
	 * Footbar to trigger filter form (for mobile form factor)
	 */
	public Toolbar footbar;
	/**
	 * Overlay view shown while a filter form is visible
	 */
	public View filterOverlay;
	/**
	 * Container card to be shown to manage filtering
	 */
	public CardView filterForm;
	/**
	 * Animated back icon inside the filter form
	 */
	public ImageView filterBack;
	/**
	 * Button to submit criteria
	 */
	public View submitButton;
	/**
	 * Button to cancel criteria
	 */
	public View cancelButton;
	/**
	 * View filter widget trigger (footbar or FAB) once the inner filter form is shown
	 */
	public View filterTrigger;
	public FilterCommercialOfferLayout commercialOfferFilter;
	public Switch filterSwitch;

	public boolean footbarHidden = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Filter controls show only while the fragment back stack is empty and hide while any
		// entry is on it.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (getCurrentBackStackEntry() == null) {
					showControls(ViewPagerActivity.this);
				} else {
					hideControls(ViewPagerActivity.this);
				}
			}
		});
	}

	/**
	 * Change the indicator line color to highlight a tab.
	 * A color XML resource should be passed
	 *
	 * @param indicatorColor - resource id of the color to be used
	 */
	public void setIndicatorColor(@ColorRes int indicatorColor) {
		tabStrip.setIndicatorColorResource(indicatorColor);
	}

	/**
	 * Add an ending page
	 *
	 * @param tag        - title to be shown on the tab
	 * @param adapter    - page adapter to be shown
	 * @param fillTabs   - flag to indicate if the tab has to fill the entire width
	 */

	public void addPage(String tag, PagerAdapter adapter, boolean fillTabs) {
		// Same as addPageWithFilter, but with no filter form.
		addPageWithFilter(tag, adapter, fillTabs, NO_FILTER_LAYOUT);
	}

	/**
	 * Return the layout to be used as content wrapper for the given activity
	 *
	 * @return layout resource id of the entire content hierarchy
	 */
	public int getLayoutResId() {
		// Subclasses may override this. The layout must contain R.id.viewpager, which
		// addPageWithFilter casts to SmoothScrollViewPager.
		return R.layout.widget_smooth_viewpager_with_tabs;
	}

	/**
	 * Set the current page in the viewpager
	 *
	 * @param index - index to be set as current
	 */
	public void setCurrentPage(int index) {
		// Does nothing before addPageWithFilter has created the pager.
		if (viewPager != null) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * Returns the index of the current page in the viewpager
	 */
	public int getCurrentPage() {
		// Returns 0 while no pager exists.
		int index = 0;
		if (viewPager != null) {
			index = viewPager.getCurrentItem();
		}
		return index;
	}

	/**
	 * Add a page with an optional filter form
	 *
	 * @param tag          - title to be shown on the tab
	 * @param adapter      - page adapter to be shown
	 * @param fillTabs     - flag to indicate if the tab has to fill the entire width
	 * @param filterLayout - layout id of the filter form content, or NO_FILTER_LAYOUT
	 */
	public void addPageWithFilter(final String tag, PagerAdapter adapter, final boolean fillTabs, final int filterLayout) {
		// Zero resource ids turn off the activity transition animation.
		overridePendingTransition(0, 0);
		// Inflate layout into the content container
		ViewGroup content = (ViewGroup) findViewById(R.id.content_fragment);
		// With attachToRoot true, inflate returns content itself. So child is the container, and
		// the lookups below search its whole tree.
		View child = getLayoutInflater().inflate(this.getLayoutResId(), content, true);
		// Inflate filter layout under coordinator
		if (filterLayout != NO_FILTER_LAYOUT) {
			CoordinatorLayout coordinator = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
			getLayoutInflater().inflate(R.layout.widget_filter, coordinator, true);
			// Fill it with the requested layout
			FrameLayout form = (FrameLayout) findViewById(R.id.filter_form);
			// The form layout is inflated without attaching so its params come from the
			// FrameLayout; it is then added once.
			form.addView(getLayoutInflater().inflate(filterLayout, form, false));
		}
		// For example, class "SeriesActivity" and tag "Series" give "SeriesActivity|Series".
		child.setContentDescription(getClass().getSimpleName() + '|' + tag);
		updateToolbarForTitle(tag);
		viewPager = (SmoothScrollViewPager) child.findViewById(R.id.viewpager);
		viewPager.setPagingEnabled(true);
		pagerAdapter = adapter;
		// The pager and adapter must be set before the tab strip binds to the pager below.
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { /* Empty */}

			@Override
			public void onPageSelected(int position) {
				// Selections are forwarded to the onPageChanged hook.
				ViewPagerActivity.this.onPageChanged(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) { /* Empty */}
		});

		tabStrip = (DecoratorPagerSlidingTabStrip) findViewById(R.id.tabs);
		if (tabStrip != null) {
			styleTabStrip(tabStrip, fillTabs);
			tabStrip.setViewPager(viewPager);
		}

		// Initialize the filter views
		if (filterLayout != NO_FILTER_LAYOUT) {
			// initViews dereferences the filter views without null checks, so it runs only once
			// widget_filter has been inflated.
			initViews();
		}

		// Unlike the branch above, these calls dereference tabStrip unchecked, so the layout must
		// provide R.id.tabs.
		setTabBackground(R.color.background_tab);
		setIndicatorColor(R.color.background_tab_indicator);
	}

	/**
	 * Change the background of the tab strip header to highlight a tab.
	 * A color XML resource should be passed
	 *
	 * @param background - resource id of the color to be used
	 */
	public void setTabBackground(@ColorRes int background) {
		tabStrip.setBackgroundColor(getResources().getColor(background));
	}

	/**
	 * Update viewpager paging state programmatically
	 *
	 * @param isPagingEnabled - true or false
	 * @param position        - tab position for the PagerSlidingTabStrip
	 */
	public void updatePagingState(boolean isPagingEnabled, int position) {
		// When paging is disabled, tab selection is disabled too. The adapter is notified before
		// the tabs are rebuilt, so the rebuilt tabs match its current data.
		viewPager.setPagingEnabled(isPagingEnabled);
		pagerAdapter.notifyDataSetChanged();
		tabStrip.setProtectedPosition(position);
		tabStrip.setEnabled(isPagingEnabled);
		tabStrip.setOnTabSelectedListenerActive(isPagingEnabled);
		tabStrip.notifyDataSetChanged();
	}

	/**
	 * @param tabStrip   the pager tabs to style
	 * @param fillTabs   indicates if the tabs should be expanded or not
	 */
	public final void styleTabStrip(PagerSlidingTabStrip tabStrip, boolean fillTabs) {
		Typeface font = FontUtils.loadTypeface(this, FontWeight.LIGHT);
		// If no font loads, the strip keeps its default typeface.
		if (font != null) {
			tabStrip.setTypeface(font, Typeface.NORMAL);
		}
		tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.textsize_decorator_pager_sliding_tab_strip));
		tabStrip.setShouldExpand(fillTabs);
		tabStrip.setAllCaps(false);
		if (fillTabs) {
			// The extra padding applies only to expanded tabs.
			tabStrip.setTabPaddingLeftRight(5);
		}
	}

	/**
	 * Sets a page change listener related to the tab strip.
	 *
	 * @param listener the page change listener to be set
	 */
	public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
		if (tabStrip != null) {
			tabStrip.setOnPageChangeListener(listener);
		}
	}

	/**
	 * On Page Changed listener for the <code>viewPager</code>
	 *
	 * @param pageIndex - index of the selected page
	 */
	public void onPageChanged(int pageIndex) { /* Empty */ }

	/**
	 * Hide the Filter Fab or Footbar (depending on the Form Factor)
	 */
	public final void hideFabOrFootbar() {
		// Acts only after initViews has resolved both views. footbarHidden records which of the
		// two was hidden, so showFabOrFootbar restores the same one. If the footbar is not
		// visible, the FAB is hidden instead.
		if (footbar != null && filterFab != null) {
			if (footbar.getVisibility() == View.VISIBLE) {
				footbarHidden = true;
				footbar.setVisibility(View.INVISIBLE);
			} else {
				footbarHidden = false;
				filterFab.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Show the Filter Fab or Footbar (depending on the Form Factor)
	 */
	public final void showFabOrFootbar() {
		if (footbar != null && filterFab != null) {
			if (footbarHidden) {
				footbar.setVisibility(View.VISIBLE);
			} else {
				filterFab.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Open the filter form. This will be called when triggered from the
	 * Footbar (mobile) or the Floating button (tablet).
	 *
	 * @param trigger - view which triggered the call (FAB or Footbar)
	 */
	public final boolean openFilterForm(final View trigger) {
		// The screen event is tracked on every call, even when the form is already open and false
		// is returned.
		ScreenEventListener analytics = DependencyProvider.getPlaybackApi();
		TrackingEventBuilder eventBuilder = new TrackingEventBuilder();
		eventBuilder.setScreen(ScreenName.FILTER_OPEN);
		analytics.onScreenEvent(eventBuilder.build());
		// Check there is an inner form and it is not visible yet
		if (filterForm != null && filterForm.getVisibility() != View.VISIBLE) {
			final View view = trigger;
			// The trigger and form buttons stay unclickable until the transition ends; onEnd
			// re-enables them.
			view.setClickable(false);
			setFilterButtonsClickable(false);
			onFilterOpen();
			// Create the animation builder and init it
			TransitionBuilder.Builder builder = TransitionBuilder.with(trigger);
			builder.setTransformView(this.filterOverlay);
			builder.setCallback(new TransitionBuilder.TransitionCallback() {
				@Override
				public void onStart() {
					ViewPagerActivity.getLogTag3();
					AnimationDrawable backDrawable = (AnimationDrawable) filterBack.getDrawable();
					// Stopping first makes start replay the animation from its first frame.
					backDrawable.stop();
					backDrawable.start();
				}

				@Override
				public void onEnd() {
					ViewPagerActivity.getLogTag3();
					view.setClickable(true);
					setFilterButtonsEnabled(ViewPagerActivity.this, true);
				}
			});
			builder.hide(filterForm);
			// Apply attributes and flush the animation to be shown
			filterTrigger = trigger;
			// Reset on each open, so submit calls onFilterSubmit only if something sets the flag
			// after this point.
			filterPending = false;
			return true;
		}
		return false;
	}


	public static void showControls(ViewPagerActivity activity) {
		activity.showFabOrFootbar();
	}

	public static String getLogTag3() {
		return TAG;
	}

	public static void hideControls(ViewPagerActivity activity) {
		activity.hideFabOrFootbar();
	}

	/**
	 * Close the filter form.
	 */
	public boolean closeFilterForm() {
		// Returns true when a close transition started, which lets onBackPressed consume the back
		// press. openFilterForm must have set filterTrigger first.
		if (filterForm != null && filterForm.getVisibility() == View.VISIBLE) {
			setFilterButtonsClickable(false);
			// Create the animation builder and init it
			TransitionBuilder.Builder builder = TransitionBuilder.with(filterTrigger);
			builder.setTransformView(filterOverlay);
			builder.setCallback(new TransitionBuilder.TransitionCallback() {
				ImageView iconView = filterTrigger instanceof FloatingActionButton
						? filterFab
						: (ImageView) footbar.findViewById(R.id.image_filter);

				// This drawable is loaded when the callback is created. onEnd casts it to
				// AnimationDrawable, so the resource must be an animation-list.
				final Drawable closeFilter = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_filter_close_animation, getTheme());

				@Override
				public void onStart() {

					iconView.setImageDrawable(closeFilter);
				}

				@Override
				public void onEnd() {
					AnimationDrawable animation = (AnimationDrawable) iconView.getDrawable();
					animation.stop();
					animation.start();
					setFilterButtonsEnabled(ViewPagerActivity.this, true);
				}

			});
			builder.show(filterForm);
			return true;
		}
		return false;
	}

	/**
	 * Set the click listener to all the buttons involved in the filter (trigger button and form buttons)
	 */
	public void setClickListeners() {
		// Set the click listeners
		filterFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFilterForm(filterFab);
			}
		});
		footbar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFilterForm(footbar);
			}
		});
		filterOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeFilterForm();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The form always closes, but the subclass is notified only when filterPending was
				// set while it was open.
				closeFilterForm();
				if (filterPending) {
					onFilterSubmit();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeFilterForm();
			}
		});
	}

	/**
	 * Enable or disable the submit and cancel buttons of the filter form
	 *
	 * @param clickable - true to enable, false to disable
	 */
	public final void setFilterButtonsClickable(final boolean clickable) {
		// Only clickability changes; enabled state is left untouched.
		submitButton.setClickable(clickable);
		cancelButton.setClickable(clickable);
	}

	/**
	 * Initialize the views involved in the filter feature
	 */
	public void initViews() {

		// Retrieve menu related values
		ContextCompat.getColor(this, R.color.textcolor_item_no_checked);
		ContextCompat.getColor(this, R.color.textcolor_item_checked);

		// Retrieve the required views
		filterFab = (FloatingActionButton) findViewById(R.id.button_filter);
		footbar = (Toolbar) findViewById(R.id.footbar);
		filterOverlay = findViewById(R.id.filter_overlay);

		filterForm = (CardView) findViewById(R.id.filter_form);
		filterBack = (ImageView) filterForm.findViewById(R.id.filter_back);
		submitButton = filterForm.findViewById(R.id.filter_button_submit);
		cancelButton = filterForm.findViewById(R.id.filter_button_cancel);

		// Apply positions according to the Form Factor of the screen
		filterForm.setVisibility(View.INVISIBLE);
		filterFab.setVisibility(View.INVISIBLE);
		footbar.setVisibility(View.VISIBLE);

		int marginOffset;
		if (DeviceUtils.isTablet(this)) {
			// Tablet
			marginOffset = getResources().getDimensionPixelSize(R.dimen.padding_fab_tablet);
		} else {
			// Mobile
			marginOffset = getResources().getDimensionPixelSize(R.dimen.padding_fab_mobile);
			// The filter form takes 60% of the screen height
			filterForm.getLayoutParams().height = (int) (DeviceUtils.getScreenHeight(this) * .6);
		}
		// Set width
		filterForm.getLayoutParams().width = FontUtils.getFloatingPortraitWidth(this);

		// Apply margin offset to the footbar button
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) footbar.findViewById(R.id.footbar_button).getLayoutParams();
		// For example, marginOffset 32 gives 16 px left and right and 32 px top and bottom.
		int offset = marginOffset / 2;
		params.setMargins(offset, marginOffset, offset, marginOffset);
		// Put the click listeners
		setClickListeners();
		// Apply the content set by the subclass
		setupFilterContent();
		Send2TVExtensionsKt.initMiniplayerWithFilterListener(this, null);
	}

	/**
	 * To be implemented by subclasses to fill the filter form content
	 */
	public abstract void setupFilterContent();
	/**
	 * To be implemented by subclasses to manage action triggered when the form submission is done
	 */
	public abstract void onFilterSubmit();

	/**
	 * To be implemented by subclasses to act when the filter form is opened
	 */
	public abstract void onFilterOpen();

	/**
	 * To be implemented by subclasses to manage state changes of the commercial offer filter switch
	 */
	public abstract void onFilterSwitchChanged(boolean b);

	/**
	 * To be implemented by subclasses to provide the title shown in the toolbar
	 */
	public abstract String isFilterEnabled();

	/**
	 * Returns the default strings of the order by selectors
	 */
	public String[] getOrderingOptions() {
		return getResources().getStringArray(R.array.default_orderings_array);
	}

	/**
	 * Gets a reference to the pager adapter that generates the contents of the viewpager
	 *
	 * @return PagerAdapter pager adapter
	 */
	public PagerAdapter getPagerAdapter() {
		return pagerAdapter;
	}

	/**
	 * Allow to detect when a filter form is shown or not
	 *
	 * @return true if a filter is set and shown, false otherwise
	 */
	public boolean isFilterFormVisible() {
		// Returns false when no filter form was inflated.
		if (filterForm != null) {
			return filterForm.getVisibility() == View.VISIBLE;
		}
		return false;
	}

	/**
	 * Allow to detect the state of the filter to know if it is enabled or disabled
	 *
	 * @return true if filter is on, false otherwise
	 */
	public boolean isFilterSwitchChecked() {
		if (filterSwitch != null) {
			return filterSwitch.isChecked();
		}
		return false;
	}

	public void setTabStripVisible(boolean visible) {
		if (tabStrip != null) {
			tabStrip.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onBackStackCleared() {
		// Restores the activity's own title once no fragment remains on the back stack.
		updateToolbarForTitle(isFilterEnabled());
		notifyPagerDataChanged();
	}

	@Override
	public void onAfterUiUpdate() {
		super.onAfterUiUpdate();
		notifyPagerDataChanged();
	}

	public void notifyPagerDataChanged() {
		if (getPagerAdapter() != null) {
			this.getPagerAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// An open filter form takes the back press first; only otherwise does the activity handle
		// it.
		if (!closeFilterForm()) {
			super.onBackPressed();
		}
	}

	public void registerUserListener() {
		DependencyProvider.getCatalogRepository().addListener(new UserListener() {
			@Override
			public void onError(GvpError error) {
			}

			@Override
			public void onUserLoaded(User user) {
				// The commercial offer filter is set up only for a user flagged
				// canFilterSubscribedContents. On error, nothing is set up.
				if (user != null && user.canFilterSubscribedContents) {
					setupCommercialOfferFilter();
				}
			}
		});
	}

	public void setupCommercialOfferFilter() {
		FilterCommercialOfferLayout widgetFilterCommercialOfferLayout = (FilterCommercialOfferLayout) findViewById(R.id.widget_filter_layout);
		commercialOfferFilter = widgetFilterCommercialOfferLayout;
		commercialOfferFilter.setVisibility(ViewGroup.VISIBLE);
		filterSwitch = (Switch) findViewById(R.id.switch_widget_filter_layout);
		// The listener is attached before the initial setChecked, so the initial state reaches
		// onFilterSwitchChanged. setChecked fires the listener only when the state actually
		// changes.
		filterSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
			commercialOfferFilter.updateOfferTabColors(b);
			onFilterSwitchChanged(b);
		});

		if (GvpSession.instance2.isShowOnlySubscribedByDefault()) {
			filterSwitch.setChecked(true);
		} else {
			filterSwitch.setChecked(false);
		}
	}

	public void trackFilterEvent(String filterType) {
		// Needs setupCommercialOfferFilter to have run first; filterSwitch is dereferenced
		// unchecked.
		AnalyticsTracker.trackSubscribedToggle(
				this,
				filterType,
				filterSwitch.isChecked()
						? "ON"
						: "OFF"
		);
	}

	public void refreshToolbarTitle() {
		updateToolbarForTitle(isFilterEnabled());
	}

	public void refreshTabs() {
		if (tabStrip != null) {
			tabStrip.notifyDataSetChanged();
		}
	}

	public static void setFilterButtonsEnabled(ViewPagerActivity activity, boolean enabled) {
		// Only the clickability of the submit and cancel buttons changes.
		activity.setFilterButtonsClickable(enabled);
	}

}
