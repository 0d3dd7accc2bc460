package com.melvero.mca.go.common.widgets.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout;
import com.tid.enjoy.R;

import app.settings.listeners.StringListener;

/**
 * Dialog preference con un campo de entrada para introducir la contraseña.
 *
 */
public class PasswordDialogPreference extends BaseDialogPreference {

    public final static String LOG_TAG = PasswordDialogPreference.class.getSimpleName();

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
    public PasswordDialogPreference(Context context) {
        super(context, null);
    }

    /***********************************************************************************************
     ** ABSTRACCION DE LOS METODOS CABLEADOS DE BASEDIALOGPREFERENCE
     **/
    @Override
    public void initDefaults() {

        // Not persisted; the password only goes to the callback.
        setPersistent(false);
        setDialogLayoutResource(R.layout.pref_dialog_password);

        this.titleResId = R.string.pref_password;
        this.message = getContext().getString(R.string.pref_password_message);
    }

    @Override
    public void addDialogButtons(AlertDialog.Builder builder) {

        builder.setPositiveButton(R.string.pref_password_submit_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a callback the typed password is dropped. inputLayout is
                        // assigned in onBindDialogView before any click.
                        if(callback != null) {
                            // Obtenemos el dato a partir del input
                            String data = inputLayout.getText().toString();
                            callback.onValueChanged(data);
                        }
                    }
                }
        );

        builder.setNegativeButton(R.string.pref_password_cancel_button,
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

        inputLayout = (PayTVTextInputLayout) view.findViewById(R.id.password_input_text);
        // There is no text watcher here, so submit keeps the state set when the dialog was shown,
        // even for empty input.
        inputLayout.setHint(R.string.pref_password_hint);

        final CheckBox showPasswordCheckbox = (CheckBox) view.findViewById(R.id.password_checkbox);
        showPasswordCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                inputLayout.setPasswordVisible(isChecked);
            }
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
