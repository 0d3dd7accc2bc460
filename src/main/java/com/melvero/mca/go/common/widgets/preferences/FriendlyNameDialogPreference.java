package com.melvero.mca.go.common.widgets.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout;
import com.tid.enjoy.R;

import com.melvero.mca.go.common.widgets.edittexts.InputFieldType;
import app.settings.listeners.StringListener;

/**
 * Dialog preference con un campo de entrada para introducir un nombre descriptivo.
 *
 */
public class FriendlyNameDialogPreference extends BaseDialogPreference {

    public final static String LOG_TAG = FriendlyNameDialogPreference.class.getSimpleName();

    /**
     * Layout de introducción de texto
     */
    public PayTVTextInputLayout inputLayout;

    /**
     * Callback a llamar cuando se introduzca el texto
     */
    public StringListener callback;

    /**
     * Constructor por defecto.
     *
     * @param context El contexto de Android
     */
    public FriendlyNameDialogPreference(Context context) {
        super(context, null);
    }

    /***********************************************************************************************
     ** ABSTRACCION DE LOS METODOS CABLEADOS DE BASEDIALOGPREFERENCE
     **/
    @Override
    public void initDefaults() {

        // Not persisted; the name only reaches the callback.
        setPersistent(false);
        setDialogLayoutResource(R.layout.pref_dialog_edittext);

        this.titleResId = R.string.pref_friendlyname_title;
        this.message = getContext().getString(R.string.pref_friendlyname_message);
    }

    @Override
    public void addDialogButtons(AlertDialog.Builder builder) {

        // Uses the challenge dialog's button labels.
        builder.setPositiveButton(R.string.pref_challenge_submit_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a callback the typed name is dropped. inputLayout is assigned in
                        // onBindDialogView before any click.
                        if(callback != null) {
                            // Obtenemos el dato a partir del input
                            String data = inputLayout.getText().toString();
                            callback.onValueChanged(data);
                        }
                    }
                }
        );

        builder.setNegativeButton(R.string.pref_challenge_cancel_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel reports onCancelled only when a callback exists.
                        if(callback != null) {
                            // Cancel the operation
                            callback.onCancelled();
                        }
                    }
                }
        );
    }

    @Override
    public void onBindDialogView(View view) {

        super.onBindDialogView(view);

        inputLayout = (PayTVTextInputLayout) view.findViewById(R.id.input_text);
        inputLayout.setType(InputFieldType.FRIENDLY_NAME);
        inputLayout.setHint(R.string.pref_friendlyname_hint);
        inputLayout.addTextChangedListener(new TextWatcher() {

            // Until the first edit, submit keeps the state set when the dialog was shown.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Se habilita el botón solo si el input contiene texto
                if (s == null || s.length() == 0){
                    // Empty input only disables submit; the message shown stays as it was.
                    setPositiveButtonEnabled(false);
                }
                else {
                    // Any non-empty text, even a single space, enables submit and restores the
                    // normal message.
                    updateMessage(R.string.pref_friendlyname_message);
                    setPositiveButtonEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

    }

    /**
     * Asigna el callback que será llamado al aceptar o cancelar el dialog
     *
     * @param nCallback el callback
     */
    public void setCallback(StringListener nCallback){
        callback = nCallback;
    }

}
