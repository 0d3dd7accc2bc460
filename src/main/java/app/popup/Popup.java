/*
 * Wraps an Android PopupWindow that closes itself when the user touches outside it. Callers set a
 * content view and optionally a background, then call show, which applies wrap-content size, focus
 * and outside-touch settings. Placing the window on screen is left to the caller through the
 * public popupWindow field.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class Popup {
    public Context context;

    public View contentView;
    public PopupWindow popupWindow;

    public Drawable background = null;

    public Popup(Context context) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);

        // An ACTION_OUTSIDE touch dismisses the popup and consumes the event; every other touch is
        // passed on to the window.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }

                return false;
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    }

    /**
     * Does nothing when the window is not showing, so it can be called repeatedly.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) popupWindow.dismiss();
    }

    /**
     * Throws unless setContentView ran first. It only configures the window and does not display
     * it; PopoverBase.showAnchoredTo follows it with showAtLocation.
     */
    public void show() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        // With no background supplied, an empty BitmapDrawable is set so the window still has a
        // background drawable.
        if (background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        }
        else {
            popupWindow.setBackgroundDrawable(background);
        }

        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setContentView(contentView);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

}
