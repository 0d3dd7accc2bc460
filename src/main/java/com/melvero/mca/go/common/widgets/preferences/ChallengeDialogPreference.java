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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialog preference con un campo de entrada para introducir el código de desafío.
 *
 */
public class ChallengeDialogPreference extends BaseDialogPreference {

    public final static String LOG_TAG = ChallengeDialogPreference.class.getSimpleName();

    /**
     * Patrón que debe cumplir el código
     */
    public final static Pattern CHALLENGE_PATTERN = Pattern.compile("[A-Za-z0-9]{10}");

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
    public ChallengeDialogPreference(Context context) {
        super(context, null);
    }

    /***********************************************************************************************
     ** ABSTRACCION DE LOS METODOS CABLEADOS DE BASEDIALOGPREFERENCE
     **/
    @Override
    public void initDefaults() {

        // Not persisted; the entered code only goes to the callback.
        setPersistent(false);
        setDialogLayoutResource(R.layout.pref_dialog_edittext);

        this.titleResId = R.string.pref_challenge_title;
        this.message = getContext().getString(R.string.pref_challenge_message);
    }

    @Override
    public void addDialogButtons(AlertDialog.Builder builder) {

        builder.setPositiveButton(R.string.pref_challenge_submit_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a callback the typed text is dropped. inputLayout is assigned in
                        // onBindDialogView, which runs before the dialog can be clicked.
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
        inputLayout.setType(InputFieldType.CHALLENGE);
        inputLayout.setHint(R.string.pref_challenge_hint);
        inputLayout.addTextChangedListener(new TextWatcher() {

            // Runs on every edit. Until the first edit, submit keeps the state set when the dialog
            // was shown.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Se habilita el botón solo si el string coincide el patron
                if (s != null && isChallengeValid(s) && s.length()==10){
                    // Valid input, e.g. "A1b2C3d4E5", restores the normal message. Anything else,
                    // such as nine characters or a '-', shows the regex error and disables submit.
                    updateMessage(R.string.pref_challenge_message);
                    setPositiveButtonEnabled(true);
                }
                else {
                    updateMessage(R.string.pref_challenge_message_regex_error);
                    setPositiveButtonEnabled(false);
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

    /**
     * Checks if matches challenge.
     *
     * @param data El dato para chequear
     * @return are they matching
     */
    public final boolean isChallengeValid(CharSequence data){

        Matcher m = CHALLENGE_PATTERN.matcher(data);
        return m.matches();
    }
}
