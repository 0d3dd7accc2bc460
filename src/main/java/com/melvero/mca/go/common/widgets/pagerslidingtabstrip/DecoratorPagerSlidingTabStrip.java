package com.melvero.mca.go.common.widgets.pagerslidingtabstrip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.tid.enjoy.R;

import app.player.adapter.TabPagerAdapter;

/**
 * Extensión de PagerSlidingTabStrip que permite añadir iconos a los tabs
 * y mantener habilitado un tab protegido aunque el widget esté deshabilitado
 */
public class DecoratorPagerSlidingTabStrip extends PagerSlidingTabStrip {

    /** The pager whose pages the tabs show, kept here since the library keeps its own private. */
    private ViewPager pager;

    /** The typeface and style given to setTypeface, which the library keeps private. */
    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.NORMAL;

    /** Tab whose label stays enabled while the widget is disabled. */
    private int protectedPosition = -1;

    /** While false, tapping a tab selects no page. */
    private boolean tabSelectedListenerActive = true;

    public void setOnTabSelectedListenerActive(boolean active) {
        tabSelectedListenerActive = active;
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        super.setViewPager(pager);
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        tabTypeface = typeface;
        tabTypefaceStyle = style;
        super.setTypeface(typeface, style);
    }

    /** The library's container of the tab views, its only child. */
    private LinearLayout tabsContainer() {
        return (LinearLayout) getChildAt(0);
    }

    /**
     * Posición del tab que se mantiene habilitado aunque el widget esté deshabilitado
     */
    public void setProtectedPosition(int position){
        // Read only when addTab runs, so tabs already built keep their enabled state until
        // notifyDataSetChanged rebuilds them.
        protectedPosition = position;
    }


    public DecoratorPagerSlidingTabStrip(final Context context) {
        super(context);
    }

    public DecoratorPagerSlidingTabStrip(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DecoratorPagerSlidingTabStrip(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Añadimos un tab
     *
     * @param position
     * @param str
     * @param iconResource
     */
    public final void addTab(final int position, final String str, final int iconResource) {
        View tabView;
        // Inflated without a parent, so the layout params on the tab layout's root element are not
        // applied here.
        tabView = LayoutInflater.from(getContext()).inflate(R.layout.widget_smooth_viewpager_tab, null, false);

        tabView.setBackgroundResource(getTabBackground());

        TextView tabLabel = (TextView) tabView.findViewById(R.id.title_tab);
        tabLabel.setText(str);
        // The content description is the position index as text, e.g. "2" for the third tab.
        tabLabel.setContentDescription(String.valueOf(position));
        tabLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        tabLabel.setTypeface(tabTypeface, tabTypefaceStyle);
        if (isTextAllCaps()) {
            tabLabel.setAllCaps(true);
        }

        // While the strip is disabled, only the current and the protected tab stay enabled. When
        // the strip is enabled, every tab is.
        if (position != pager.getCurrentItem() && position != protectedPosition && !isEnabled()) {
            tabLabel.setEnabled(false);
            tabLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.textcolor_item_no_checked));
        } else {
            tabLabel.setEnabled(true);
            tabLabel.setTextColor(getTextColor());
        }

        ImageView tabIcon = (ImageView) tabView.findViewById(R.id.image_tab);

        // Si el tab tiene icono, se lo ponemos
        if (iconResource != -1){
            // -1 means no icon. a() passes -1 for any adapter that is not a TabPagerAdapter.
            tabIcon.setBackgroundResource(iconResource);
            tabIcon.setVisibility(VISIBLE);
        }
        else {
            tabIcon.setVisibility(GONE);
        }


        addTab(position, tabView);
    }

    /** Adds a tab view as the library does: a tap selects its page, unless tab selection is off. */
    private void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabSelectedListenerActive) {
                    pager.setCurrentItem(position);
                }
            }
        });
        tabView.setPadding(getTabPaddingLeftRight(), 0, getTabPaddingLeftRight(), 0);
        tabsContainer().addView(tabView, position, getShouldExpand()
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Método sobrescrito que reconstruye la lista de tabs
     */
    @Override
    public void notifyDataSetChanged() {
        // The library counts the pages and styles its own tabs first; they are then replaced.
        super.notifyDataSetChanged();
        tabsContainer().removeAllViews();

        int tabCount = pager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {
            // With a TabPagerAdapter the item type is used as the icon resource, so it must be a
            // drawable id or -1.
            if (pager.getAdapter() instanceof TabPagerAdapter){
                TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) pager.getAdapter();
                addTab(i, tabPagerAdapter.getPageTitle(i).toString(), tabPagerAdapter.getItemType(i));
            }
            else
                addTab(i, pager.getAdapter().getPageTitle(i).toString(), -1);
        }

        // Runs once, after the next layout of the rebuilt tabs. The listener removes itself first
        // so later layouts don't repeat the scroll.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // removeOnGlobalLayoutListener needs API 16, hence the lint suppression.
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Desplazamos el scroll al tab actual
                int current = pager.getCurrentItem();
                View tab = tabsContainer().getChildAt(current);
                if (tab != null) {
                    scrollTo(tab.getLeft() - (current > 0 ? getScrollOffset() : 0), 0);
                }

            }
        });
    }

}
