package e.g.app.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;

import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.AcceptServices;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.user.AcceptServicesAgreementRequest;
import com.tid.enjoy.R;

import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.common.DeviceUtils;
import app.d2p.events.BaseNavigator;

import java.util.List;

/**
 * AcceptanceDialog
 *
 */
public class AcceptanceDialog extends DialogFragment {

	public static final String LOG_TAG = AcceptanceDialog.class.getSimpleName();

	/**
	 * Bundle Arguments
	 */
	private static final String ARGUMENT_ADVANCED_TV_ID = "advancedTVId";

	/**
	 * Read from the arguments in onCreateView, and -1 when the bundle lacks the key.
	 * sendAcceptServicesAgreement sends nothing while it is -1.
	 */
	public long advancedTvId;

	/**
	 * UI Elements
	 */
	public ScrollView scrollView;
	public LinearLayout contentLayout;
	public ImageView imageView;
	public DecoratorTextView titleView;
	public DecoratorTextView descriptionView;
	public DecoratorTextView routeView;
	public ButtonLayout button;

	/**
	 * Sizes
	 */
	public int dialogWidth;
	public int dialogHeight;
	public int padding;
	public int imageWidth;
	public int textSize;

	/**
	 * Updates the layout sizes depending on the device
	 *
	 * @param isTablet true if device is a tablet
	 */
	public final void updateLayoutSizes(boolean isTablet) {
		// Example at width 1000, height 800. Tablet gives dialog 780x512, padding 60, image 360
		// and text 46 (780*0.06=46.8, truncated). Phone gives dialog 890x696, image 500 and text
		// 62.
		int width = DeviceUtils.getScreenWidth(getActivity());
		int height = DeviceUtils.getScreenHeight(getActivity());
		if (isTablet) {
			dialogWidth = (int) (width * 0.78);
			dialogHeight = (int) (height * 0.64);
			padding = (int) (width * 0.06);
			imageWidth = (int) (width * 0.36);
			textSize = (int) (dialogWidth * 0.06);
		} else {
			dialogWidth = (int) (width * 0.89);
			dialogHeight = (int) (height * 0.87);
			// Half the leftover width, so the phone padding matches each side margin: (1000-890)/2
			// = 55.
			padding = (width - dialogWidth) / 2;
			imageWidth = (int) (width * 0.50);
			textSize = (int) (dialogWidth * 0.07);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back press or an outside touch lands here and shows the empty search screen. dismiss()
		// after a successful accept does not pass through onCancel.
		BaseNavigator.showSearchEmpty();
		super.onCancel(dialog);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the fragment content
        View view = inflater.inflate(R.layout.fragment_l7d_acceptance_dialog, container, false);

        // Finds the user interface elements
        scrollView = (ScrollView) view.findViewById(R.id.scrollview_l7d_acceptance_dialog);
        contentLayout = (LinearLayout) view.findViewById(R.id.linearLayout_l7d_acceptance_dialog);
        imageView = (ImageView) view.findViewById(R.id.image_l7d_acceptance_dialog);
		titleView = (DecoratorTextView) view.findViewById(R.id.text_title_l7d_acceptance_dialog);
		titleView.setText(((String) titleView.getText()).toUpperCase());
        descriptionView = (DecoratorTextView) view.findViewById(R.id.text_description_l7d_acceptance_dialog);
        button = (ButtonLayout) view.findViewById(R.id.button_l7d_acceptance_dialog);
		button.setText(R.string.l7d_acceptance_button);
        routeView = (DecoratorTextView) view.findViewById(R.id.text_route_l7d_acceptance_dialog);

		// Applies the layout params
		applyLayoutParams();

		// Sets the click listener for the button
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackEventTypeOnly(getActivity(), TrackingEvent.BROWSE_SETTINGS_ACTIVATE_L7D);

				// Stays disabled while the request runs. It is re-enabled on a session error, a
				// request failure or success.
				button.setEnabled(false);
                loadUserAndAccept();
            }
        });

		// Sets some style features for the dialog
		if (getDialog() != null) {
			// An outside touch cancels, which runs onCancel.
			getDialog().setCanceledOnTouchOutside(true);

			if (getDialog().getWindow() != null)
				getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// Gets the advancedTV id for the agreement
		if (getArguments() != null) {
			// -1 marks a missing id and stops the request later.
			advancedTvId = getArguments().getLong(ARGUMENT_ADVANCED_TV_ID, -1);
		}

        return view;
    }

	/**
	 * Loads the session and accepts agreement
	 */
	public final void loadUserAndAccept() {
		// The agreement request needs a session, so sign-in comes first.
		GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {
			@Override
			public void onSessionReady(GvpSession session) {
				sendAcceptServicesAgreement(session);
			}

			@Override
			public void onSessionError(GvpError error) {
				BaseNavigator.showLoading(false);
				button.setEnabled(true);
			}
		});

	}

    /**
     * Applies the layout parameters
     */
    public final void applyLayoutParams() {
        // Gets some features
        boolean isTablet = DeviceUtils.isTablet(getActivity());
		updateLayoutSizes(isTablet);

		// Applies dialog dimensions
        scrollView.getLayoutParams().width = dialogWidth;
		// Only landscape phones get a fixed height. Every other case wraps its content.
		if (!isTablet && DeviceUtils.isLandscape(getActivity()))
			scrollView.getLayoutParams().height = dialogHeight; // Restricts the height for land phones
		else
			scrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT; // Takes only the needed height

        // Image
		imageView.getLayoutParams().width = imageWidth;

		// Texts
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// Sizes are kept as float pixels. For textSize 62, description is 39.06 and route is
		// 33.48.
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 0.63));
		routeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 0.54));

		// Paddings
		if (isTablet) {
			// Layout
			contentLayout.setPadding(padding, padding, padding, padding);

			// Texts
			titleView.setPadding(0, padding / 2, 0, padding / 2);
			// Tablets use half the padding between texts.
			descriptionView.setPadding(0, 0, 0, padding / 2);
			routeView.setPadding(0, padding / 2, 0, 0);
		} else {
			contentLayout.setPadding(padding, padding, padding, padding);
			titleView.setPadding(0, padding, 0, padding);
			descriptionView.setPadding(0, 0, 0, padding);
			// The route gets 1.5x padding above it. Integer division gives 55 -> 82.
			routeView.setPadding(0, (padding * 3) / 2, 0, padding);
		}
	}

    /**------------------------- STATIC FACTORIES ---------------------------**/

	/**
	 * Creates a new instance of the fragment with the advancedTVId
	 *
	 * @param advancedTVId the advanced TV id to accept the agreement
	 * @return the fragment
	 */
	public static AcceptanceDialog newInstance(long advancedTVId) {
		// Use this factory so the id lives in the arguments and survives fragment recreation.
		AcceptanceDialog fragment = new AcceptanceDialog();
		Bundle args = new Bundle();
		args.putLong(ARGUMENT_ADVANCED_TV_ID, advancedTVId);
		fragment.setArguments(args);
		return fragment;
	}

    /**--------------------------- REQUESTS ----------------------------------**/

    /**
     * Sends the accept services agreement request
	 *
	 * @param session the session object
     */
    public final void sendAcceptServicesAgreement(final GvpSession session) {
		String message = "[sendAcceptServicesAgreement] advancedTVId[" + advancedTvId + "]";

		// Checks if there isn't a valid advanced TV id
		if (advancedTvId == -1) {
			BaseNavigator.showLoading(false);
			return;
		}

		// Executes the request to accept the agreement
        long[] advancedTvIds = new long[1];
        advancedTvIds[0] = advancedTvId;
        AcceptServicesAgreementRequest request = new AcceptServicesAgreementRequest(session, advancedTvIds);
        GvpSessionManager.executeSpiceRequest(request, new GVPRequestListener<List<AcceptServices>>() {

            @Override
            public void onGvpRequestSuccess(List<AcceptServices> response) {
				// Marks the agreement as accepted
				BaseNavigator.showLoading(true);
				// Flags the accepted agreement on the session used for the request.
				session.setAdvancedTVAgreementAccepted(true);

				// Enables the button and closes the dialog
				button.setEnabled(true);
				// dismiss, unlike cancel, does not trigger onCancel's search navigation.
				dismiss();
            }

            @Override
            public void onGvpRequestFailure(GvpError error) {
				// Disables the loading screen and enables the button
				BaseNavigator.showLoading(false);
				button.setEnabled(true);
            }
        });
    }

}
