package com.melvero.mca.go.common.widgets.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.tid.enjoy.R;

/**
 * Preferencia con un botón
 */
public class ButtonPreference extends Preference {


    /**
     * Text resource id
     */
    public int textResId;

    /**
     * Callback para el click del botón
     */
    public ButtonClickListener clickListener;

    /**
     * Indica si el botón está activado
     */
    public boolean buttonEnabled = false;

    /**
     * Contructor por defecto
     *
     * @param context Contexto
     */
    public ButtonPreference(Context context) {
        super(context);

        // The button goes into the row's widget frame from this layout.
        setWidgetLayoutResource(R.layout.pref_button);
    }

    /**
     * Bindea la vista
     *
     * @param widget Vista dónde se bindeará el botón
     */
    @Override
    public void onBindView(View widget) {
        super.onBindView(widget);

        Button btnWidget = (Button)widget.findViewById(R.id.pref_button);

        // Hacemos mayúsculas el texto del botón
        String textUpper = null;
        // -1 leaves the button text from the layout unchanged.
        if (textResId != -1){
                // toUpperCase() uses the default locale.
                textUpper = getContext().getString(textResId).toUpperCase();
        }

        // Ponemos el texto si no es null
        if (textUpper != null) {
            btnWidget.setText(textUpper);
        }

        //Listener del click del botón
        btnWidget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // si hay listener y el botón está activado, se notifica el click
                if (clickListener != null && buttonEnabled) {
                    clickListener.onButtonClick(v);
                }
            }
        });

        btnWidget.setEnabled(buttonEnabled);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Resources r = getContext().getResources();

        View view = super.onCreateView(parent);

        // Preference rows are list items, so AbsListView params are needed. The height is fixed
        // and the width fills the list.
        view.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, r.getDimensionPixelSize(R.dimen.row_button_pref_height)));

        return view;
    }

    // setters

    public void setTextResId(int stringId) {
        textResId = stringId;
    }

    /**
     * Asigna el listener del click del botón
     *
     * @param listener ButtonClickListener
     */
    public void setClickListener(ButtonClickListener listener) {
        this.clickListener = listener;
    }

    public void setButtonEnabled(boolean enabled) {
        buttonEnabled = enabled;

        // Triggers a rebind, so onBindView applies the new enabled state to the button.
        notifyChanged();
    }

    /**
     * Listener de los botones pulsados
     */
    public interface ButtonClickListener {
        /**
         * Click en un botón
         * @param source
         */
        void onButtonClick(View source);
    }
}
