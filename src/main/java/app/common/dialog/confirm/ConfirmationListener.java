package app.common.dialog.confirm;

/**
 * Told how a confirmation flow (a purchase, a subscription, a cancellation) ended.
 */
public interface ConfirmationListener {

    void onConfirm();

    void onCancel();
}
