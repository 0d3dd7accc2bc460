package app.catalog2

import android.content.Context
import app.common.DeviceUtils
import e.g.language.model.LanguageBean
import app.player.source2.ContentTrackUtils
import app.pricing.PriceFormatter
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.type.UserType
import com.tid.enjoy.R
import subscriptions.model.SubscriptionItem2

/**
 * Transforms GVP models into Catalog view models.
 */
object ItemMapper {

    /**
     * Converts GVP [Subscription]s into view models, using the pricing model
     * picked for the given [userType].
     */
    fun mapSubscriptions(
        subscriptions: List<Subscription>,
        userType: UserType,
        context: Context
    ): List<SubscriptionItem2> {
        // Empty input gives an empty list, and output order follows input order.
        val result = ArrayList<SubscriptionItem2>()

        for (subscription in subscriptions) {
            // The same pricing model feeds both price and frequency, so they always describe one
            // plan.
            val pricingModel = PriceFormatter.findCheapestRecurring(
                subscription.pricingModels,
                userType
            )

            result.add(
                SubscriptionItem2(
                    id = subscription.id,
                    name = subscription.title,
                    imageUrl = subscription.images.bannerImageUrl ?: "",
                    shortDescription = subscription.shortDescription,
                    price = PriceFormatter.formatPrice(pricingModel),
                    longDescription = PriceFormatter.getRecurrenceLabel(context, pricingModel)
                )
            )
        }

        return result
    }

    /**
     * Converts a list of language codes into [LanguageBean]
     * objects for selection UI.
     *
     * - Trims each code.
     * - Ignores codes that cannot be resolved.
     * - Sorts the items alphabetically.
     * - Prepends a "Default" option, which is always selected.
     */
    fun mapLanguageCodes(
        context: Context,
        tracks: List<String>?
    ): MutableList<LanguageBean> {
        // Null tracks give a list holding only the default option.
        val items = tracks
            .orEmpty()
            .asSequence()
            .map { it.trim() }
            .mapNotNull { code ->

                val noAudio = "zxx".equals(code, ignoreCase = true) ||
                        ContentTrackUtils.isQaa(code)

                val normalized =
                    if (noAudio) code
                    else code.split("|").firstOrNull { DeviceUtils.mapLanguageCode(it) != null }

                normalized?.let { safeCode ->
                    LanguageBean(
                        displayLanguage = DeviceUtils.toLanguageTitle(safeCode),
                        iso639_2 = safeCode
                    )
                }
            }
            .sortedBy { it.displayLanguage }
            .toMutableList()

        val defaultOption = defaultLanguageItem(context)
        // Added after sorting, so the default option is always at index 0.
        items.add(0, defaultOption)

        return items
    }

    /**
     * Converts a list of language labels into [LanguageBean] objects
     * for selection UI.
     *
     * Labels that cannot be resolved or are blank are ignored. The resulting
     * list is sorted alphabetically by [LanguageBean.displayLanguage], and a
     * "Default" option is prepended as the first item.
     */
    fun mapLanguageLabels(
        context: Context,
        labels: List<String>?
    ): MutableList<LanguageBean> {

        // Unlike mapLanguageCodes, labels are not trimmed and "zxx" gets no special handling;
        // codes that come out blank are dropped.
        val items = labels
            .orEmpty()
            .asSequence()
            .mapNotNull { label ->

                val noAudio = ContentTrackUtils.isQaa(label)
                val safeCode = if (noAudio) label else label.split("|").firstOrNull { DeviceUtils.mapLanguageCode(it) != null }

                safeCode
                    ?.takeIf { it.isNotBlank() }
                    ?.let {
                        LanguageBean(
                            displayLanguage = DeviceUtils.toLanguageTitle(it),
                            iso639_2 = it
                        )
                    }
            }
            .sortedBy { it.displayLanguage }
            .toMutableList()

        // Siempre agregamos la opci√≥n de idioma por defecto
        val defaultOption = defaultLanguageItem(context)

        // Added after sorting, so it always stays first.
        items.add(0, defaultOption)

        return items
    }

    /**
     * Constructs the standard "Default Language" option used in
     * language selection lists. It is marked as selected by default.
     */
    fun defaultLanguageItem(context: Context): LanguageBean {
        val title = context.getString(R.string.pref_language_default)
        return LanguageBean(title, true)
    }

}
