package com.melvero.mca.go.common.widgets.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;

import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout;
import com.tid.enjoy.R;

import app.settings.listeners.PairListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialog preference con campos de entrada para introducir y confirmar una nueva contraseña.
 *
 */
public class NewPasswordDialogPreference extends BaseDialogPreference {

    public final static String LOG_TAG = NewPasswordDialogPreference.class.getSimpleName();

    /**
     * Listener que retornará las contraseñas
     */
    public PairListener listener;

    /**
     * Layout de introducción de nueva contraseña
     */
    public PayTVTextInputLayout inputLayout;

    /**
     * Layout de introducción de la confirmación de la nueva contraseña
     */
    public PayTVTextInputLayout confirmInputLayout;

    /**
     * Patrón a seguir para la contraseña
     */
    public String passwordPattern;

    /**
     * Constructor por defecto.
     *
     * @param context El contexto de Android
     * @param pattern el patrón a seguir de la contraseña
     */
    public NewPasswordDialogPreference(Activity context, String pattern) {
        // initDefaults() runs inside this super call, before passwordPattern is set, so it cannot
        // use the pattern.
        super(context, null);
        passwordPattern = pattern;
    }

    /***********************************************************************************************
     ** ABSTRACCION DE LOS METODOS CABLEADOS DE BASEDIALOGPREFERENCE
     **/
    @Override
    public void initDefaults() {

        setPersistent(false);
        setDialogLayoutResource(R.layout.pref_dialog_new_password);

        this.titleResId = R.string.pref_password;
        this.message = getContext().getString(R.string.pref_new_password_message);
    }

    @Override
    public void addDialogButtons(AlertDialog.Builder builder) {

        // Both fields are passed as typed. listener is read at click time, so one set after the
        // dialog opens is still used.
        builder.setPositiveButton(R.string.pref_password_submit_button,
                (dialog, which) -> {
                    // Obtenemos el valor de la contraseña nueva y de su validación
                    String password = inputLayout.getText();
                    String validate = confirmInputLayout.getText();
                    // Retornaremos al listener
                    if (listener != null){
                        listener.onResult(password, validate);
                    }
                }
        );

        builder.setNegativeButton(R.string.pref_password_cancel_button,
                (dialog, which) -> {
                    // Cancel reports onCleared only when a listener exists.
                    if (listener != null) {
                        // Cancel the operation
                        listener.onCleared();
                    }
                }
        );
    }

    @Override
    public void onBindDialogView(View view) {

        super.onBindDialogView(view);

        inputLayout = (PayTVTextInputLayout) view.findViewById(R.id.new_pass_input_text);
        // confirmInputLayout is assigned further down, before any text can be typed, so this
        // watcher can use it.
        inputLayout.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Se habilita la confirmación cuando el texto coincida con el patrón de la contraseña
                if (matchesPattern(s)){
                    // A match unlocks the confirm field. A mismatch locks it again but does not
                    // clear its text.
                    updateMessage(R.string.pref_new_password_message);
                    confirmInputLayout.setEnabled(true);
                }
                else {
                    updateMessage(R.string.pref_new_password_message_regex_error);
                    confirmInputLayout.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        confirmInputLayout = (PayTVTextInputLayout) view.findViewById(R.id.confirm_new_pass_input_text);
        confirmInputLayout.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Se habilita el botón cuando el texto de coincida con el texto de la contraseña anterior
                // Nos hacemos con el texto de la contraseña
                String password = inputLayout.getText();
                // An empty password always fails, e.g. when both fields are empty. Otherwise the
                // two texts must be equal, case-sensitive.
                if (password.isEmpty() || !s.toString().equals(password) ){
                    updateMessage(R.string.pref_new_password_message_match_error);
                    setPositiveButtonEnabled(false);
                }
                else {
                    updateMessage(R.string.pref_new_password_message);
                    setPositiveButtonEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // The confirm field starts locked until the new password matches the pattern.
        confirmInputLayout.setEnabled(false);

        final CheckBox showPasswordCheckbox = (CheckBox) view.findViewById(R.id.password_checkbox);
        // One checkbox toggles visibility of both fields together.
        showPasswordCheckbox.setOnCheckedChangeListener((v, checked) -> {
            inputLayout.setPasswordVisible(checked);
            confirmInputLayout.setPasswordVisible(checked);
        });
    }

    /**
     * Método de validación de la contraseña
     * @param sequence Contraseña introducida por el usuario a validar
     * @return True, si la cadena coincide con el patrón, en otro caso false
     */
    public final boolean matchesPattern(CharSequence sequence){
        // A null pattern accepts any input, including empty.
        if (passwordPattern==null) return true;
        // The pattern is compiled again on each call, i.e. on every keystroke. matches() requires
        // the whole text to fit.
        Pattern pattern = Pattern.compile(passwordPattern);
        Matcher m = pattern.matcher(sequence);
        return m.matches();
    }

    /**
     * Listener que capturará el texto resultante
     *
     * @param listener the result listener
     */
    public void setListener(PairListener listener) {
        this.listener = listener;
    }
}
