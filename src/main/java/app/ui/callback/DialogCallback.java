/*
 * Hooks for a dialog to report input, button choices, dismissal and errors.
 */
package app.ui.callback;

public interface DialogCallback {

    void onInput(String info);

    void onConfirm();

    void onCancel();

    void onDismiss();

    void onError();

    void onSkip();

    void onRetry();

    void onClose();
}
