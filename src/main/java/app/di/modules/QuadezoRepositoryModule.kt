/*
 * Supplies Koin bindings for the Quadezo repository: a repository type, a base URL string and nine
 * JSON response strings, each under its own named qualifier. Every response binding resolves the
 * type binding and returns bundled asset text when isMock holds, or an empty string otherwise. The
 * URL is read from the GVP session config at first resolution. All bindings are singles, so each
 * value is computed once per Koin container and then reused, and the session config has to be in
 * place before the URL is first requested.
 */
package app.di.modules

import android.content.Context
import app.aura.profile.GvpSessionManager
import app.util.readAsset
import com.melvero.mca.gvpclient.request.quadezo.QuadezoRepositoryType
import com.melvero.mca.gvpclient.request.quadezo.isMock
import org.koin.core.qualifier.named
import org.koin.dsl.module

object QuadezoRepositoryModule : ModuleProvider {

    @JvmField
    val repositoryTypeKey = named("NAMED_ITAASREPOSITORY_TYPE")
    @JvmField
    val repositoryDataKey = named("NAMED_ITAASREPOSITORY_DATA")
    @JvmField
    val genresResponseDataKey = named("NAMED_JSON_QUADEZO_GENRE_RESPONSE_DATA")
    @JvmField
    val companyProducersResponseDataKey = named("NAMED_JSON_QUADEZO_COMPANY_PRODUCERS_RESPONSE_DATA")
    @JvmField
    val pricingModelResponseDataKey = named("NAMED_JSON_QUADEZO_PRICING_MODEL_RESPONSE_DATA")
    @JvmField
    val allLiveChannelsKey = named("NAMED_JSON_QUADEZO_CONTENTS_ALL_LIVE_CHANNELS")
    @JvmField
    val liveChannelsKey = named("NAMED_JSON_QUADEZO_CONTENTS_LIVE_CHANNELS")
    @JvmField
    val allLiveChannelsCatchupKey = named("NAMED_JSON_QUADEZO_CONTENTS_ALL_LIVE_CHANNELS_CATCHUP")
    @JvmField
    val liveChannelChildrenSubscriptionKey = named("NAMED_JSON_QUADEZO_CONTENT_LIVE_CHANNEL_CHILDREN_SUBSCRIPTION")
    @JvmField
    val liveStreamResponseDataKey = named("NAMED_JSON_QUADEZO_LIVE_STREAM_RESPONSE_DATA")
    @JvmField
    val pagedSchedulesKey = named("NAMED_JSON_QUADEZO_PAGED_SCHEDULES")

    /**
     * The lambdas below run only when Koin first resolves each binding, not when the module is
     * loaded.
     */
    override fun module() = module {

        // Every response binding below reads this value, so changing it switches all nine between
        // asset text and an empty string at once.
        single(qualifier = repositoryTypeKey) { QuadezoRepositoryType.REAL }

        // A null gvpConfig yields an empty string rather than null, and because this is a single,
        // that empty value stays cached if the config was missing at first lookup.
        single(qualifier = repositoryDataKey) { GvpSessionManager.gvpConfig?.getQuadezoUrlOrEmpty().orEmpty() }

        // Mock repositories read their responses from bundled assets; otherwise the data is empty.
        single(qualifier = genresResponseDataKey) {
            // The Context comes from the container, so a Context binding must be resolvable
            // whenever the mock branch runs.
            if (get<QuadezoRepositoryType>(qualifier = repositoryTypeKey).isMock) readAsset(get<Context>(),
                "quadezo/contents/all/genres_all.json"
            ) else ""
        }

        single(qualifier = companyProducersResponseDataKey) {
            if (get<QuadezoRepositoryType>(qualifier = repositoryTypeKey).isMock) readAsset(get<Context>(),
                "quadezo/contents/all/company_producers.json"
            ) else ""
        }

        single(qualifier = pricingModelResponseDataKey) {
            if (get<QuadezoRepositoryType>(qualifier = repositoryTypeKey).isMock) readAsset(get<Context>(),
                "quadezo/contents/all/pricing_model.json"
            ) else ""
        }

        single(qualifier = allLiveChannelsKey) {
            if (get<QuadezoRepositoryType>(qualifier = repositoryTypeKey).isMock) readAsset(get<Context>(),
                "quadezo/contents/all/contents_all_live_channels.json"
            ) else ""
        }

        single(qualifier = liveChannelsKey) {
            if (get<QuadezoRepositoryType>(qualifier = repositoryTypeKey).isMock) readAsset(get<Context>(),
                "quadezo/contents/all/contents_live_channels.json"
            ) else ""
        }

        single(qualifier = allLiveChannelsCatchupKey) {
            if (get<QuadezoRepositoryType>(qualifier = repositoryTypeKey).isMock) readAsset(get<Context>(),
                "quadezo/contents/all/contents_all_live_channels_catchup.json"
            ) else ""
        }

        // Unlike its neighbours, this asset is read from the content folder rather than
        // contents/all.
        single(qualifier = liveChannelChildrenSubscriptionKey) {
            if (get<QuadezoRepositoryType>(qualifier = repositoryTypeKey).isMock) readAsset(get<Context>(),
                "quadezo/content/content_live_channel_children_subscription.json"
            ) else ""
        }

        single(qualifier = liveStreamResponseDataKey) {
            if (get<QuadezoRepositoryType>(qualifier = repositoryTypeKey).isMock) readAsset(get<Context>(),
                "quadezo/contents/all/quadezo_live_streams.json"
            ) else ""
        }

        // Schedule data is read from the epg folder and falls back to an empty string in the same
        // way.
        single(qualifier = pagedSchedulesKey) {
            if (get<QuadezoRepositoryType>(qualifier = repositoryTypeKey).isMock) readAsset(get<Context>(),
                "quadezo/epg/pagedschedules.json"
            ) else ""
        }

    }

}
