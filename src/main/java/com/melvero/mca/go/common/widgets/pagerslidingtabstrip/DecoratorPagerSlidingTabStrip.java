package com.melvero.mca.go.common.widgets.pagerslidingtabstrip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.tid.enjoy.R;

import app.player.adapter.TabPagerAdapter;

/**
 * Extensión de PagerSlidingTabStrip que permite añadir iconos a los tabs
 * y mantener habilitado un tab protegido aunque el widget esté deshabilitado
 */
public class DecoratorPagerSlidingTabStrip extends PagerSlidingTabStrip {

    /**
     * Posición del tab que se mantiene habilitado aunque el widget esté deshabilitado
     */
    public void setProtectedPosition(int position){
        // Read only when addTab runs, so tabs already built keep their enabled state until a()
        // rebuilds them.
        g = position;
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

        tabView.setBackgroundResource(n);

        TextView tabLabel = (TextView) tabView.findViewById(R.id.title_tab);
        tabLabel.setText(str);
        // The content description is the position index as text, e.g. "2" for the third tab.
        tabLabel.setContentDescription(String.valueOf(position));
        tabLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, i);
        tabLabel.setTypeface(l, m);
        if (h) {
            tabLabel.setAllCaps(true);
        }

        // While the strip is disabled, only the tabs at positions f and g stay enabled. When the
        // strip is enabled, every tab is.
        if (position != f && position != g && !isEnabled()) {
            tabLabel.setEnabled(false);
            tabLabel.setTextColor(k);
        } else {
            tabLabel.setEnabled(true);
            tabLabel.setTextColor(j);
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


        a(position, tabView);
    }

    /**
     * Método sobrescrito que reconstruye la lista de tabs
     */
    @Override
    public void a() {
        c.removeAllViews();

        e_4 = d.getAdapter().getCount();

        for (int i = 0; i < e_4; i++) {
            // With a TabPagerAdapter the item type is used as the icon resource, so it must be a
            // drawable id or -1.
            if (d.getAdapter() instanceof TabPagerAdapter){
                TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) d.getAdapter();
                addTab(i, tabPagerAdapter.getPageTitle(i).toString(), tabPagerAdapter.getItemType(i));
            }
            else
                addTab(i, d.getAdapter().getPageTitle(i).toString(), -1);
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
                f = d.getCurrentItem();

                b(f, 0);

            }
        });
    }

}
