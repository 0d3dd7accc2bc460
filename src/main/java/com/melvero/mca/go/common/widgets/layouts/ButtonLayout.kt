/*
 * A reusable button made of an icon and a label inside an inner LinearLayout, which is inflated
 * and bound in initViews from every constructor. The text setters choose a string and, when
 * needed, an icon. The play strings change when the Send2TV pairing reports a connection.
 * setEnabled swaps the background between the primary, secondary and disabled drawables returned
 * by getters that subclasses may override, and it also changes the text color. Clicks are
 * forwarded to the inner container, so setEnabled controls clickability there.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import app.pricing.PriceFormatter
import app.util.ServiceProvider
import app.util.StringFormatter

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.tid.enjoy.R

open class ButtonLayout : FrameLayout {

    /**
     * These are assigned in initViews during construction. Accessing them before that throws.
     */
    lateinit var mLinearLayout : LinearLayout
    lateinit var mImageView : ImageView
    lateinit var mTextView : DecoratorTextView
    /**
     * Read only by setEnabled, to choose between the primary and secondary backgrounds.
     */
    var mIsPrimary : Boolean = false

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @SuppressLint("NewApi")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews()
    }

    fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.widget_detail_dialog_button, this)

        mLinearLayout = findViewById(R.id.linear_container_detail_button)
        mImageView = findViewById(R.id.image_detail_button)
        mTextView = findViewById(R.id.text_detail_button)

        // initViews runs from the superclass constructor, so an overriding getPrimaryBackground
        // must not rely on the subclass's own properties. The first background is the primary one
        // whatever mIsPrimary is.
        mLinearLayout.setBackgroundResource(getPrimaryBackground())
    }

    fun getImageView() : ImageView {
        return mImageView
    }

    /**
     * Used to enable or disable buttons. Each inherited button should override methods below to
     * implement a custom background for its enabled/disabled states. Must be called after
     * each of the methods below to update current state correctly.
     *
     * @see ButtonLayout#getPrimaryBackground()
     * @see ButtonLayout#getSecondaryBackground()
     * @see ButtonLayout#getDisabledBackground()
     */
    override fun setEnabled(enabled : Boolean) {
        // Clickability is toggled on the inner container because the click listener lives there.
        if (enabled) {
            mLinearLayout.isClickable = true
            mLinearLayout.setBackgroundResource(if (mIsPrimary) getPrimaryBackground() else getSecondaryBackground())
            mTextView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_primary_button))
        } else {
            mLinearLayout.isClickable = false
            mLinearLayout.setBackgroundResource(getDisabledBackground())
            mTextView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_primary_button_disabled))
        }
    }

    /*
     * GETTERS - backgrounds that subclasses may override
     */
    @DrawableRes
    open fun getPrimaryBackground() : Int {
        return R.drawable.background_primary_button
    }

    @DrawableRes
    open fun getSecondaryBackground() : Int {
        return R.drawable.background_secondary_button
    }

    @DrawableRes
    open fun getDisabledBackground() : Int {
        return R.drawable.background_button_disabled
    }

    /*
     * TEXT SETTERS
     */

    fun setPrimaryButton(primary: Boolean) {
        // This only stores the flag. The background changes on the next setEnabled call.
        mIsPrimary = primary
    }

    fun setEpisodePlayText(season: Int, episode: Int) {
        setTextAndImageResource(getPlayEpisodeString(season, episode), R.drawable.ic_detail_play)
    }

    fun setEpisodeRentText() {
        setTextAndImageResource(R.string.rent, R.drawable.ic_detail_rent)
    }

    /**
     * Sets play button string. Value depends on Send2TV's service connection status.
     */
    fun setMoviePlayText() {
        setTextAndImageResource(getMoviePlayString(), R.drawable.ic_detail_play)
    }

    fun setMileMexText() {
        setTextAndImageResource(R.string.external_catchup, R.drawable.ic_external_catchup)
    }

    /**
     * The label comes from PriceFormatter for the given price item.
     */
    fun setMovieRentText(pricingModel: PriceItem) {
        val text = PriceFormatter.formatPriceLabel(context, pricingModel)
        setTextAndImageResource(text, R.drawable.ic_detail_rent)
    }

    fun setAddToMyListText() {
        setText(R.string.add_to_my_list)
    }

    fun setRemoveFromMyListText() {
        setText(R.string.remove_from_my_list)
    }

    fun setAmazonText() {
        setText(R.string.amazon_button)
    }

    fun setShareText() {
        setTextAndImageResource(R.string.share, R.drawable.ic_share_white_24dp)
    }

    fun setSubscriptionButton(compatibleSubscriptions: List<String>?) {

        // A null or empty list leaves the button's current text and icon unchanged.
        if (compatibleSubscriptions.isNullOrEmpty())
            return

        // A single subscription names it in the text, while several give the generic label. Image
        // resource 0 leaves the visible icon with no drawable.
        if (compatibleSubscriptions.size == 1) {

            val subName = compatibleSubscriptions[0]

            // The !! throws if the formatter returns null.
            setTextAndImageResource(StringFormatter.format(context.getString(R.string.subscribe_to), subName)!!, 0)
        }
        else {

            setTextAndImageResource(R.string.subscribe, 0)
        }
    }

    fun setFollowText() {
        setText(R.string.follow)
    }

    fun setTrailerText() {
        setText(R.string.play_trailer)
    }

    /*
     * HELPER METHODS
     */

    /**
     * Check if send2tv service is connected and return string based on status.
     */
    private fun getMoviePlayString() : String {
        // The pairing service is looked up on every call, so the text reflects the connection
        // state at that moment.
        return if ((ServiceProvider.getProvider().get<Send2TVPairing>(Send2TVPairing::class, null, null) as Send2TVPairing).isConnected)
            context.getString(R.string.play_vod_in_cc) else context.getString(R.string.play_vod)
    }

    /**
     * Check if send2tv service is connected and return string based on status.
     */
    fun getPlayEpisodeString(season: Int, episode: Int) : String {
        // Season and episode are passed as strings, so season 2 and episode 5 become the format
        // arguments "2" and "5".
        return if ((ServiceProvider.getProvider().get<Send2TVPairing>(Send2TVPairing::class, null, null) as Send2TVPairing).isConnected)
            context.getString(R.string.play_episode_in_cc, season.toString(
            ), episode.toString()) else context.getString(R.string.play_episode, season.toString(), episode.toString())
    }

    /**
     * Both overloads make the icon visible and reset its size to WRAP_CONTENT, which undoes any
     * earlier setIconSize. Call setIconSize after them to keep a custom size.
     */
    fun setTextAndImageResource(text: Int, image: Int) {
        mImageView.visibility = View.VISIBLE
        mImageView.setImageResource(image)
        setIconSize(ViewGroup.LayoutParams.WRAP_CONTENT)
        mTextView.setText(text)
    }

    fun setIconSize(size: Int) {
        // Changes the icon's existing layout params in place, which come from inflation.
        mImageView.layoutParams.width = size
        mImageView.layoutParams.height = size
    }

    /**
     * Hides the icon with GONE so the label takes the space the icon used.
     */
    fun setText(text: Int) {
        mImageView.visibility = View.GONE
        mTextView.setText(text)
    }

    fun setTextAndImageResource(text: String, image: Int) {
        mImageView.visibility = View.VISIBLE
        mImageView.setImageResource(image)
        setIconSize(ViewGroup.LayoutParams.WRAP_CONTENT)
        mTextView.text = text
    }

    fun setText(text: String) {
        mImageView.visibility = View.GONE
        mTextView.text = text
    }

    /**
     * Redirects the listener to the inner container, so the outer FrameLayout itself gets no click
     * listener.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        mLinearLayout.setOnClickListener(listener)
    }

    fun stopAnimation() {
        // Only frame animations are stopped. Any other drawable is left alone.
        if (mImageView.drawable is AnimationDrawable) {
            val frameAnimation = mImageView.drawable as? AnimationDrawable
            frameAnimation?.stop()
        }
    }

    companion object
}
