package com.melvero.mca.go.common.widgets.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tid.enjoy.R;

/**
 * Clase base para un Dialog Preference común
 *
 */
public abstract class BaseDialogPreference extends DialogPreference {

    public PreferenceManager preferenceManager;

    public int titleResId;
    public boolean positiveEnabled;
    public String message;
    public String summary;
    public String hint;

    /**
     * Contructor que recibe el contexto de la aplicación
     *
     * @param context Contexto de la aplicación
     */
    public BaseDialogPreference(Context context, AttributeSet attrs) {
        // Fields are reset before initDefaults(), so values a subclass sets there win.
        // initDefaults() runs inside this constructor, before any subclass constructor body or
        // field initializer.
        super(context, attrs, 0);
        titleResId = -1;
        positiveEnabled = true;
        message = null;
        summary = null;
        hint = null;

        initDefaults();
    }

    /**
     * Contructor que recibe el contexto de la aplicación y estilos de las vistas
     *
     * @param context Contexto de la aplicación
     * @param attrs   Atributos de las vistas
     */
    public BaseDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        titleResId = -1;
        positiveEnabled = true;
        message = null;
        summary = null;
        hint = null;
        initDefaults();
    }

    /**
     * Devuelve el preference manager
     *
     * @return PreferenceManager         Preference manager
     */
    @Override
    public PreferenceManager getPreferenceManager() {
        // Returns only the manager given to bindPreferenceManager, and null until then. Whatever
        // super would return is ignored.
        return preferenceManager;
    }

    /**
     * Enlaza el preference manager
     *
     * @param preferenceManager Preference manager
     */
    public void bindPreferenceManager(PreferenceManager preferenceManager) {
        this.preferenceManager = preferenceManager;
    }

    /**
     * Asigna el mensaje a partir de su ID
     *
     * @param dialogId ID del mensaje
     */
    public void setMessageResId(int dialogId) {
        message = getContext().getString(dialogId);
    }

    /**
     * Asigna el hint a partir de su ID
     *
     * @param hintId ID del hint
     */
    public void setHintResId(int hintId) {
        hint = getContext().getString(hintId);
    }

    /**
     * Actualiza el texto mostrado por defecto para el dialog
     *
     * @param textId Nuevo texto por defecto
     */
    public void updateMessage(int textId){
        // Nuevo mensaje que se mostrará al abrir el dialog
        setMessageResId(textId);
        // The stored message is used the next time the dialog is built. The visible text changes
        // only while a dialog exists.
        if (getDialog() != null)
            ((TextView)getDialog().findViewById(android.R.id.message)).setText(textId);
    }

    /**
     * Prepara el dialog
     *
     * @param builder Builder del nuevo dialog
     */
    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // -1 means no title and a null message means none, so in those cases the builder keeps
        // what super set.
        if (titleResId != -1) {
            builder.setTitle(titleResId);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        // Buttons are added last, after the title and message.
        addDialogButtons(builder);
    }

    /**
     * Asigna el título del dialog
     *
     * @param dialogId ID del título del dialog
     */
    @Override
    public void setTitle(int dialogId) {
        // Only stores the id and does not call super. The title reaches the dialog in
        // onPrepareDialogBuilder, so a change shows on the next open.
        titleResId = dialogId;
    }

    /**
     * Guarda si el botón positivo está activado
     *
     * @param enabled
     */
    public void setPositiveEnabled(Boolean enabled) {
        // A null Boolean throws NullPointerException when unboxed here.
        positiveEnabled = enabled;
    }

    /**
     * Inicializamos las variables por defecto
     */
    public abstract void initDefaults();

    /**
     * Añadimos los botones del dialog
     *
     * @param builder Builder con el nuevo dialog
     */
    public abstract void addDialogButtons(AlertDialog.Builder builder);

    /**
     * Activa el botón positivo
     */
    public void setPositiveButtonEnabled(boolean enabled){
        // Has no effect until the dialog is shown, because the button is read from the live
        // AlertDialog.
        if (getDialog() != null)
            ((android.app.AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enabled);
    }

    /**
     * Entinta el texto por el color de énfasis
     */
    public final void tintPositiveButton(){
        if (getDialog() != null) {
            Button positiveButton = ((android.app.AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);

            // The first matching state wins: enabled text uses the accent color, and anything not
            // enabled uses the disabled color.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled},
                    new int[]{-android.R.attr.state_enabled},
            };

            int[] colors = new int[]{
                    getContext().getResources().getColor(R.color.accent),
                    getContext().getResources().getColor(R.color.textcolor_pref_disabled)
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);

            positiveButton.setTextColor(colorStateList);
        }
    }

    /**
     * Fuerza que el teclado en pantalla se muestre siempre
     */
    public void setSoftInputModeResize(){
        // Acts only on the dialog currently shown and does nothing before showDialog.
        if (getDialog() != null)
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Asigna el sumario a partir de su ID
     *
     * @param summaryId Nuevo sumario
     */
    public void setSummaryResId(int summaryId) {
        summary = getContext().getString(summaryId);
    }

    /**
     * Asigna el mensaje del dialog
     *
     * @param newMessage Nuevo mensaje
     */
    public void setMessage(String newMessage){
        this.message = newMessage;
    }

    /**
     * Muestra el dialog y lo configura con los métodos de arriba
     *
     * @param adjustResize Ajusta el tamaño del input
     * @param enablePositiveButton Activa o no el botón "Aceptar"
     */
    public void configureDialog(final boolean adjustResize, final boolean enablePositiveButton) {
        // Shown first because getDialog() is null until then, and the calls that follow do nothing
        // on a null dialog.
        showDialogSafely();
        tintPositiveButton();

        if (adjustResize) {
            setSoftInputModeResize();
        }
        setPositiveButtonEnabled(enablePositiveButton);
    }
	
	/**
     * Se hace un showDialog() al dialog; en Android 8.1 o superior se excluye la vista
	 * y sus descendientes del AutoFill
     */
    public void showDialogSafely() {
        // Null means there is no saved state to restore. After this call getDialog() is non-null,
        // which the version branch relies on.
        showDialog(null);
        // O_MR1 is Android 8.1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            getDialog().getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }
}
