/*
 * Displays a casting panel with a cover image and a "casting to device" label whose device name
 * comes from a Koin-injected Send2TVPlay. Every constructor inflates the layout through initViews,
 * which hides the panel, looks up the child views and sizes the casting layout to the screen
 * width. After that, show and hide toggle the frame, and the load methods pick cover dimensions
 * from the screen width. All cover sizes depend on the static coverWidthRatio, which every
 * instance shares.
 */
package com.melvero.mca.go.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gvp.util.ImageUrlBuilder;
import app.model.vod.VodPlayableItem;
import app.common.DeviceUtils;

import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.interfaces.CoverItem;
import com.tid.enjoy.R;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;

public class ChromeCastView extends LinearLayout implements KoinComponent {

	// Control plane
	public View				castingLayout;
	public CoverImageView 		castCoverImage;
	public FrameLayout			castingFrame;
	public TextView			castingText;
	/**
	 * Shared by every instance: on a 1080-pixel-wide screen, 0.8 gives covers 864 pixels wide.
	 */
	public static double       coverWidthRatio = 0.8;
	/**
	 * Field initializers run after the superclass constructor returns and before initViews, so
	 * this is already set when initViews first reads the device name. The dependency itself is
	 * resolved on the first getValue call.
	 */
	public Lazy<Send2TVPlay> send2TVPlay = KoinJavaComponent.inject(Send2TVPlay.class);


	// region ************** Constructors **************

	@SuppressLint("NewApi")		// To avoid the lint error of use newApi
	public ChromeCastView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	private String getCastDeviceName() { return send2TVPlay.getValue().getDeviceName(); }

	public void hide() {
		// GONE also removes the frame from layout, unlike the INVISIBLE state that initViews sets.
		castingFrame.setVisibility(GONE);
	}
	
	public ChromeCastView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
	
	public ChromeCastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public void initViews(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.widget_chromecast, this);

		castingFrame			= (FrameLayout)findViewById(R.id.framelayout_now_cast);
		// To prevent it from appearing
		castingFrame.setVisibility(View.INVISIBLE);

		castCoverImage = (CoverImageView)findViewById(R.id.cast_cover);

		castingLayout			= findViewById(R.id.linearlayout_now_casting);
		castingText	 			= (TextView) findViewById(R.id.text_now_casting);
		castingText.setText(getResources().getString(R.string.ccl_casting_to_device, getCastDeviceName()));

		updateLayoutWidth();
	}


	public ChromeCastView(Context context) {
		super(context);
		initViews();
	}


	// endregion// *************** PUBLIC ***************
	
		
	public final void updateLayoutWidth(){
		final int viewWidth = DeviceUtils.getScreenWidth(getContext());
		// The width is forced only when layout params exist, but the label text is refreshed
		// either way.
		if(castingLayout.getLayoutParams()!=null){
			castingLayout.getLayoutParams().width = viewWidth;
		}
		updateCastingText();
	}


	public void updateCastingText() {
		String deviceName = getCastDeviceName();
		String castingToDeviceName = getResources().getString(R.string.ccl_casting_to_device, deviceName);
		castingText.setText(castingToDeviceName);
	}

	/**
	 * Shows the casting frame.
	 */
	public void show() {
		castingFrame.setVisibility(VISIBLE);
	}

	public void setViewEmpty () {
		castCoverImage.cancelLoad();
	}

	public void loadCoverItem(VodPlayableItem vodPlayableItem) {
		if (vodPlayableItem == null){
			return;
		}
		String thumbUrl = vodPlayableItem.getCoverImageUrl();
		// A null or empty URL falls back to a landscape cover at full screen width.
		if (thumbUrl != null && !thumbUrl.isEmpty()) {
			int width = (int) (DeviceUtils.getScreenWidth(getContext()) * coverWidthRatio);
			// The height is 68% of the width: 864 wide gives (int) 587.52, which is 587.
			int corner = (int) (width * 0.68);
			// The item must also implement CoverItem, or this cast throws.
			castCoverImage.setCoverItemCover((CoverItem) vodPlayableItem, corner, width, true);
		} else {
			int viewWidth = DeviceUtils.getScreenWidth(getContext());
			castCoverImage.setLandscapeCover(vodPlayableItem, viewWidth);
		}
	}

	public void loadSchedule(LiveSchedule liveSchedule) {
		int viewWidth = DeviceUtils.getScreenWidth(getContext());
		// A 1080-pixel-wide screen gives (int)(1080 / 1.78) = 606 pixels high.
		int viewHeight = (int) (viewWidth / 1.78);

		castCoverImage.setLiveScheduleCoverDefault(liveSchedule, viewWidth, viewHeight, true);
	}

	public void loadCoverUrl(String url){
		int width = (int) (DeviceUtils.getScreenWidth(getContext()) * coverWidthRatio);
		int corner = (int) (width * 0.68);
		// Uses the same sizing as loadCoverItem, and the URL is cropped to that size before it
		// reaches the image view.
		String finalUrl = ImageUrlBuilder.cropImageUrl(url, corner, width);
		castCoverImage.setUrlCover(finalUrl, corner, width, true);
	}

	@Override public Koin getKoin() {
		// Resolves through the global Koin context, the same one KoinJavaComponent.inject uses for
		// send2TVPlay.
		return KoinJavaComponent.getKoin();
	}
}
