/*
 * Shows the My TV section as a paged view in which each navigation drawer item becomes a page of a
 * MyTvPagerAdapter, and keeps the pager, drawer selection, toolbar title and screen analytics in
 * step. onCreate builds the pages from getNavigationItems, setDtpVisible installs or removes the
 * page listener according to network state, and an optional extraNav extra picks the start page.
 * Page swipes, drawer selections, back stack clears and network changes each lead back to
 * setCurrentPage, setDtpVisible or trackMyTVType, which reports the page's ListCategory as a MY_TV
 * screen event.
 */
package com.melvero.mca.go.mycontents.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import analytics2.AnalyticsTracker;
import app.drawer.items.DrawerItem;
import app.drawer.analytics.BrowseScreen;
import app.drawer.analytics.NavigationDrawerFragment;
import app.aura.api.GvpSession;
import app.common.DeviceUtils;
import app.di.provider.DependencyProvider;
import app.amazon.state.MyTvPagerAdapter;
import app.list.model.ListCategory;

import com.melvero.mca.go.common.activities.BaseActivity;
import com.melvero.mca.go.common.activities.ViewPagerActivity;
import com.melvero.mca.go.common.drawer.NavigationExtras;
import com.tid.enjoy.R;

import java.util.List;

public class MyTVActivity extends ViewPagerActivity
{
	// [ CONSTRUCTOR ]-------------------------------------------------------------------------------------------------------

	public String tag = MyTVActivity.class.getSimpleName();

	public MyTVActivity()
	{
	}
	
	// [ IMPLEMENTATION ]----------------------------------------------------------------------------------------------------

	@Override
	public void setupFilterContent()
	{
	}

	@Override
	public boolean hasDrawerLock()
	{
		return true;
	}

	@Override
	public boolean isSearchDisabled()
	{
		// With a detail on the back stack, search stays enabled whatever page lies underneath.
		if (isDetailBackStack())
		{
    		return false;
    	}

		MyTvPagerAdapter oAdapter = (MyTvPagerAdapter) getPagerAdapter();
		// An empty adapter has no current page to ask getPageType about, so search is disabled
		// before that lookup.
		if (oAdapter.getCount() == 0)
		{
			return true;
		}
		
		BrowseScreen screen = oAdapter.getPageType(getCurrentPage());
		// Only the D2P page disables search; every other page type returns false.
		boolean isAlreadyDtp =  screen == BrowseScreen.D2P;

		String sLog = "[isAlreadyDtp]: " + screen;
		return  isAlreadyDtp;
	}

	@Override
	public String isFilterEnabled()
	{
		return getPageTitle();
	}

	@Override
	public void onFilterOpen()
	{
	}

	@Override
	public void onFilterSwitchChanged(boolean bNewFilterState)
	{
	}

	@Override
	public void onFilterSubmit()
	{
	}

	public final String getPageTitle()
	{
		// Offline mode swaps the My TV title for the downloads title, and this title feeds the
		// page, toolbar and filter string.
		return isOfflineMode() ? getString(R.string.menu_my_downloads) : getString(R.string.menu_mytv);
	}

	// [ LISTENERS ]---------------------------------------------------------------------------------------------------------

