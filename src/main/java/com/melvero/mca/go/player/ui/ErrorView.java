package com.melvero.mca.go.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tid.enjoy.R;

/**
 * Error overlay. It starts INVISIBLE, and errorShown changes only through showError and hide, not
 * through direct visibility changes.
 */
public class ErrorView extends LinearLayout {
	public static final String TAG = ErrorView.class.getSimpleName();
	
	// Control plane
	public TextView           descriptionText;
	public TextView           retryQuestionText;
	public ImageView		   errorImage;

	public boolean            errorShown         = false;
	
	
	// region ************** Constructors **************

	
	@SuppressLint("NewApi")		// To avoid the lint error of use newApi
	public ErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}
	
	
	public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
	
	
	public ErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	
	public ErrorView(Context context) {
		super(context);
		initViews();
	}

	// endregion
	// region *************** PUBLIC ***************

	/**
	 * Hides the error display.
	 */
	public void hide() {
		// GONE frees the space, unlike the INVISIBLE state set at init.
		errorShown = false;
		setVisibility(GONE);
		postInvalidate();
		requestLayout();
	}


	/**
	 * Displays an error message over this.
	 * @param message the error message
	 */
	public void showError(String message) {
		errorShown = true;
		setVisibility(VISIBLE);
		descriptionText.setText(message);
	}

	
	/**
	 * Displays a custom error message over this with a given text to query retry the error.
	 * @param message the error message
	 * @param messageRetry the error retry message
	 */
	public void showErrorWithRetry (String message, String messageRetry) {
		// The plain showError keeps the last retry text: the default from init, or a previous
		// call's text.
		showError(message);
		
		retryQuestionText.setText(messageRetry);
	}


	public boolean isErrorShown () {
		return errorShown;
	}


	public boolean isRetryEnabled(){
		// Retry state is the TextView's own enabled flag; there is no separate field.
		return retryQuestionText.isEnabled();
	}

	public void setRetryEnabled(boolean enabled){
		String message = "[enabledRetry] enabled: " + enabled;
		retryQuestionText.setEnabled(enabled);
	}


	private String getDefaultRetryMessage() {
		return getResources().getString(R.string.player_error_retry_question);
	}

	
	public void setDefaultRetryMessage () {
		retryQuestionText.setText(getDefaultRetryMessage());
	}

	public void setErrorImage(int idDrawable){
		// -1 selects the default error drawable.
		if (idDrawable != -1) errorImage.setImageDrawable(ContextCompat.getDrawable(getContext(), idDrawable));
		else errorImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_error));
	}


	// endregion
	// region ************** INIT HELPERS **************

	
	public void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.widget_player_error, this);

		setVisibility(INVISIBLE);

		descriptionText    = (TextView) findViewById(R.id.text_description_player_error);
		retryQuestionText  = (TextView) findViewById(R.id.text_retry_question_player_error);
		errorImage        = (ImageView) findViewById(R.id.iv_error);

		// Set at init so the retry line has text before any showErrorWithRetry call.
		setDefaultRetryMessage();
	}

	// endregion
}
