/*
 * Lays out a popover list next to an anchor view, with an arrow pointing at the anchor. The
 * constructor inflates widget_popover and keeps its list container, scroller and two arrows.
 * showAnchoredTo calls computePosition, which measures the content and picks the side of the
 * anchor with more room. It then clamps the scroller height to the space left, places the visible
 * arrow and picks an entry animation. showAtLocation uses the returned screen coordinates.
 * Dismissals are forwarded to a DismissListener unless dismissedByTouch was set before dismissing.
 */
package app.popup.menu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tid.enjoy.R;

import app.common.DeviceUtils;
import app.common.FontUtils;
import app.popup.Popup;
import app.ui.typography.FontWeight;

public class PopoverBase extends Popup implements PopupWindow.OnDismissListener {
	public final static String TAG = PopoverBase.class.getSimpleName();
	
	public LayoutInflater inflater;
    public ViewGroup tracksContainer;
    public ScrollView scroller;
    
	public View contentView2;

    public ImageView arrowUp;
	public ImageView arrowDown;
	public int animationType;
	
	/**
	 * Width used for horizontal placement; 0 means it is measured on the next computePosition
	 * call, and that value is then kept.
	 */
	public int contentWidth = 0;
	public boolean forceBelow = false;
	public boolean fixedWidth = false;
	/**
	 * Set by subclasses before they dismiss on an item tap so that onDismiss skips the
	 * DismissListener; computePosition clears it on every show.
	 */
	public boolean dismissedByTouch;
	
	public DismissListener dismissListener;
	
	public PopoverBase(Context context) {
		super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setLayout( R.layout.widget_popover );
		// Defaults to choosing the entry animation from the anchor's horizontal position.
		this.animationType = 4;
	}
	
	/**
	 * Replaces the whole popover view and re-reads the list, arrow and scroller fields from the
	 * new layout, so a replacement layout needs the tracks, arrow_up, arrow_down and scroller ids
	 * that later methods dereference directly.
	 */
	public void setLayout(int resid) {
		contentView2 = inflater.inflate(resid, null);
		
		tracksContainer = (ViewGroup) contentView2.findViewById(R.id.tracks);
		arrowDown = (ImageView) contentView2.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) contentView2.findViewById(R.id.arrow_up);
		scroller = (ScrollView) contentView2.findViewById(R.id.scroller);
		
		contentView2.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
		