	public class PageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int iPageIndex)
		{
			// Drawer highlight and toolbar title are updated first, then the page's category is
			// resolved and reported twice: once to AnalyticsTracker and once as a screen event
			// through selectMyTVType.
			getPresenter(MyTVActivity.this).selectSecondaryItem(iPageIndex);
			updateToolbarForTitle(getScreenTitle(MyTVActivity.this));

			ListCategory category = resolveMyTVType(MyTVActivity.this, iPageIndex, getNavigationItems());
			AnalyticsTracker.trackMyTvLoad(getApplicationContext(), category);

			selectMyTVType(MyTVActivity.this, category);
		}
	}
	// [ CYCLE ]-------------------------------------------------------------------------------------------------------------
	public int startPosition = 0;
	@Override
	public void onBackStackCleared()
	{
		super.onBackStackCleared();
		List<DrawerItem<?, ?>> myTVItems = getNavigationItems();

		// Reports the category at startPosition, the page chosen at creation, not the page
		// currently shown.
		ListCategory type = getMyTVTypeAt(startPosition, myTVItems);
		trackMyTVType(type);
	}

	@Override
	public void onNavigationDrawerItemsChanged()
	{
		List<DrawerItem<?, ?>> myTVItems = getNavigationItems();
		// A null item list leaves the existing pages and tabs untouched.
		if (myTVItems == null)
		{
			return;
		}
		String sLog = "[initDrawerItems.onNavigationDrawerItemsChanged]: myTVItems size " + myTVItems.size();
		((MyTvPagerAdapter) getPagerAdapter()).setPages(myTVItems);
		refreshTabs();
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// The item list is read once and used both to build the pages and to resolve the category
		// tracked at the start page.
		List<DrawerItem<?, ?>> myTVItems = getNavigationItems();

		boolean connected = BaseActivity.hasNetworkConnection();
		setupPages(myTVItems);
		setDtpVisible(connected);

		//noinspection ConstantConditions
		if ((getIntent() != null) && (getIntent().getExtras() != null) && getIntent().getExtras().containsKey("extraNav"))
		{
			NavigationExtras extras = getIntent().getExtras().getParcelable("extraNav");
			if (extras != null)
			{
				// menuIndex from the extraNav extra replaces the default start page of 0.
				startPosition = extras.menuIndex;
			}
		}

		setCurrentPage(this.startPosition);
		// Only start position 0 is tracked directly here.
		if (startPosition == 0)
		{
			ListCategory category = getMyTVTypeAt(startPosition, myTVItems);
			this.trackMyTVType(category);
		}

	}

	public final void setupPages(List<DrawerItem<?, ?>> pages)
	{
		String pageTitle = getPageTitle();

		MyTvPagerAdapter adapter = new MyTvPagerAdapter(fragmentManager, pages);

		// The last argument is true only on a tablet with at most three pages; a tablet with four
		// pages gets false.
		addPage(pageTitle, adapter, DeviceUtils.isTablet(MyTVActivity.this) && (adapter.getCount() <= 3));
	}

	public final void setDtpVisible(boolean connected)
	{
		List<DrawerItem<?, ?>> myTVItems = getNavigationItems();
		// If no item targets D2P, indexOfItem returns 0, so dtpPosition is then the first page.
		int dtpPosition = indexOfItem(myTVItems, BrowseScreen.D2P);
		if (connected)
		{
			setPageChangeListener(new PageChangeListener());
			updatePagingState(true, dtpPosition);
		} else
		{
			// Without a network the listener is removed, so page selections no longer update the
			// drawer, title or analytics.
			setPageChangeListener((ViewPager.OnPageChangeListener) null);
			updatePagingState(false, dtpPosition);
		}
	}
	/**
	 * Section changed. Called when the user selects another section in the navigation drawer
	 * 
	 * @param currentSection
	 *            The drawer item related to the new section
	 */
	@Override
	public void onSectionChanged(DrawerItem currentSection, int selectionIndex)
	{
		if (currentSection != null)
		{
			BrowseScreen type = currentSection.getNavTarget();

			switch (type)
			{
			case MY_TV:
			case D2P:
			case MY_TV_FINISHED_RECORDINGS:
			case MY_TV_FUTURE_RECORDINGS:
			case MY_TV_WISHLIST:
			case MY_TV_FOLLOW:
			case MY_TV_WATCHED:
			case MY_TV_TRANSACTIONAL:
				// Removes a VOD detail if necessary
				FragmentManager.BackStackEntry backStack = getCurrentBackStackEntry();
				// A VOD detail on top of the back stack is popped so the chosen My TV page becomes
				// visible.
				if ((backStack != null) && BrowseScreen.VOD_DETAIL.name().equalsIgnoreCase(backStack.getName()))
				{
					refreshToolbarTitle();
					fragmentManager.popBackStackImmediate();
				}
				List<DrawerItem<?, ?>> myTVItems = getNavigationItems();
				// A target missing from the list gives index 0, so the first page is shown.
				int curIndex = indexOfItem(myTVItems, currentSection.getNavTarget());
				setCurrentPage(curIndex);
				break;
			default:
				break;
			}
		}
		// The superclass is called for every section, including a null one and those outside My
		// TV.
		super.onSectionChanged(currentSection, selectionIndex);
	}

	@Override
	public void onNetworkUpdated()
	{
		// if my contents dtp is not visible
		if ( !(BaseActivity.hasNetworkConnection() && !GvpSession.instance2.isFlag()))
		{
			goToD2P();
			setDtpVisible(false);
		} else
		{
			setDtpVisible(true);
		}
	}

	public final int indexOfItem(List<DrawerItem<?, ?>> items, BrowseScreen target)
	{
		if (target != null)
		{
			// Returns the first matching index; a null target skips the scan and gives 0. items
			// must be non-null whenever target is not null.
			for (int i = 0; i < items.size(); ++i)
			{
				DrawerItem<?, ?> drawerItem = items.get(i);
				if (drawerItem.getNavTarget().equals(target))
					return i;
			}
		}
		return 0;
	}

	public final ListCategory getMyTVTypeAt(int position, List<DrawerItem<?, ?>> items)
	{
		String sLog = "[getMyTVTypeFromItemAtPosition]: position[" + position + "] items[" + items + "]";
		// A null list or a position at or beyond the size yields UNKNOWN; position must not be
		// negative, since items.get would throw.
		if ((items != null) && (position < items.size()))
		{
			DrawerItem<?, ?> myTVItem = items.get(position);
			if (myTVItem != null)
			{
				return ListCategory.fromInt(myTVItem.category);
			}
		}
		return ListCategory.UNKNOWN;
	}
	// [ INNER CLASSES ] ----------------------------------------------------------------------------------------------------
	// [ STATIC ] -----------------------------------------------------------------------------------------------------------

	public static Bundle createArguments(BrowseScreen screen)
	{
		Bundle args = new Bundle();
		// Only the screen's getLevel value is stored, under the key key_target.
		args.putInt("key_target", screen.getLevel());
		return args;

	}

	public static NavigationDrawerFragment getPresenter(MyTVActivity activity)
	{
		// These static helpers delegate to the instance, which lets the inner PageChangeListener
		// call them with MyTVActivity.this.
		return activity.getNavigationDrawer();
	}

	public static String getScreenTitle(MyTVActivity activity)
	{
		return activity.getPageTitle();
	}

	public static ListCategory resolveMyTVType(MyTVActivity activity, int position, List<DrawerItem<?, ?>> items)
	{
		return activity.getMyTVTypeAt(position, items);
	}

	public static void selectMyTVType(MyTVActivity activity, ListCategory type)
	{
		activity.trackMyTVType(type);
	}

	// [ HELPER ] -----------------------------------------------------------------------------------------------------------

	public final void trackMyTVType(ListCategory type)
	{
		// Builds a MY_TV screen event with this activity and the category as its source, then
		// sends it to the listener supplied by DependencyProvider.getPlaybackApi.
		ScreenEventListener analytics = DependencyProvider.getPlaybackApi();
		TrackingEventBuilder builder = new TrackingEventBuilder();
		builder.setScreen(ScreenName.MY_TV);
		builder.setActivity(this);
		builder.setAnalyticsSource(type);
		analytics.onScreenEvent(builder.build());
	}
}
