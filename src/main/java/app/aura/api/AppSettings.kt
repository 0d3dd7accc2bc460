package app.aura.api

import com.melvero.mca.gvpclient.model.Version
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.type.QualityType
import analytics.player.monitor.MonitorMode
import org.koin.core.Koin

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
    /**
     * AppSettings joins all provider interfaces; each function below forwards this instance to the
     * matching helper object, so callers reach every setting through one type.
     */
    fun getKoinInstance(): Koin? = DeviceFeatureGate.Defaults.getKoinInstance(this)

    /**
     * Checks, if the value [statusString] has an active blackout on the device.
     */
    fun checkBlackout(statusString: String): Boolean =
        DeviceFeatureGate.Defaults.checkBlackout(this, statusString)

    /**
     * Checks, if the value [technologyString] is a forbidden technology on the device.
     */
    fun checkForbiddenTechnology(technologyString: String): Boolean =
        DeviceFeatureGate.Defaults.checkForbiddenTechnology(this, technologyString)

    /**
     * Device-level forbidden check, forwarded to DeviceFeatureGate.Defaults.
     */
    fun isForbiddenForDevice(): Boolean =
        DeviceFeatureGate.Defaults.isForbiddenForDevice(this)

    /**
     * App checks the blackout to show or block the access to the app.
     */
    fun isBlackoutForDevice(): Boolean =
        DeviceFeatureGate.Defaults.isBlackoutForDevice(this)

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
     * SSL3 buffer flag from PlayerBufferSettings.Defaults.
     */
    fun isSsl3BufferEnabled(): Boolean =
        PlayerBufferSettings.Defaults.isSsl3BufferEnabled(this)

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
     * Minimum Android version from SdkVersionSource.
     */
    fun getMinAndroidVersion(): Int =
        SdkVersionSource.SdkVersionAccessors.getMinAndroidVersion(this)

    /**
     * Marketing Android version from SdkVersionSource.
     */
    fun getMktAndroidVersion(): Int =
        SdkVersionSource.SdkVersionAccessors.getMktAndroidVersion(this)

    /**
     * Nullable, so callers must handle a missing minimum app version.
     */
    fun getMinAppVersion(): Version? =
        SdkVersionSource.SdkVersionAccessors.getMinAppVersion(this)

    /**
     * Nullable, so callers must handle a missing marketing app version.
     */
    fun getMktAppVersion(): Version? =
        SdkVersionSource.SdkVersionAccessors.getMktAppVersion(this)

    /**
     * Panic button activated flag.
     */
    fun isPanicButtonActivated(): Boolean =
        PanicButtonAccess.PanicButtonHelper.isPanicButtonActivated(this)

    /**
     * Panic button pid.
     */
    fun getPanicButtonPid(): String =
        PanicButtonAccess.PanicButtonHelper.getPanicButtonPid(this)

    /**
     * Anonymous access flag from AnonymousModeAccess.
     */
    fun isAnonymousAccessEnabled(): Boolean =
        AnonymousModeAccess.AnonymousModeHelper.isAnonymousAccessEnabled(this)

    /**
     * Number of home carousels from CarouselSettingsSource.
     */
    fun getHomeCarouselNumber(): Int =
        CarouselSettingsSource.CarouselSettingsAccessors.getHomeCarouselNumber(this)

    /**
     * Number of contents per home carousel.
     */
    fun getHomeCarouselContents(): Int =
        CarouselSettingsSource.CarouselSettingsAccessors.getHomeCarouselContents(this)

    /**
     * Nullable when no language order is available.
     */
    fun getLanguageOrder(): LanguageOrder? =
        LanguageOrderAccess.LanguageOrderHelper.getLanguageOrder(this)

    /**
     * Non-null audio language, unlike the subtitle language below.
     */
    fun getAudioLanguage(): String =
        LanguageOrderAccess.LanguageOrderHelper.getAudioLanguage(this)

    /**
     * Nullable, so subtitles may have no configured language.
     */
    fun getSubtitleLanguage(): String? =
        LanguageOrderAccess.LanguageOrderHelper.getSubtitleLanguage(this)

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
    fun isRecordingOrPlayable(): Boolean =
        FeatureAccess.FeatureHelper.isRecordingOrPlayable(this)

    /**
     * Forwarded to FeatureAccess.FeatureHelper.
     */
    fun isCpvrOrRpvrAvailable(): Boolean =
        FeatureAccess.FeatureHelper.isCpvrOrRpvrAvailable(this)

    /**
     * Forwarded to AgeRatingAccess.AgeRatingHelper.
     */
    fun isEventsWithoutAgeRatingEnabled(): Boolean =
        AgeRatingAccess.AgeRatingHelper.isEventsWithoutAgeRatingEnabled(this)

    /**
     * The age rating for the [age]
     */
    fun findAgeRatingByAge(age: Int): AgeRating? =
        AgeRatingAccess.AgeRatingHelper.findAgeRatingByAge(this, age)

    /**
     * The [AgeRating] for the [code]
     */
    fun findAgeRatingByCode(code: String): AgeRating? =
        AgeRatingAccess.AgeRatingHelper.findAgeRatingByCode(this, code)

    /**
     * The [AgeRating] for the [id]
     */
    fun findAgeRatingByIdString(id: String): AgeRating? =
        AgeRatingAccess.AgeRatingHelper.findAgeRatingByIdString(this, id)

    /**
     * The [AgeRating] for the [id]
     */
    fun findAgeRatingById(id: Long?): AgeRating? =
        AgeRatingAccess.AgeRatingHelper.findAgeRatingById(this, id)

    /**
     * The url for the age rating icon with [id]
     */
    fun getAgeRatingIconUrl(id: Long) =
        AgeRatingAccess.AgeRatingHelper.getAgeRatingIconUrl(this, id)

    /**
     * Sorted age ratings.
     */
    fun getSortedAgeRatings(): List<AgeRating> =
        AgeRatingAccess.AgeRatingHelper.getSortedAgeRatings(this)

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

    fun isDtpEnabled(): Boolean =
        DtpConfig.DtpDefaults.isDtpEnabled(this)

    /**
     * DTP over 3G flag from DtpConfig.DtpDefaults.
     */
    fun isDtp3GEnabled(): Boolean =
        DtpConfig.DtpDefaults.isDtp3GEnabled(this)

    /**
     * Download bitrate from DtpConfig.DtpDefaults.
     */
    fun getDownloadBitrate(): Int =
        DtpConfig.DtpDefaults.getDownloadBitrate(this)

    /**
     * DTP channel id from DtpConfig.DtpDefaults.
     */
    fun getDtpChannelId(): Long =
        DtpConfig.DtpDefaults.getDtpChannelId(this)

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
        PlaybackSettings.Defaults.getPlaybackTimeout(this)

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
    fun getAppsFlyerDevKey(): String? =
        AppsFlyerAccess.AppsFlyerHelper.getAppsFlyerDevKeyOrDefault(this)

    /**
     * Hard bundle activation url.
     */
    fun getHardBundleActivationUrl(): String? =
        AmazonAccess.AmazonHelper.getHardBundleActivationUrl(this)

    /**
     * Hard bundle available.
     */
    fun isHardBundleAvailable(): Boolean =
        AmazonAccess.AmazonHelper.isHardBundleAvailable(this)

    /**
     * Nullable redirect url from AmazonAccess.AmazonHelper.
     */
    fun getHardBundleRedirectUrl(): String? =
        AmazonAccess.AmazonHelper.getHardBundleRedirectUrl(this)

    /**
     * App LiveOTT available.
     */
    fun isLiveOttActive() =
        WebClientAccess.WebClientHelper.isLiveOttActive(this)

    /**
     * App LiveOTT enabled.
     */
    fun isLiveOttEnabled() =
        WebClientAccess.WebClientHelper.isLiveOttEnabled(this)

    /**
     * OIDC authentication enabled.
     */
    fun isOidcAuth() =
        RegistrationAccess.RegistrationHelper.isOidcAuth(this)

    /**
     * Registration phone.
     */
    fun getRegistrationPhone() =
        RegistrationAccess.RegistrationHelper.getRegistrationPhone(this)

    /**
     * Aura enabled flag.
     */
    fun isAuraEnabled(): Boolean =
        AuraAccess.AuraHelper.isAuraEnabled(this)

    /**
     * Aura authentication token url.
     */
    fun getAuraTokenUrl() =
        AuraAccess.AuraHelper.getAuraTokenUrl(this)

    /**
     * Aura API key.
     */
    fun getAuraApiKey(): String? =
        AuraAccess.AuraHelper.getAuraApiKey(this)

    /**
     * Aura auth redirection url.
     */
    fun getAuraAuthRedirectUrl(): String? =
        AuraAccess.AuraHelper.getAuraAuthRedirectUrl(this)

    /**
     * Subscription page url.
     */
    fun getSubscriptionPageUrl(): String? =
        RecommendationConfig.RecommendationDefaults.getSubscriptionPageUrl(this)

    /**
     * URL placeholder.
     */
    fun getUrlPlaceholder(): String? =
        PlaybackSettings.Defaults.getUrlPlaceholder(this)

    /**
     * Bff is enabled for usage.
     */
    fun isBffEnabled(): Boolean =
        BffAccess.BffHelper.isBffEnabled(this)

    /**
     * Recommendation similar label.
     */
    fun getSimilarLabel(): String? =
        RecommendationConfig.RecommendationDefaults.getSimilarLabel(this)

    /**
     * Recommendation VOD similar label.
     */
    fun getVodSimilarLabel(): String? =
        RecommendationConfig.RecommendationDefaults.getVodSimilarLabel(this)

    /**
     * Recommendation search label.
     */
    fun getSearchLabel(): String? =
        RecommendationConfig.RecommendationDefaults.getSearchLabel(this)

    /**
     * Recommendation ghost search label.
     */
    fun getGhostSearchLabel(): String? =
        RecommendationConfig.RecommendationDefaults.getGhostSearchLabel(this)

    /**
     * Recommendation url.
     */
    fun getRecommendationUrl(): String? =
        RecommendationConfig.RecommendationDefaults.getRecommendationUrl(this)

    /**
     * Recommendation label.
     */
    fun getRecommendationLabel(): String? =
        RecommendationConfig.RecommendationDefaults.getRecommendationLabel(this)

    /**
     * Analytics batch size.
     */
    fun getAnalyticsBatchSize(): Int =
        AnalyticsConfig.AnalyticsDefaults.getAnalyticsBatchSize(this)

    /**
     * Analytics batch time limit.
     */
    fun getAnalyticsBatchTimeLimit(): Int =
        AnalyticsConfig.AnalyticsDefaults.getAnalyticsBatchTimeLimit(this)

    /**
     * Player monitor mode.
     */
    fun getMonitorMode(): MonitorMode? =
        YouboraSettingsSource.YouboraSettingsAccessors.getMonitorMode(this)

    /**
     * BU cancel flag from OnlineChannelConfig.OnlineChannelDefaults.
     */
    fun isBuCancelEnabled(): Boolean =
        OnlineChannelConfig.OnlineChannelDefaults.isBuCancelEnabled(this)


    /**
     * Subscription Area should be visible in the APP
     */
    fun hasSubscriptionsArea(): Boolean =
        OnlineChannelConfig.OnlineChannelDefaults.hasSubscriptionsArea(this)

    /**
     * Online Channel URL.
     */
    fun getOnlineChannelUrl(): String? =
        OnlineChannelConfig.OnlineChannelDefaults.getOnlineChannelUrl(this)

    /**
     * Online Channel link.
     */
    fun getOnlineChannelLink(): String? =
        OnlineChannelConfig.OnlineChannelDefaults.getOnlineChannelLink(this)

    /**
     * Web client URL.
     */
    fun getWebClientUrl(): String =
        WebClientAccess.WebClientHelper.getWebClientUrl(this)

    /**
     * Payments url.
     */
    fun getPaymentsUrl(): String? =
        PaymentsUrlProvider.PaymentsUrlDefaults.getPaymentsUrl(this)

    /**
     * Payments enabled.
     */
    fun isPaymentsEnabled(): Boolean =
        PaymentsUrlProvider.PaymentsUrlDefaults.isPaymentsEnabled(this)

    /**
     * Start over padding.
     */
    fun getStartOverPadding(): Long =
        StartOverConfig.StartOverDefaults.getStartOverPadding(this)

    /**
     * App is into external auth mode or not.
     */
    fun isExternalAuthEnabled(): Boolean =
        SsoConfig.SsoDefaults.isExternalAuthEnabled(this)

    /**
     * Get password recovery url.
     */
    fun getExternalAuthPasswordRecoveryUrl(): String? =
        SsoConfig.SsoDefaults.getExternalAuthPasswordRecoveryUrl(this)

    /**
     * Get password change url.
     */
    fun getExternalAuthPasswordChangeUrl(): String? =
        SsoConfig.SsoDefaults.getExternalAuthPasswordChangeUrl(this)

    /**
     * Get TV register url.
     */
    fun getExternalAuthTvRegisterUrl(): String? =
        SsoConfig.SsoDefaults.getExternalAuthTvRegisterUrl(this)

    /**
     * Autologin registration enabled flag.
     */
    fun isAutologinRegistration() =
        RegistrationAccess.RegistrationHelper.isAutologinRegistration(this)

    /**
     * Device registration web view enabled.
     */
    fun isWebviewRegistration() =
        RegistrationAccess.RegistrationHelper.isWebviewRegistration(this)

    /**
     * Registration url.
     */
    fun getRegistrationUrl() =
        RegistrationAccess.RegistrationHelper.getRegistrationUrl(this)

    /**
     * Remember password url.
     */
    fun getRememberPasswordUrl(): String? =
        RegistrationAccess.RegistrationHelper.getRememberPasswordUrl(this)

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
