/*
 * Click listener that captures a callback and an int position when it is created. Each click
 * passes that fixed position and the clicked View to PositionClickCallback.onItemClick.
 */
package app.ui.clicklisteners;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public final PositionClickCallback callback;
    public final int position;

    public interface PositionClickCallback {
        void onItemClick(int position, View view);
    }

    public PositionClickListener(PositionClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.callback.onItemClick(this.position, v);
    }
}
