/*
 * Shows one trusted device in a dialog: its name, its activation date, a type icon and a single
 * action button, plus a warning when it is the current session's device. setDevice must run before
 * the view is bound, because binding reads the device's fields; it also records whether the device
 * id matches the session's. The action button reports onDismissed for the current device, or
 * onDeviceSelected for any other, to a DeviceListener and then closes the dialog, which has no
 * standard buttons.
 */
package com.melvero.mca.go.common.widgets.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvero.mca.gvpclient.model.Device;
import com.melvero.mca.gvpclient.model.type.DeviceType;
import com.tid.enjoy.R;

import app.aura.api.GvpSession;
import app.common.DeviceUtils;
import app.settings.listeners.DeviceListener;

public class TrustedDeviceDialogPreference extends BaseDialogPreference {

	public static final String TAG = TrustedDeviceDialogPreference.class.getSimpleName();

	/**
	 * This field is what getPreferenceManager returns, so the manager is null until
	 * bindPreferenceManager has been called.
	 */
	public PreferenceManager preferenceManager;
	public Device device;
	public DeviceListener listener;
	public boolean isCurrentDevice;

	public TrustedDeviceDialogPreference(Context context) {
		super(context, null);
		initDefaults();
	}

	@Override
	public PreferenceManager getPreferenceManager() {
		return preferenceManager;
	}

	@Override
	public void onBindDialogView(View view) {
		super.onBindDialogView(view);

		TextView deviceView = (TextView) view.findViewById(R.id.trusted_device_text);
		deviceView.setText(device.friendlyName);
		deviceView.setTextColor(this.getContext().getResources().getColor(R.color.textcolor_pref_dialog_secondary));

		TextView activationDate = (TextView) view.findViewById(R.id.trusted_device_activation_date);
		// Joins the label text and the formatted creation date with ": ".
		activationDate.setText(this.getContext().getResources().getString(R.string.pref_device_info_activation_date) + ": " + DeviceUtils.formatDate(device.creationDate));

		GvpSession.instance.getSession().getDeviceId();
		if (isCurrentDevice) {
			// Only the current device turns the warning on; otherwise the warning keeps the
			// layout's own visibility.
			view.findViewById(R.id.trusted_device_warning).setVisibility(View.VISIBLE);
		}

		Button actionButton = (Button) view.findViewById(R.id.trusted_device_button);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current device triggers onDismissed and any other device triggers
				// onDeviceSelected. The dialog closes either way, even with no listener.
				if (listener != null) {
					if (isCurrentDevice) {
						listener.onDismissed();
					} else {
						listener.onDeviceSelected(device);
					}
				}
				getDialog().dismiss();
			}
		});
		// Upper-cases whatever label the layout gave the button.
		actionButton.setText(actionButton.getText().toString().toUpperCase());

		ImageView deviceImage = (ImageView) view.findViewById(R.id.trusted_device_image);
		// Maps the numeric type id to an icon, and the five listed smart TV models share the TV
		// icon. Any other type hides the image with INVISIBLE, so its space is kept.
		switch (DeviceType.fromInt(device.deviceTypeId)) {
			case PC:
				deviceImage.setImageResource(R.drawable.ic_laptop);
				break;

			case SMARTTV_LG_302:
			case SMARTTV_LG_702:
			case SMARTTV_LG_703:
			case SMARTTV_SAMSUNG_301:
			case SMARTTV_SAMSUNG_701:
				deviceImage.setImageResource(R.drawable.ic_tv);
				break;

			case MOBILE_PHONE_ANDROID:
			case MOBILE_PHONE_IOS:
				deviceImage.setImageResource(R.drawable.ic_mobile);
				break;

			case MOBILE_TABLET_ANDROID:
			case MOBILE_TABLET_IOS:
				deviceImage.setImageResource(R.drawable.ic_tablet);
				break;

			default:
				deviceImage.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void initDefaults() {
		setPersistent(false);
		setDialogLayoutResource(R.layout.pref_dialog_trusted_device);
	}

	@Override
	public void bindPreferenceManager(PreferenceManager preferenceManager) {
		this.preferenceManager = preferenceManager;
	}

	@Override
	public void addDialogButtons(AlertDialog.Builder alertDialogBuilder) {
		alertDialogBuilder.setTitle(R.string.pref_device_info_title);
		// Null text and null listeners leave the dialog without standard buttons, so the layout's
		// action button is the only control on it.
		alertDialogBuilder.setPositiveButton(null,null);
		alertDialogBuilder.setNegativeButton(null, null);
	}

	public void setDevice(Device device) {
		// A null device is ignored, and any earlier device stays in place.
		if(device == null) { return; }

		this.device = device;

		String currentDeviceId = GvpSession.instance.getSession().getDeviceId();
		// A match with the session's device id marks this entry as the device in use.
		if (this.device.deviceId.equals(currentDeviceId)) {
			this.isCurrentDevice = true;
		}
	}

	public void setListener(DeviceListener listener) {
		this.listener = listener;
	}

}
