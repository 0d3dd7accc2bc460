/*
 * Draws a small colored triangle in a corner of a catalog item to show how it is sold. TVOD items
 * get the TVOD color, items the user cannot watch get the subscription color as an upsell, and in
 * all other cases the view is GONE. Callers pass a CommercializationItem with the user's
 * subscriptions, a BFFRelated, or a type plus a can-watch flag. Each path ends by hiding the view
 * or by calling setTVODIcon or setUpsellingIcon, which size the view, set the paint color and show
 * it. The paint starts with the view's background color, which init then clears so that only the
 * triangle shows.
 */
package com.melvero.mca.go.common.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.bff.BFFRelated;
import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.tid.enjoy.R;

import app.common.DeviceUtils;
import app.gvp.util.SubscriptionFilter;

import java.util.List;

public class CommercializationIconView extends View {

	public final int tvodColor;
	public final int subscriptionColor;

	public Paint paint;
	public Path path;
	public boolean topLeft = false;
	/**
	 * tabletScale is computed once, when the class loads, so a later change to phoneScale does not
	 * update it; iconScale of -1 means no scale has been chosen yet.
	 */
	public static double phoneScale = 0.04;
	public static double tabletScale = phoneScale * 2;
	public static double iconScale = -1;

	public CommercializationItem commercializationItem;

	public CommercializationIconView(Context context) {
		super(context);
		tvodColor = getResources().getColor(R.color.tvod);
		subscriptionColor = getResources().getColor(R.color.subscription);
		init();
	}

