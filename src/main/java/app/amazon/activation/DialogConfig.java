/*
 * Immutable bundle of settings for a dialog: three int identifiers, a cancelable flag, a click
 * listener for the positive action and a cancel listener. Everything is fixed in the constructor,
 * whose three int arguments go in order to titleId, messageId and positiveId.
 */
package app.amazon.activation;

import android.content.DialogInterface;

public class DialogConfig {
    public final DialogInterface.OnCancelListener cancelListener;

    public final boolean cancelable;
    public final DialogInterface.OnClickListener positiveListener;
    public final int titleId;
    public final int messageId;
    public final int positiveId;

    /**
     * Either listener may be passed as null; both are stored without any check.
     */
    public DialogConfig(int i, int i2, int i3, boolean z, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
        this.titleId = i;
        this.messageId = i2;
        this.positiveId = i3;
        this.cancelable = z;
        this.positiveListener = onClickListener;
        this.cancelListener = onCancelListener;
    }

    public int getTitleId() {
        return this.messageId;
    }

    public DialogInterface.OnCancelListener getCancelListener() {
        return this.cancelListener;
    }

    public DialogInterface.OnClickListener getPositiveListener() {
        return this.positiveListener;
    }

    public int getPositiveId() {
        return this.positiveId;
    }

    public int getMessageId() {
        return this.titleId;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }
}
