package com.melvero.mca.go.common.widgets.layouts

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.CompanyProducer
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.bff.BFFImage
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.bff.type.BFFImageType
import com.melvero.mca.gvpclient.model.entities.DistributorEntity
import com.melvero.mca.gvpclient.model.interfaces.CoverItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.LandscapeCoverItem
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.inject
import app.distributor.DistributorCache
import producer.cache.ProducerCache
import app.common.DeviceUtils
import app.util.gone
import app.util.visible

class VoDDetailCoverLayout : FrameLayout, KoinComponent {

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initLayout()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLayout()
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initLayout()
    }
    constructor(context: Context?) : super(context) {
        initLayout()
    }

    /**
     * These are resolved lazily through Koin, on first use rather than at construction.
     */
    private val companyProducerRepository : ProducerCache by inject()
    private val distributorRepository : DistributorCache by inject()

    var layoutWidth : Int = 0
    var layoutHeight : Int = 0

    /**
     * These stay 0 until setSize has run.
     */
    var coverWidth : Int = 0
    var coverHeight : Int = 0

    fun initLayout() {
        val root: View = LayoutInflater.from(context).inflate(R.layout.widget_cover_vod_detail, this)

        // The tablet title size is applied once at inflation, overriding the size from the layout.
        if (DeviceUtils.isTablet(context)) {
            val textSize = context.resources.getDimensionPixelSize(R.dimen.textsize_xxlarge)
            (root.findViewById(R.id.titleTextView) as DecoratorTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
    }

    @SuppressLint("CheckResult")
    fun bindL7DItem(info: L7DItem, width: Int, animate:Boolean, userSubscriptions: List<Subscription>) {

        //Set the commercialization info
        (findViewById(R.id.commercializationIconView) as CommercializationIconView).setCommercializationInfo(info, userSubscriptions)

        //Determine if we should display a video frame,
        if (info.getVideoFrameImageUrl() != null)
            // The cast throws ClassCastException if the item does not also implement
            // VideoFrameItem. The same applies to the casts in the other branches.
            bindVideoFrame(info as VideoFrameItem, width, animate)

            //or if we have an editorial image
        else if (info.getEditorialImageUrl() != null)
            bindEditorial(info as EditorialItem, width, animate)

            //or a cover
        else {
            // bindCover calls setSize, which fills coverWidth and coverHeight, so it must run
            // before the portrait cover below reads them. Otherwise the cover is requested at 0 x
            // 0.
            bindCover(info as CoverItem, width, animate)

            //Set the cover image
            (findViewById(R.id.portraitCoverImageView) as CoverImageView).setCoverItemCover(info as CoverItem, this.coverWidth, this.coverHeight, true)
            findViewById<View>(R.id.portraitCoverImageView).visible()
        }

        //Set the channel image
        val channelInformation : DistributorEntity? = distributorRepository.getDistributor(info.distributor)
        // The channel logo and its shadow are shown only for a known distributor with a non-empty
        // image URL. Otherwise their visibility is left as it was.
        if (channelInformation != null && channelInformation.channelImageUrl != null &&
                channelInformation.channelImageUrl!!.length > 0) {

            //Draw the channel image instead of the producer's one
            (findViewById(R.id.channelImageView) as ChannelImageView).setChannelImage(channelInformation, true, ImageView.ScaleType.FIT_END)
            findViewById<View>(R.id.logoShadowView).visible()
        }

        //Display the vod title
        (findViewById(R.id.titleTextView) as DecoratorTextView).setTitleText(info)
    }

    /**Binds the information of the item to be displayed */
    fun bindVoDItem(info: VoDItem, width: Int, animate:Boolean, userSubscriptions: List<Subscription>) {

        //Set the commercialization info
        (findViewById(R.id.commercializationIconView) as CommercializationIconView).setCommercializationInfo(info, userSubscriptions)

        //Determine if we should display a landscape cover
        if (info.getLandscapeCoverImageUrl() != null)
            bindLandscapeCover(info as LandscapeCoverItem, width, animate)
        //or if we have an editorial image
        else if (info.getEditorialImageUrl() != null)
            bindEditorial(info as EditorialItem, width, animate)
        //resort to drawing a portrait cover
        else {
            // Must stay ahead of the portrait cover call, because setSize inside bindCover is what
            // sets coverWidth and coverHeight.
            bindCover(info as CoverItem, width, animate)

            //Set the cover image
            (findViewById(R.id.portraitCoverImageView) as CoverImageView).setCoverItemCover(info as CoverItem, this.coverWidth, this.coverHeight, true)
            findViewById<View>(R.id.portraitCoverImageView).visible()
        }

        //Set the producer logo
        val producer : CompanyProducer? = companyProducerRepository.getProducer(info.providerId)
        // The producer logo and its shadow are shown only when a non-empty logo URL exists.
        // Otherwise their visibility is left untouched.
        if (producer != null && producer.getLogoImageUrl() != null &&
                producer.getLogoImageUrl()!!.length > 0) {

            (findViewById(R.id.logoImageView) as LogoImageView).setLogoImage(producer)
            findViewById<View>(R.id.logoShadowView).visible()
        }

        //Display the vod title
        (findViewById(R.id.titleTextView) as DecoratorTextView).setTitleText(info)
    }

    /**Setups the component size.
     * Layouts within this component are also reformatted and distributed according to the new values.
     * @param width The suggested width
     * @param height The suggested height */
    fun setSize(width: Int, height: Int) {
        this.layoutWidth = width
        this.layoutHeight = height

        //Set the container size
        (findViewById(R.id.containerView) as FrameLayout).layoutParams?.let {
            it.width = width
            it.height = height
        }

        //Calculate the appropiate logo height
        val baseLogoHeight = (this.layoutHeight * 0.2).toInt()
        val logoMargin = (baseLogoHeight * 0.2).toInt()

        //Set the correct size to the logo image view
        (findViewById(R.id.logoImageView) as LogoImageView).setHeight(baseLogoHeight)
        ((findViewById(R.id.logoImageView) as LogoImageView).layoutParams as ConstraintLayout.LayoutParams).setMargins(0, logoMargin, logoMargin, 0)

        //and the channel image view
        (findViewById(R.id.channelImageView) as ChannelImageView).setHeight(baseLogoHeight)
        ((findViewById(R.id.channelImageView) as ChannelImageView).layoutParams as ConstraintLayout.LayoutParams).setMargins(0, logoMargin, logoMargin, 0)

        //Set the cover image view size
        if (DeviceUtils.isTablet(context))
            this.coverWidth = (this.layoutWidth * tabletWidthRatio).toInt()
        else
            this.coverWidth = (this.layoutWidth * phoneWidthRatio).toInt()
        // The portrait cover keeps a width-to-height ratio of 0.68, so its height follows from the
        // width. A 1000 px wide layout on a phone gives a 260 px cover, and 260 / 0.68 = 382.35
        // truncates to 382 px. On a tablet it gives 180 px, and 180 / 0.68 truncates to 264 px.
        this.coverHeight = (this.coverWidth / 0.68).toInt()
    }

    /**Setups the component view according to the provided QuadezoCatalogItem's entity type*/
    fun setView(item: QuadezoVodCatalogItem?, coverWidth: Int, animate: Boolean, userSubscriptions: List<Subscription>) {
        // A null item leaves whatever was bound before on screen.
        if (item == null) return
        // Network catch-up items are bound as L7DItem and show a release date. Every other type is
        // bound as VoDItem and hides the date.
        if (item.commercializationType == CommercializationType.NETWORK_CATCHUP) {
            bindL7DItem(item as L7DItem, coverWidth, animate, userSubscriptions)
            //Update the release date
            (findViewById(R.id.releaseDateTexView) as DecoratorTextView).setReleaseDate(item)
        } else {
            bindVoDItem(item as VoDItem, coverWidth, animate, userSubscriptions)
            findViewById<View>(R.id.releaseDateTexView).gone()
        }
    }

    fun setView(item: BFFVoDItem, isSubscribe: Boolean, coverWidth: Int, animate: Boolean) {
        // The BFF type is an Int, so it is compared against the enum's value() rather than the
        // enum itself.
        if (item.commercializationType == CommercializationType.NETWORK_CATCHUP.value()) {
            bindBffItem(item, isSubscribe, coverWidth, animate)
            //Update the release date
            item.releaseDate?.let {
                (findViewById(R.id.releaseDateTexView) as DecoratorTextView).setReleaseDate(it.toLong(), 0)
            } ?: run {
                // A catch-up item without a release date hides the date view instead of showing
                // stale text.
                findViewById<View>(R.id.releaseDateTexView).gone()
            }
        } else {
            bindItem(item, isSubscribe, coverWidth, animate)
            findViewById<View>(R.id.releaseDateTexView).gone()
        }
    }

    /**Binds the information of the item with [width] to be displayed */
    fun bindBffItem(item: BFFVoDItem, isSubscribe: Boolean, width: Int, animate: Boolean) {
        // The Int type is converted to the enum that the commercialization icon expects.
        val commercializationType: CommercializationType  = CommercializationType.fromInt(item.commercializationType)
            //Set the commercialization info
            setCommercializationType(commercializationType, isSubscribe)
            bindBffCover(item, width, animate)

        val channelInformation: DistributorEntity? = distributorRepository.getDistributor(item.distributor)
            channelInformation?.let {
                if (!(it.channelImageUrl.isNullOrEmpty())) {
                    //Draw the channel image instead of the producer's one
                    (findViewById(R.id.channelImageView) as ChannelImageView).setChannelImage(it, true, ImageView.ScaleType.FIT_END)
                    findViewById<View>(R.id.logoShadowView).visible()
                }
            }

        //Display the vod title
        (findViewById(R.id.titleTextView) as DecoratorTextView).setTitleText(item)
    }

    fun setCommercializationType(commercializationType: CommercializationType, isSubscribe: Boolean){

        //Set the commercialization info
        (findViewById(R.id.commercializationIconView) as CommercializationIconView).setCommercializationInfo(commercializationType, isSubscribe)

    }

    fun bindBffCover(item: BFFVoDItem, width: Int, animate: Boolean){
         //Setting the Image
        item.image?.let {
            // bindImage calls setSize and so fills coverWidth and coverHeight. The portrait
            // overlay below depends on that having happened first.
            bindImage(it, width, animate)

            // Only COVER and PORTRAIT_ART images also get the portrait overlay. Any other type
            // fills just the main image.
            if ( BFFImageType.fromString(it.type) == BFFImageType.COVER || BFFImageType.fromString(it.type) == BFFImageType.PORTRAIT_ART ) {
                //Set the cover image
                (findViewById(R.id.portraitCoverImageView) as CoverImageView).setBffImageCover(it, coverWidth, coverHeight, true)
                findViewById<View>(R.id.portraitCoverImageView).visible()
            }
        }
    }

    fun bindImage(bffImage: BFFImage, width: Int, animate: Boolean) {
        // Main image height for a 1.78 landscape ratio, truncated. A width of 1080 gives 1080 /
        // 1.78 = 606.74, so 606 px.
        val height: Int = (width / 1.78).toInt()

        setSize(width, height)
        // We set the main image
        (findViewById(R.id.coverImageView) as CoverImageView).setBffImageCover(bffImage, width, height, animate)
    }

    /**Binds the information of the item with [width] to be displayed */
    fun bindItem(item: BFFVoDItem, isSubscribe: Boolean, width: Int, animate: Boolean) {
        val commercializationType: CommercializationType  = CommercializationType.fromInt(item.commercializationType)
        //Set the commercialization info
        setCommercializationType(commercializationType, isSubscribe)
        bindBffCover(item, width, animate)

        //Set the producer logo
        item.producer?.image?.let { image ->
            if (!image.url.isNullOrEmpty()) {
                (findViewById(R.id.logoImageView) as LogoImageView).setLogoImage(image)
                (findViewById(R.id.logoImageView) as LogoImageView).visible()
            }
        }

        //Display the vod title
        (findViewById(R.id.titleTextView) as DecoratorTextView).setTitleText(item)
    }

    /**Binds the information of the item with [width] to be displayed */
    fun bindCover(item: CoverItem, width: Int, animate: Boolean) {

        val height: Int = (width / 1.78).toInt()
        setSize(width, height)

        // We set the main image
        (findViewById(R.id.coverImageView) as CoverImageView).setCoverItemCover(item, width, height, animate)
    }

    /**Binds the information of the item with [width] to be displayed */
    fun bindLandscapeCover(item: LandscapeCoverItem, width: Int, animate: Boolean) {

        val height: Int = (width / 1.78).toInt()
        setSize(width, height)

        //Set the main image
        (findViewById(R.id.coverImageView) as CoverImageView).setLandscapeCoverSized(item, width, height, animate)
    }

    /**Binds the information of the item with [width] to be displayed */
    fun bindEditorial(item: EditorialItem, width: Int, animate: Boolean) {

        val height: Int = (width / 1.78).toInt()
        setSize(width, height)

        //Set the appropiate image
        (findViewById(R.id.coverImageView) as CoverImageView).setEditorialCoverSized(item, width, height, animate)
    }

    /**Binds the information of the item with [width] to be displayed */
    fun bindVideoFrame(item: VideoFrameItem, width: Int, animate: Boolean) {

        val height: Int = (width / 1.78).toInt()
        setSize(width, height)

        //Set the main image
        (findViewById(R.id.coverImageView) as CoverImageView).setVideoFrameCover(item, width, height, animate)
    }

    companion object {

        private val TAG = VoDDetailCoverLayout::class.java.simpleName

        /**
         * These ratios are shared by every instance. Changing them affects every later setSize
         * call.
         */
        @JvmStatic var tabletWidthRatio: Double = 0.18
        @JvmStatic var phoneWidthRatio: Double = 0.26
    }
}