	public CommercializationIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tvodColor = getResources().getColor(R.color.tvod);
		subscriptionColor = getResources().getColor(R.color.subscription);
		init();
	}

	public CommercializationIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		tvodColor = getResources().getColor(R.color.tvod);
		subscriptionColor = getResources().getColor(R.color.subscription);
		init();
	}

	@SuppressLint("NewApi")
	public CommercializationIconView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		tvodColor = getResources().getColor(R.color.tvod);
		subscriptionColor = getResources().getColor(R.color.subscription);
		init();
	}

	public final void init() {
		paint = new Paint();

		// 1 - Getting the background color to use if needed.
		int bcolor = ((ColorDrawable) getBackground()).getColor();
		paint.setColor(bcolor);

		// 2 - Starting a new path.
		path = new Path();

		// 3 - Remove the background
		setBackgroundColor(Color.TRANSPARENT);

		// 4 - Refreshing
		postInvalidate();

		// 5 - Scaling icon and changing background

		if (iconScale == -1) {
			// Because iconScale is static, the first instance decides it for the whole process:
			// 0.04 when DeviceUtils reports a tablet, otherwise 0.08.
			if (DeviceUtils.isTablet(getContext())) {
				iconScale = phoneScale;
			}
			else {
				iconScale = tabletScale;
			}
		}

	}

	public void hide() {
		this.setVisibility(View.GONE);
	}

	public final void applyIconSize() {
		// The product is truncated to whole pixels, so a value of 38.4 gives a 38 by 38 view.
		int size = (int) (DeviceUtils.getDensity(getContext()) * iconScale);

		ViewGroup.LayoutParams params = getLayoutParams();
		// The existing LayoutParams object is changed in place, so the view must already belong to
		// a parent, and the new size takes effect at the next layout pass.
		params.width = size;
		params.height = size;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Reseting path after redraw
		path.reset();

		// Drawing a triangle depending on position
		if (topLeft) {
			// With topLeft the vertices are (0,0), (0,h) and (w,0), filling the top-left half;
			// otherwise they are (w,0), (w,h) and (0,h), filling the bottom-right half, for
			// example for a 20 by 20 view.
			path.moveTo(0, 0);
			path.lineTo(0, getHeight());
			path.lineTo(getWidth(), 0);
			path.lineTo(0, 0);
		}
		else {
			path.moveTo(getWidth(), 0);
			path.lineTo(getWidth(), getHeight());
			path.lineTo(0, getHeight());
			path.lineTo(getWidth(), 0);
		}
		path.close();

		// Putting the color enclosed by the path.
		canvas.drawPath(path, paint);
	}

	public void setColor(int color) {
		paint.setColor(color);

		// Refreshing
		postInvalidate();
	}

	public void setCommercializationInfo(CommercializationItem commercializationItem, List<Subscription> userSubscriptions) {
		this.commercializationItem = commercializationItem;

		setUserSubscriptions(userSubscriptions);
	}

	public void setCommercializationInfo(BFFRelated bffRelated) {

		if (bffRelated == null) {
			this.setVisibility(View.GONE);
			return;
		}

		CommercializationType commType = CommercializationType.fromInt(bffRelated.getCommercializationType());

		if (commType == null) {
			this.setVisibility(View.GONE);
			return;
		}

		// Missing rights count as "cannot watch", so an SVOD item with no rights object shows the
		// upsell icon.
		setCommercializationInfo(commType, (bffRelated.getRights() != null ? bffRelated.getRights().getCanWatch() : false));
	}

	public void setCommercializationInfo(CommercializationType commType, boolean rightsCanWatch) {

		if (commType == null) {
			this.setVisibility(View.GONE);
			return;
		}

		switch (commType) {
			case SVOD:
			case FREEVOD:
			case CATCHUP:
			case EXTERNAL_CATCHUP:
			case TRANSPARENT_CATCHUP:
			case NETWORK_CATCHUP:
				// For example, an SVOD item the user can watch is hidden, and a CATCHUP item the
				// user cannot watch gets the upsell color.
				if (rightsCanWatch) {
					this.setVisibility(View.GONE);
				}
				else {
					setUpsellingIcon();
				}
				break;

			case TVOD:
				setTVODIcon();
				break;

			default:
				this.setVisibility(View.GONE);
				break;
		}
	}

	public void setTVODIcon() {
		applyIconSize();
		setColor(tvodColor);
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * No invalidate is called here, so the new corner shows at the next redraw, such as the one
	 * setColor posts.
	 */
	public void setTopLeft(boolean topLeft) {
		this.topLeft = topLeft;
	}

	public void setUpsellingIcon() {
		applyIconSize();
		setColor(subscriptionColor);
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Establecer los subscripciones del usuario, y pintar el icono
	 *
	 * @param userSubscriptions
	 */
	public void setUserSubscriptions(List<Subscription> userSubscriptions) {
		// commercializationItem has to be set first, as setCommercializationInfo does before
		// calling this method; otherwise the icon stays hidden.
		if (commercializationItem == null) {
			this.setVisibility(View.GONE);
			return;
		}

		// Comprobamos si el CI es una SUBSCRIPTION
		CatalogItemType catalogItemType = commercializationItem.getCatalogItemType();
		// Subscription catalog items are matched by their commercial id and skip the
		// commercialization type check entirely.
		if (catalogItemType == CatalogItemType.SUBSCRIPTION) {
			setSVoDIconForSubscription(userSubscriptions);
			return;
		}

		// Compribamos el tipo de commercialización, si es nulo no se muestra nada
		CommercializationType commType = commercializationItem.getCommercializationType();
		if (commType == null) {
			this.setVisibility(View.GONE);
			return;
		}

		// Configurar el icono dependiendo el tipo de commercialización
		switch (commType) {
			case TVOD:
				setTVODIcon();
				break;

			case SVOD:
			case FREEVOD:
			case CATCHUP:
			case EXTERNAL_CATCHUP:
			case TRANSPARENT_CATCHUP:
			case NETWORK_CATCHUP:
				showIconForItem(commercializationItem, userSubscriptions);
				break;

			default:
				// Live channels and programs with any other type are still checked against the
				// user's subscriptions instead of being hidden.
				if (catalogItemType == CatalogItemType.LIVECHANNEL || catalogItemType == CatalogItemType.LIVEPROGRAM) {
					showIconForItem(commercializationItem, userSubscriptions);
					return;
				}

				this.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Si el item pertenece a alguna suscripción no se muestra, sino mostrar la de upselling.
	 *
	 * @param item El commercialization item mostrar en el icono
	 * @param userSubscriptions Las subscripciones del usuario
	 */
	public final void showIconForItem(CommercializationItem item, List<Subscription> userSubscriptions) {
		// Items that belong to no subscription are hidden. A null user list also hides the icon,
		// while an empty list shows the upsell.
		if (item.getSubscriptions() == null || item.getSubscriptions().isEmpty()) {
			this.setVisibility(View.GONE);
			return;
		}

		if (userSubscriptions == null) {
			this.setVisibility(View.GONE);
		}
		else if (userSubscriptions.isEmpty()) {
			setUpsellingIcon();
		}
		else {
			// Compribamos si el usuario tiene suscripción a ese item
			boolean isInSub = !SubscriptionFilter.filter(item, null, userSubscriptions).isEmpty();

			if (isInSub) {
				this.setVisibility(View.GONE);
			}
			else {
				setUpsellingIcon();
			}
		}
	}

	/**
	 * Establecer que icono pintar cuando tratamos con una SUSCRIPTION
	 *
	 * @param userSubscriptions List con las suscripciones del usuario
	 */
	private void setSVoDIconForSubscription(List<Subscription> userSubscriptions) {
		if (userSubscriptions == null) {
			this.setVisibility(View.GONE);
		}
		else if (userSubscriptions.isEmpty()) {
			setUpsellingIcon();
		}
		else {
			// Here the filter gets no item, only a one-element list with this subscription's
			// commercial id.
			boolean isSubInList = !SubscriptionFilter.filter(null, java.util.Collections.singletonList(commercializationItem.getCommercialId()), userSubscriptions).isEmpty();

			if (isSubInList) {
				this.setVisibility(View.GONE);
			}
			else {
				setUpsellingIcon();
			}
		}
	}
}
