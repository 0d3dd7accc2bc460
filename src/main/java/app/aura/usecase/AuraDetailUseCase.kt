package app.aura.usecase

import app.activation.ui.AmazonDelegate
import app.content.state.AudioContent
import app.content.state.EpisodeItem
import app.content.state.ImageContent
import app.content.state.LinkContent
import app.content.state.TextContent
import app.content.state.VideoContent
import app.model.vod.VodPlayableItem
import app.purchase.ui.MediaExpiryChecker
import app.purchase.ui.PurchaseFlow
import app.subscription.listener.LifecycleListener
import app.subscription.listener.PricingListener
import com.melvero.mca.gvpclient.model.PricingModel
import com.melvero.mca.gvpclient.model.UserRight
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import app.pvr2.UserRightsCache
import app.user.rights.UserRightsListener
import kotlinx.coroutines.runBlocking
import org.koin.core.KoinComponent
import org.koin.core.get
import kotlin.Pair
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Maps a catalog item to an [EpisodeItem] by fetching the user's rights and running the
 * [PurchaseFlow] for the item.
 */
class AuraDetailUseCase : CatalogItemMapper, KoinComponent {

    /**
     * Fetches the user's rights and subscriptions and resolves the item with them.
     * @param item [QuadezoGenericCatalogItem]
     */
    override suspend fun mapCatalogItem(item: QuadezoGenericCatalogItem): EpisodeItem {
        // fetch rights and resolve with them
        return resolveWithRights(item, fetchRightsAndSubscriptions())
    }

    /**
     * Fetch the user's rights and subscriptions
     * @return Pair<List<UserRight>, List<Subscription>>
     */
    suspend fun fetchRightsAndSubscriptions() =
            suspendCoroutine<Pair<List<UserRight>, List<Subscription>>> { c -> UserRightsCache.getUserRights(get(), RightsCallback(c)) }

    /**
     * Resumes with the loaded rights and subscriptions, using empty lists where none are given.
     */
    class RightsCallback(
        private val c: Continuation<Pair<List<UserRight>, List<Subscription>>>
    ): UserRightsListener {

        /**
         * A rights failure resumes with two empty lists. The item is still mapped, as if the user
         * held no rights or subscriptions.
         */
        override fun onReset() {
            c.resume(Pair(emptyList(), emptyList()))
        }

        /**
         * Either list may be null. Each is replaced by an empty list, so later steps never receive
         * null.
         */
        override fun onUserRightsUpdated(rights: List<UserRight>?, subscriptions: List<Subscription>?) {
            c.resume(Pair(rights ?: emptyList(), subscriptions ?: emptyList()))
        }
    }

    /**
     * Use [PurchaseFlow] to determine if we have access to this content and how to show it.
     */
    suspend fun resolveWithRights(
        item: QuadezoGenericCatalogItem,
        pair: Pair<List<UserRight>, List<Subscription>>
    ): EpisodeItem {
        // The flow decides access from the same rights and subscriptions that build the playable
        // item below.
        val flow = PurchaseFlow(get(/*context*/), item, pair.first, pair.second)
        val playable = VodPlayableItem.fromGenericCatalogItem(item, pair.first) // turn into a playable item
        // Suspends until a listener callback resumes c. A continuation may be resumed only once; a
        // second resume throws IllegalStateException.
        return suspendCoroutine { c ->
            flow.attachListener(
                PlaybackResultCallback(
                    c,
                    playable,
                    this, // for responding
                    item, // to the original item
                    pair // with the rights already acquired
                )
            ) // attach listener
        }
    }

    /***
     * Resumes with the [EpisodeItem] matching the result of the [PurchaseFlow].
     */
    class PlaybackResultCallback(
        private val c: Continuation<EpisodeItem>,
        private val playableItem: VodPlayableItem,
        // we need to provide access to the mappers methods for responding
        private val useCase: AuraDetailUseCase,
        // the item is needed for the Amazon check
        private val item: QuadezoGenericCatalogItem,
        rights: Pair<List<UserRight>, List<Subscription>>
    ): PricingListener {

        override fun onStart() {
            getTag()
            c.resume(
                VideoContent(
                    playableItem
                )
            )
        }

        /**
         * Amazon content keeps VideoContent so it stays playable. Any other stopped item maps to
         * AudioContent.
         */
        override fun onStop() {
            getTag()
            c.resume(
                if (AmazonDelegate.isAmazonContent(item)) { // first see if it's amazon content
                    VideoContent(playableItem) // to be able to play the item
                } else {
                    AudioContent(playableItem) // it's not amazon, displays differently
                }
            )
        }

        override fun onSubscriptionsLoaded(list: List<Subscription>) {
            getTag()
            c.resume(
                TextContent(playableItem)
            )
        }


        override fun onPricingLoaded(list: List<PricingModel>) {
            getTag()
            "[onTVODContent]: pricingModelList[$list]"
            c.resume(LinkContent(playableItem));
        }

        override fun onRetry() {
            getTag()
            c.resume(VideoContent(playableItem))
        }


        /**
         * Runs the play check and blocks until its result is known.
         */
        override fun onError() {
            getTag()

            // The result comes from the expiry check. runBlocking holds this callback's thread
            // until checkPlay resumes.
            c.resume(
                runBlocking {
                    useCase.checkPlay(
                        playableItem
                    )
                }
            )
        }

    }

    /**
     * Checks whether the playable item can be played now
     * @see MediaExpiryChecker
     * @return [EpisodeItem]
     */
    suspend fun checkPlay(playableItem: VodPlayableItem) = suspendCoroutine<EpisodeItem> { c ->
        "[checkPlay]: ${playableItem.id}"
        // The checker reports through PlayCheckCallback, whose outcome becomes the EpisodeItem
        // that checkPlay returns.
        MediaExpiryChecker(playableItem)
            .checkExpiry(PlayCheckCallback(c, playableItem))
    }

    class PlayCheckCallback(
        private val c: Continuation<EpisodeItem>,
        private val playableItem: VodPlayableItem
        ): LifecycleListener {

        override fun onShow() {
            getTag()
            c.resume(VideoContent(playableItem))
        }

        override fun onHide() {
            getTag()
            c.resume(VideoContent(playableItem))
        }

        /**
         * Destroy is the only lifecycle outcome mapped to ImageContent. Show and hide both map to
         * VideoContent.
         */
        override fun onDestroy() {
            getTag()
            c.resume(ImageContent(playableItem))
        }
    }



    /**
     * TAG is the simple name of CatalogItemMapper, not of AuraDetailUseCase.
     */
    companion object {
        @JvmField
        val TAG = CatalogItemMapper::class.java.simpleName
        @JvmStatic
        fun getTag(): String = TAG
    }

}
