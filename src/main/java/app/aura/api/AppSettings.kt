package app.aura.api

import com.melvero.mca.gvpclient.model.Version
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.type.QualityType
import analytics.player.monitor.MonitorMode
import org.koin.core.Koin
import app.common.DeviceUtils
import app.config.env.AppPreferences
import app.security.DeviceSecurityStatus

/**
 * App settings available for the app.
 */
interface AppSettings :
    BaseUrlConfiguration,
    AmazonAccess,
    BingeWatchingSettings,
    SsoConfig,
    RegistrationAccess,
    OnlineChannelConfig,
    WebClientAccess,
    RecommendationConfig,
    AgeRatingAccess,
    DtpConfig,
    DialSettings,
    FeatureAccess,
    PanicButtonAccess,
    SdkVersionSource,
    PlayerBufferSettings,
    AnonymousModeAccess,
    CarouselSettingsSource,
    SessionSettings,
    PrivacyPolicyProvider,
    PlaybackSettings,
    DeviceFeatureGate,
    AuraAccess,
    AnalyticsConfig,
    LanguageOrderAccess,
    YouboraSettingsSource,
    AppsFlyerAccess,
    BffAccess,
    FlagHolder,
    OrderingConfig,
    OrderingSettings,
    VodSettingsProvider,
    SettingsHolder,
    PaymentsUrlProvider,
    AccountFeatures,
    StartOverConfig {
    companion object {
        /**
         * The app's settings: the GvpSession object, found at each call. The JVM sets up this interface
         * (it has default methods) before GvpSession's own set-up when GvpSession is reached first, and
         * GvpSession itself would then read null here for good.
         */
        @JvmField
        val instance: AppSettings = java.lang.reflect.Proxy.newProxyInstance(AppSettings::class.java.classLoader,
            arrayOf(AppSettings::class.java)) { _, method, args ->
            try {
                method.invoke(GvpSession, *(args ?: emptyArray()))
            } catch (e: java.lang.reflect.InvocationTargetException) {
                throw e.targetException
            }
        } as AppSettings
    }

    /**
     * AppSettings joins all provider interfaces; each function below forwards this instance to the
     * matching helper object, so callers reach every setting through one type.
     */
    fun getKoinInstance(): Koin? = getKoin()

    /** The number of channels a UniAPI EPG request asks for (GEN_UNIAPI_EPG_CHANNELS_LIMIT), -1 while unset. */
    fun getEpgLimit(): Int = androidKeyValues?.defaultSettings?.epgChannelsLimit ?: -1

    /** Protected (DRM) content plays on this device unless its security check found it rooted or insecure. */
    fun isDrmEnabled(): Boolean = AppPreferences.getPlayerSecurity(context).let {
        it != DeviceSecurityStatus.ROOTED && it != DeviceSecurityStatus.INSECURE
    }

    /** Reference layouts are on when the configuration names one for this device type. */
    fun isReferenceLayoutEnabled(): Boolean = getDefaultSubscriptionLayout() != null

    /** The reference layout that the configuration gives this device type (tablet or phone). */
    fun getDefaultSubscriptionLayout(): String? =
        global?.general?.uxRefDeviceType?.let { if (DeviceUtils.isTablet(context)) it.tablet else it.phone }

    /**
     * Checks, if the value [statusString] has an active blackout on the device.
     */
    override fun isBlackoutEnabled(statusString: String): Boolean =
        DeviceFeatureGate.Defaults.checkBlackout(this, statusString)

    /**
     * Checks, if the value [technologyString] is a forbidden technology on the device.
     */
    override fun isForbiddenTechnology(technologyString: String): Boolean =
        DeviceFeatureGate.Defaults.checkForbiddenTechnology(this, technologyString)

    /**
     * Device-level forbidden check, forwarded to DeviceFeatureGate.Defaults.
     */
    fun isForbiddenForDevice(): Boolean =
        isForbiddenTechnology(deviceType.orEmpty())

    /**
     * App checks the blackout to show or block the access to the app.
     */
    fun isBlackoutForDevice(): Boolean =
        isBlackoutEnabled(deviceType.orEmpty())

    /**
     * Binge-watching active flag, taken from BingeWatchingSettings.Defaults.
     */
    fun isActive(): Boolean =
        BingeWatchingSettings.Defaults.isActive(this)

    /**
     * Is Auto play enabled.
     */
    fun isAutoPlay(): Boolean =
        BingeWatchingSettings.Defaults.isAutoPlay(this)

    /**
     * Binge-watching pop-up duration from BingeWatchingSettings.Defaults.
     */
    fun getPopUpDuration(): Int =
        BingeWatchingSettings.Defaults.getPopUpDuration(this)

    /**
     * Credits percentage used for LND content.
     */
    fun getCreditsPercentageLND(): Double =
        BingeWatchingSettings.Defaults.getCreditsPercentageLND(this)

    /**
     * Credits percentage used for VOD content.
     */
    fun getCreditsPercentageVOD(): Double =
        BingeWatchingSettings.Defaults.getCreditsPercentageVOD(this)

    /**
     * Return type is inferred from PlayerBufferSettings.Defaults.getLiveBuffer, so changing that
     * helper changes this signature too.
     */
    fun getLiveBuffer() =
        PlayerBufferSettings.Defaults.getLiveBuffer(this)

    /**
     * Return type is inferred from the helper, as with getLiveBuffer.
     */
    fun getLiveSslBuffer() =
        PlayerBufferSettings.Defaults.getLiveSslBuffer(this)

    /**
     * Return type is inferred from the helper, as with getLiveBuffer.
     */
    fun getVodBuffer() =
        PlayerBufferSettings.Defaults.getVodBuffer(this)

    /**
     * Return type is inferred from the helper, as with getLiveBuffer.
     */
    fun getVodSslBuffer() =
        PlayerBufferSettings.Defaults.getVodSslBuffer(this)

    /**
     * VSP DASH flag from PlayerBufferSettings.Defaults.
     */
    fun isVspDashEnabled(): Boolean =
        PlayerBufferSettings.Defaults.isVspDashEnabled(this)

    /**
     * Panic button activated flag.
     */
    override fun isPanicButtonActivated(): Boolean =
        super<PanicButtonAccess>.isPanicButtonActivated()

    /**
     * Panic button pid.
     */
    override fun getPanicButtonPid(): String? =
        super<PanicButtonAccess>.getPanicButtonPid()

    /**
     * Anonymous access flag from AnonymousModeAccess.
     */
    fun isAnonymousAccessEnabled(): Boolean =
        isAnonymousModeEnabledInConfig()

    /**
     * Nullable when no language order is available.
     */
    override fun getLanguageOrder(): LanguageOrder? =
        super<LanguageOrderAccess>.getLanguageOrder()

    /**
     * Non-null audio language, unlike the subtitle language below.
     */
    override fun getAudioLanguage(): String? =
        super<LanguageOrderAccess>.getAudioLanguage()

    /**
     * Nullable, so subtitles may have no configured language.
     */
    override fun getSubtitleLanguage(): String? =
        super<LanguageOrderAccess>.getSubtitleLanguage()

    /**
     * Live startup offset from PlayerBufferSettings.Defaults.
     */
    fun getLiveStartupOffset(): Int =
        PlayerBufferSettings.Defaults.getLiveStartupOffset(this)

    /**
     * Maximum bufferings count used by the player settings.
     */
    fun getMaxNumBufferings(): Int =
        PlayerBufferSettings.Defaults.getMaxNumBufferings(this)

    /**
     * Minimum duration in milliseconds for excessive buffering.
     */
    fun getMinExcessiveBufferingMillis(): Long =
        PlayerBufferSettings.Defaults.getMinExcessiveBufferingMillis(this)

    /**
     * Nullable when no default video quality is available.
     */
    fun getDefaultVideoQuality(): QualityType? =
        PlayerBufferSettings.Defaults.getDefaultVideoQuality(this)

    /**
     * Resume lower bound from PlayerBufferSettings.Defaults.
     */
    fun getResumeLowerBound(): Int =
        PlayerBufferSettings.Defaults.getResumeLowerBound(this)

    /**
     * Falls back to 1000 when DIAL polling time is not configured.
     */
    fun getDialPollingTime(): Long =
        DialSettings.DialDefaults.getDialPollingTime(this)

    /**
     * Empty array, never null, when the list is absent.
     */
    fun getUnsupportedManufacturers(): Array<String> =
        DialSettings.DialDefaults.getUnsupportedManufacturers(this)

    /**
     * Empty array, never null, when the list is absent.
     */
    fun getUnsupportedModelNames(): Array<String> =
        DialSettings.DialDefaults.getUnsupportedModelNames(this)

    /**
     * False unless DIAL settings enable Graphene.
     */
    fun isGrapheneEnabled(): Boolean =
        DialSettings.DialDefaults.isGrapheneEnabled(this)

    /**
     * Forwarded to FeatureAccess.FeatureHelper.
     */
    override fun isRecordingOrPlayable(): Boolean =
        super<FeatureAccess>.isRecordingOrPlayable()

    /**
     * Forwarded to FeatureAccess.FeatureHelper.
     */
    override fun isCpvrOrRpvrAvailable(): Boolean =
        super<FeatureAccess>.isCpvrOrRpvrAvailable()

    /**
     * Forwarded to AgeRatingAccess.AgeRatingHelper.
     */
    override fun isEventsWithoutAgeRatingEnabled(): Boolean =
        super<AgeRatingAccess>.isEventsWithoutAgeRatingEnabled()

    /**
     * The age rating for the [age]
     */
    override fun findAgeRatingByAge(age: Int): AgeRating? =
        super<AgeRatingAccess>.findAgeRatingByAge(age)

    /**
     * The [AgeRating] for the [code]
     */
    override fun findAgeRatingByCode(code: String?): AgeRating? =
        super<AgeRatingAccess>.findAgeRatingByCode(code)

    /**
     * The [AgeRating] for the [id]
     */
    override fun findAgeRatingByIdString(id: String?): AgeRating? =
        super<AgeRatingAccess>.findAgeRatingByIdString(id)

    /**
     * The [AgeRating] for the [id]
     */
    override fun findAgeRatingById(id: Long?): AgeRating? =
        super<AgeRatingAccess>.findAgeRatingById(id)

    /**
     * The url for the age rating icon with [id]
     */
    override fun getAgeRatingIconUrl(id: Long) =
        super<AgeRatingAccess>.getAgeRatingIconUrl(id)

    /**
     * Sorted age ratings.
     */
    override fun getSortedAgeRatings(): List<AgeRating>? =
        super<AgeRatingAccess>.getSortedAgeRatings()

    /**
     * False without a device type or per-device toggles.
     */
    fun isResetPinAuthEnabled(): Boolean =
        AccountFeatures.AccountFeatureChecks.isResetPinAuthEnabled(this)

    /**
     * False when logged out or while the PIN is locked.
     */
    fun isPinResetAllowed(): Boolean =
        AccountFeatures.AccountFeatureChecks.isPinResetAllowed(this)

    /**
     * False without a device type or per-device toggles.
     */
    fun isResetPinByEmailEnabled(): Boolean =
        AccountFeatures.AccountFeatureChecks.isResetPinByEmailEnabled(this)

    /**
     * True only with PIN support and no PIN set.
     */
    fun isPinResetEligible(): Boolean =
        AccountFeatures.AccountFeatureChecks.isPinResetEligible(this)

    /**
     * Takes the user from the Koin UserStore; false unless the email is well-formed and its domain
     * is listed.
     */
    fun isEmailBlacklisted(): Boolean =
        AccountFeatures.AccountFeatureChecks.isEmailBlacklisted(this)

    // DTP

    override fun isDtpEnabled(): Boolean =
        super<DtpConfig>.isDtpEnabled()

    /**
     * DTP over 3G flag from DtpConfig.DtpDefaults.
     */
    override fun isDtp3GEnabled(): Boolean =
        super<DtpConfig>.isDtp3GEnabled()

    /**
     * Download bitrate from DtpConfig.DtpDefaults.
     */
    override fun getDownloadBitrate(): Int =
        super<DtpConfig>.getDownloadBitrate()

    /**
     * DTP channel id from DtpConfig.DtpDefaults.
     */
    override fun getDtpChannelId(): Long =
        super<DtpConfig>.getDtpChannelId()

    /**
     * False when the device type or the per-device toggles are missing.
     */
    fun isChannelMapsFilterEnabled(): Boolean =
        AppSettingsDefaults.isChannelMapsFilterEnabled(this)

    /**
     * Heartbeat interval from PlayerBufferSettings.Defaults, not PlaybackSettings.
     */
    fun getPlaybackHeartbeatInterval(): Int =
        PlayerBufferSettings.Defaults.getPlaybackHeartbeatInterval(this)

    /**
     * Playback timeout.
     */
    fun getPlaybackTimeout(): Long =
        PlaybackSettings.Defaults.getBufferCdnSeconds(this)

    /**
     * False when global or recommendation status is missing.
     */
    fun isSearchGhostEnabled(): Boolean =
        AppSettingsDefaults.isSearchGhostEnabled(this)

    /**
     * False when commercial offer settings are missing.
     */
    fun isShowOnlySubscribedByDefault(): Boolean =
        AppSettingsDefaults.isShowOnlySubscribedByDefault(this)

    /**
     * Defaults to 10 recommendations when not configured.
     */
    fun getDetailRecomNumber(): Int =
        AppSettingsDefaults.getDetailRecomNumber(this)

    /**
     * Currency format.
     */
    fun getCurrencyFormat() =
        AppSettingsDefaults.getCurrencyFormat(this)

    /**
     * AppsFlyer development key.
     */
    override fun getAppsFlyerDevKey(): String =
        getAppsFlyerDevKeyOrDefault().orEmpty()

    /**
     * Hard bundle activation url.
     */
    override fun getHardBundleActivationUrl(): String? =
        super<AmazonAccess>.getHardBundleActivationUrl()

    /**
     * Hard bundle available.
     */
    override fun isHardBundleAvailable(): Boolean =
        super<AmazonAccess>.isHardBundleAvailable()

    /**
     * Nullable redirect url from AmazonAccess.AmazonHelper.
     */
    override fun getHardBundleRedirectUrl(): String? =
        super<AmazonAccess>.getHardBundleRedirectUrl()

    /**
     * App LiveOTT available.
     */
    override fun isLiveOttActive() =
        super<WebClientAccess>.isLiveOttActive()

    /**
     * App LiveOTT enabled.
     */
    override fun isLiveOttEnabled() =
        super<WebClientAccess>.isLiveOttEnabled()

    /**
     * OIDC authentication enabled.
     */
    override fun isOidcAuth() =
        super<RegistrationAccess>.isOidcAuth()

    /**
     * Registration phone.
     */
    override fun getRegistrationPhone() =
        super<RegistrationAccess>.getRegistrationPhone()

    /**
     * Aura enabled flag.
     */
    override fun isAuraEnabled(): Boolean =
        super<AuraAccess>.isAuraEnabled()

    /**
     * Aura authentication token url.
     */
    override fun getAuraTokenUrl() =
        super<AuraAccess>.getAuraTokenUrl()

    /**
     * Aura API key.
     */
    override fun getAuraApiKey(): String? =
        super<AuraAccess>.getAuraApiKey()

    /**
     * Subscription page url.
     */
    override fun getSubscriptionPageUrl(): String? =
        super<RecommendationConfig>.getSubscriptionPageUrl()

    /**
     * URL placeholder.
     */
    fun getUrlPlaceholder(): String? =
        PlaybackSettings.Defaults.getUrlPlaceholder(this)

    /**
     * Bff is enabled for usage.
     */
    override fun isBffEnabled(): Boolean =
        super<BffAccess>.isBffEnabled()

    /**
     * Recommendation similar label.
     */
    override fun getSimilarLabel(): String =
        super<RecommendationConfig>.getSimilarLabel()

    /**
     * Recommendation VOD similar label.
     */
    override fun getVodSimilarLabel(): String =
        super<RecommendationConfig>.getVodSimilarLabel()

    /**
     * Recommendation search label.
     */
    override fun getSearchLabel(): String =
        super<RecommendationConfig>.getSearchLabel()

    /**
     * Recommendation ghost search label.
     */
    override fun getGhostSearchLabel(): String =
        super<RecommendationConfig>.getGhostSearchLabel()

    /**
     * Analytics batch size.
     */
    override fun getAnalyticsBatchSize(): Int =
        super<AnalyticsConfig>.getAnalyticsBatchSize()

    /**
     * Analytics batch time limit.
     */
    override fun getAnalyticsBatchTimeLimit(): Int =
        super<AnalyticsConfig>.getAnalyticsBatchTimeLimit()

    /**
     * Player monitor mode.
     */
    fun getMonitorMode(): MonitorMode? =
        youboraIntegrationLevel

    /**
     * BU cancel flag from OnlineChannelConfig.OnlineChannelDefaults.
     */
    override fun isBuCancelEnabled(): Boolean =
        super<OnlineChannelConfig>.isBuCancelEnabled()


    /**
     * Subscription Area should be visible in the APP
     */
    override fun hasSubscriptionsArea(): Boolean =
        super<OnlineChannelConfig>.hasSubscriptionsArea()

    /**
     * Online Channel URL.
     */
    override fun getOnlineChannelUrl(): String =
        super<OnlineChannelConfig>.getOnlineChannelUrl()

    /**
     * Online Channel link.
     */
    override fun getOnlineChannelLink(): String? =
        super<OnlineChannelConfig>.getOnlineChannelLink()

    /**
     * Web client URL.
     */
    override fun getWebClientUrl(): String =
        super<WebClientAccess>.getWebClientUrl()

    /**
     * Payments url.
     */
    override val paymentsUrl: String get() =
        PaymentsUrlProvider.Defaults.resolvePaymentsUrl(this)

    /**
     * Payments enabled.
     */
    fun isPaymentsEnabled(): Boolean =
        PaymentsUrlProvider.Defaults.isPaymentsEnabled(this)

    /**
     * Start over padding.
     */
    fun getStartOverPadding(): Long =
        getPostPaddingTime()

    /**
     * App is into external auth mode or not.
     */
    override fun isExternalAuthEnabled(): Boolean =
        super<SsoConfig>.isExternalAuthEnabled()

    /**
     * Get password recovery url.
     */
    override fun getExternalAuthPasswordRecoveryUrl(): String =
        super<SsoConfig>.getExternalAuthPasswordRecoveryUrl()

    /**
     * Get password change url.
     */
    override fun getExternalAuthPasswordChangeUrl(): String =
        super<SsoConfig>.getExternalAuthPasswordChangeUrl()

    /**
     * Get TV register url.
     */
    override fun getExternalAuthTvRegisterUrl(): String =
        super<SsoConfig>.getExternalAuthTvRegisterUrl()

    /**
     * Autologin registration enabled flag.
     */
    override fun isAutologinRegistration() =
        super<RegistrationAccess>.isAutologinRegistration()

    /**
     * Device registration web view enabled.
     */
    override fun isWebviewRegistration() =
        super<RegistrationAccess>.isWebviewRegistration()

    /**
     * Registration url.
     */
    override fun getRegistrationUrl() =
        super<RegistrationAccess>.getRegistrationUrl()

    /**
     * Remember password url.
     */
    override fun getRememberPasswordUrl(): String =
        super<RegistrationAccess>.getRememberPasswordUrl()

    /**
     * External landing page enabled.
     */
    fun isExternalLandingPageEnabled(): Boolean =
        AppSettingsDefaults.isExternalLandingPageEnabled(this)

    /**
     * Genre children id.
     */
    fun getGenreChildrenId(): Int =
        AppSettingsDefaults.getGenreChildrenId(this)

    /**
     * Default implementations for App settings getters.
     */
    object AppSettingsDefaults {
        /**
         * Search ghost enabled.
         */
        fun isSearchGhostEnabled(q: AppSettings): Boolean {
            // Every missing link in the chain yields false.
            return q.global?.recommStatus?.ucSearchGhost ?: false
        }

        /**
         * Show only subscribed by default.
         */
        fun isShowOnlySubscribedByDefault(q: AppSettings): Boolean {
            // Every missing link in the chain yields false.
            return q.global?.commercialOffer?.showOnlySubscribedByDefault ?: false
        }

        /**
         * Currency format.
         */
        fun getCurrencyFormat(q: AppSettings) =
            q.instanceSettings?.currencyFormat ?: ""

        /**
         * Max number of detail recommendations.
         */
        fun getDetailRecomNumber(q: AppSettings): Int =
            q.androidKeyValues?.defaultSettings?.detailRecomNumber ?: 10

        /**
         * Channel maps filter enabled.
         */
        fun isChannelMapsFilterEnabled(q: AppSettings) =
            q.deviceType?.let {
                // The toggle is looked up per device type; without one the result is false.
                q.global?.featureTogglesByDevice?.isChannelMapsFilterEnabled(it)
            } ?: false

        /**
         * Genre children id.
         */
        fun getGenreChildrenId(q: AppSettings): Int {
            // -1 marks "no children genre" when not configured.
            return q.global?.general?.genreChildrenId ?: -1
        }

        /**
         * External landing page enabled.
         */
        fun isExternalLandingPageEnabled(q: AppSettings): Boolean {
            // The external landing page stays off unless key values enable it.
            return q.androidKeyValues?.defaultSettings?.enableExternalLandingPage ?: false
        }
    }
}
