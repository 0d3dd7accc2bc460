/*
 * Shows a PIN entry dialog. Its positive button turns off while fewer than four characters are
 * typed, and its positive and negative buttons pass the typed text, or a cancel, to a
 * StringListener. Callers set the hint, the button labels and the listeners before the dialog is
 * built. onBindDialogView then wires the input field and a reset-PIN line. That line either closes
 * the dialog and fires an ActionListener, or only shows the summary in a call-center colour.
 */
package com.melvero.mca.go.common.widgets.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout;
import com.tid.enjoy.R;

import app.aura.api.GvpSession;
import app.settings.listeners.ActionListener;
import app.settings.listeners.StringListener;

public class PinDialogPreference extends BaseDialogPreference {

    public static final String TAG = PinDialogPreference.class.getSimpleName();
    public int hintResId = -1;
    /**
     * -1 means no button: addDialogButtons adds the positive or negative button only when
     * setListener has replaced its -1 with a label id.
     */
    public int positiveButtonTextId = -1;
    public int negativeButtonTextId = -1;
    public StringListener listener;
    public ActionListener resetListener;
    public PayTVTextInputLayout inputLayout;

    public PinDialogPreference(final Context context) {
        super(context, null);
    }

    @Override
    public void initDefaults() {
        // The preference is not persisted, so it never writes the entered PIN to
        // SharedPreferences; the PIN only travels through the listener.
        setPersistent(false);
        setDialogLayoutResource(R.layout.pref_dialog_edittext);
    }

    public void setHintResId2(int resId) {
        this.hintResId = resId;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        inputLayout = (PayTVTextInputLayout) view.findViewById(R.id.input_text);
        inputLayout.setHint(hintResId);
        inputLayout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fewer than four characters turns the positive button off: "123" keeps it off and
                // "1234" turns it on; a null sequence turns it on.
                if (s != null && s.length() < 4) {
                    setPositiveButtonEnabled(false);
                } else {
                    setPositiveButtonEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        TextView resetPinTextView = (TextView) view.findViewById(R.id.reset_pin_text);
        // When the instance uses the call center, the reset line shows the summary in the
        // call-center colour and gets no click handler. Otherwise it is an underlined link using the hint.
        if (GvpSession.instance.getInstanceSettings() != null && GvpSession.instance.getInstanceSettings().useCallCenterForTefUserRegistration) {
            styleResetPinByCallCenter(resetPinTextView);
        } else {
            bindResetPinLink(resetPinTextView);
        }
        // positiveEnabled comes from the base class; when it is false the reset line is hidden
        // with GONE and takes no space.
        resetPinTextView.setVisibility(positiveEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addDialogButtons(AlertDialog.Builder alertDialogBuilder) {
        if (positiveButtonTextId != -1) {
            alertDialogBuilder.setPositiveButton(positiveButtonTextId, (dialog, which) -> {
                if (listener != null) {
                    // The PIN is read from the layout at click time, so it is the text shown when
                    // the positive button is pressed.
                    String currentText = inputLayout.getText();
                    listener.onValueChanged(currentText);
                }
            });
        }
        if (negativeButtonTextId != -1) {
            alertDialogBuilder.setNegativeButton(negativeButtonTextId, (dialog, which) -> {
                if (listener != null) {
                    listener.onCancelled();
                }
            });
        }
    }

    public final void bindResetPinLink(final TextView resetPinTextView) {
        // The hint is used as the link text. The dialog is dismissed before onAction runs, and
        // with no resetListener a click does nothing.
        resetPinTextView.setText(hint);
        resetPinTextView.setOnClickListener(v -> {
            if (resetListener != null) {
                getDialog().dismiss();
                resetListener.onAction();
            }
        });
        // OR-ing in the underline flag keeps any paint flags already set.
        resetPinTextView.setPaintFlags(resetPinTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Stores the listener and both label ids together; pass -1 for a label to leave that button
     * out.
     */
    public void setListener(StringListener listener, int positiveButtonTextId, int negativeButtonTextId) {

        this.listener = listener;
        this.positiveButtonTextId = positiveButtonTextId;
        this.negativeButtonTextId = negativeButtonTextId;
    }

    public void setResetListener(ActionListener resetListener) {
        this.resetListener = resetListener;
    }

    public final void styleResetPinByCallCenter(TextView resetPinTextView) {
        resetPinTextView.setText(summary);
        resetPinTextView.setTextColor(ContextCompat.getColor(resetPinTextView.getContext(), R.color.reset_pin_by_call_center_text_color));
    }
}