		setContentView(contentView2);
		
	}
	
	/**
	 * The index is a child position in tracksContainer; rows without an icon_popover view, such as
	 * headers, are left untouched. Highlighting shows the check icon and switches the title to the
	 * regular weight, while unhighlightItem hides the icon and uses the light weight.
	 */
	public void highlightItem(int action) {
		View itemView = tracksContainer.getChildAt(action);
		ImageView checkBox = (ImageView) itemView.findViewById(R.id.icon_popover);
		if(checkBox == null) return;
		
		checkBox.setVisibility(View.VISIBLE);
		// A font that fails to load leaves the current typeface in place; the exception is
		// swallowed so the icon change still stands.
		try{
			Typeface font = FontUtils.loadTypeface(context, FontWeight.REGULAR);
			if(font!=null)
				((TextView)itemView.findViewById(R.id.title_action_popover)).setTypeface(font);
		}catch(Exception ex) {
			String exepctionMessage = "Font exception "+ex.getMessage();
		}
	}

	public void unhighlightItem(int action) {
		View itemView = tracksContainer.getChildAt(action);
		ImageView checkBox = (ImageView) itemView.findViewById(R.id.icon_popover);
		if(checkBox == null) return;
		
		checkBox.setVisibility(View.INVISIBLE);
		try{
			Typeface font = FontUtils.loadTypeface(context, FontWeight.LIGHT);
			if(font!=null)
				((TextView)itemView.findViewById(R.id.title_action_popover)).setTypeface(font);
		}catch(Exception ex) {
			String exepctionMessage = "Font exception "+ex.getMessage();
		}
	}

	/**
	 * Registered as the window's dismiss listener by setOnDismissListener(DismissListener). Taps
	 * handled by subclasses set dismissedByTouch first, so only other dismissals, such as an
	 * outside touch, reach the listener.
	 */
	@Override
	public void onDismiss() {
        if(!dismissedByTouch && dismissListener != null)
        	dismissListener.onDismiss();
        
	}
	
	/**
	 * activeArrow is a view id: arrow_up selects the up arrow, and any other value selects the
	 * down arrow. offset is the arrow's center in pixels from the popover's left edge.
	 */
	public void updateArrows(int activeArrow, int offset) {
		ImageView currentArrow = activeArrow == R.id.arrow_up?
				arrowUp : arrowDown;
        
		ImageView otherArrow = activeArrow == R.id.arrow_up?
				arrowDown : arrowUp;

		// The up arrow's measured width is used for whichever arrow is shown. With offset 250 and
		// a 40 px arrow, leftMargin becomes 230, so the arrow's center sits at 250.
		int arrowWidth = arrowUp.getMeasuredWidth();
		
		currentArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)currentArrow.getLayoutParams();
		param.leftMargin = offset - arrowWidth / 2;
		
		otherArrow.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns the popover's top-left screen position {x, y} for anchorView. As side effects it
	 * limits the scroller height, positions the arrow and sets the animation.
	 */
	public final int[] computePosition(View anchorView) {
		this.show();
		// Cleared on every show so that a tap dismissal from the previous showing does not
		// suppress the next DismissListener call.
		dismissedByTouch = false;
		int[] location = new int[2];

        anchorView.getLocationOnScreen(location);
        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1]
                        + anchorView.getHeight());

        contentView2.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootHeight = contentView2.getMeasuredHeight();
        // Measured once and then cached, so a later change in content width is not picked up
        // unless contentWidth is reset to 0.
        if (contentWidth == 0) {
        	contentWidth = contentView2.getMeasuredWidth();
        }
		
		int screenWidth = DeviceUtils.getScreenWidth(context);
		int screenHeight = DeviceUtils.getScreenHeight(context);
        int xPos, yPos;
        int arrowPos;

        int topMargin = anchorRect.top;
        int bottomMargin = screenHeight - anchorRect.bottom;

        // The popover goes above the anchor when there is more room above it than below.
        boolean onTop = topMargin > bottomMargin;

        if(forceBelow)
        	onTop = forceBelow;
        
        // Content that would run past the right screen edge is right-aligned with the anchor.
        // Example: screen 1080, anchor left 900 and width 100, content 300. Since 900 + 300 >
        // 1080, xPos = 900 - 200 = 700 and arrowPos = 950 - 700 = 250. xPos is clamped to 0 for
        // content wider than the space left of the anchor's right edge.
        if (anchorRect.left + contentWidth > screenWidth) {
            xPos = anchorRect.left - (contentWidth - anchorView.getWidth());
            xPos = xPos < 0 ? 0 : xPos;
            arrowPos = anchorRect.centerX() - xPos;

        } else {
            // A wider anchor, or fixedWidth, centers the content on the anchor; otherwise the
            // content starts at the anchor's left edge.
            if (anchorView.getWidth() > contentWidth || fixedWidth) {
                xPos = anchorRect.centerX() - (contentWidth / 2);
            } else {
                xPos = anchorRect.left;
            }

            // arrowPos is the anchor's center relative to the popover's left edge, which is the
            // offset updateArrows centers the arrow on.
            arrowPos = anchorRect.centerX() - xPos;

        }
        
        
        if (onTop) {
            // Above the anchor, content taller than the space above is pinned 15 px from the top,
            // and its scroller is shrunk to the anchor's top minus the anchor's height; otherwise
            // the popover ends exactly at the anchor's top.
            if (rootHeight > anchorRect.top) {
                yPos = 15;
                ViewGroup.LayoutParams groupParams = scroller.getLayoutParams();
                groupParams.height = anchorRect.top - anchorView.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            // Below the anchor, the popover starts at the anchor's bottom edge, and the scroller
            // is cut to the space below when the content would not fit.
            yPos = anchorRect.bottom;
            if (rootHeight > bottomMargin) {
            	ViewGroup.LayoutParams groupParams = scroller.getLayoutParams();
                groupParams.height = bottomMargin;
            }
        }

        // The arrow facing the anchor is shown: the down arrow when the popover sits above it.
        updateArrows((onTop ? R.id.arrow_down : R.id.arrow_up), arrowPos);

        setAnimation(screenWidth, anchorRect.centerX(), onTop);

        return new int[] { xPos, yPos };
	}
	
	/**
	 * With NO_GRAVITY, showAtLocation places the window's top-left corner at the computed screen
	 * coordinates.
	 */
	public void showAnchoredTo(View anchor) {
        int [] pos = computePosition(anchor);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, pos[0], pos[1]);
	}

	/**
	 * requestedX is the anchor's center on screen, not the arrow offset within the popover.
	 */
	public void setAnimation(int screenWidth, int requestedX, boolean onTop) {
        int arrowPos = requestedX - arrowUp.getMeasuredWidth()/2;
        
        // 1 = left, 2 = right, 3 = center, 4 = chosen from the arrow position
        switch (animationType) {
        case 1:
            popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
        	break;
        	
        case 2:
            popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
        	break;
        	
        case 3:
            popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
        	break;
        	
        case 4:
        	// Mode 4 splits the screen into quarters: an arrow start in the first quarter uses the
        	// left style, one before the last quarter the center style, and anything else the
        	// right style. Example: width 1080, anchor center 950, 40 px arrow gives 930, which is
        	// at least 810, so the right style.
        	if (arrowPos <= screenWidth/4) {
                popupWindow.setAnimationStyle(
                        onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
            } else if (arrowPos > screenWidth/4 && arrowPos < 3 * (screenWidth/4)) {
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
                        : R.style.Animations_PopDownMenu_Center);
            } else {
                popupWindow.setAnimationStyle(
                        onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
            }
        	
        	break;
        	
        default:
            break;
        }
    }
	
	/**
	 * Overloads Popup.setOnDismissListener and registers this popover as the window's listener, so
	 * onDismiss can filter out tap dismissals before calling the given listener.
	 */
	public void setOnDismissListener(DismissListener listener) {
		setOnDismissListener(this);
		dismissListener = listener;
	}
	
	public void setForceBelow(boolean forceBelow) {
		this.forceBelow = forceBelow;
	}
	
	public static interface DismissListener {
		void onDismiss();
	}
}
