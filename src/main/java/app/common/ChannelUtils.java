package app.common;

import androidx.annotation.NonNull;

import app.aura.api.GvpSession;

import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.type.ChannelType;

public final class ChannelUtils {
    
    /**
     * Returns null for a null channel, or when the session has no mapping for the channel's
     * default order.
     */
    public static java.lang.String getOrderBy(QuadezoChannel channel) {
        String orderBy = null;
        if (channel == null) {
            return null;
        }
        // live channels use their live order, all others the VOD order
        int defaultOrder;
        if (channel.channelType == ChannelType.LIVE.value()) {
            defaultOrder = channel.liveDefaultOrder;
        } else {
            defaultOrder = channel.vodDefaultOrder;
        }
        // The lookup runs only when isValidOrder is true; the int order is widened to long for it.
        if (GvpSession.INSTANCE.isValidOrder(defaultOrder)) {
            orderBy = GvpSession.INSTANCE.getOrderValue((long) defaultOrder);
        }
        String message = "[getOrderBy]: channel[" + channel.getId() + "] defaultOrder[" + defaultOrder + "] orderBy["
                + orderBy + "]";
        return orderBy;
    }
    
    /**
     * The channel value wins only when non-empty; null or "" falls back to defaultSearch.
     */
    @NonNull
    public static java.lang.String getSearchReference(QuadezoChannel channel, java.lang.String defaultSearch) {
        if (channel != null) {
            String uxReferenceSearch = channel.uxReferenceSearch;
            if (uxReferenceSearch != null && !uxReferenceSearch.isEmpty()) {
                return channel.uxReferenceSearch;
            }
        }
        return defaultSearch;
    }
    
    /**
     * Returns the TA highlight layout
     * @return the channel's layout, "TA_HIGHLIGHT" if it has none, or NULL when reference layouts are disabled
     */
    public static java.lang.String getTaHighlightLayout(QuadezoChannel channel) {
        return GvpSession.INSTANCE.isReferenceLayoutEnabled() ? getReferenceLayout(channel, "TA_HIGHLIGHT") : null;
    }
    
    /**
     * Returns Live Channel Highlight layout
     * @return the channel's layout, "LIVE_HIGHLIGHT" if it has none, or NULL when reference layouts are disabled
     */
    public static java.lang.String getLiveHighlightLayout(QuadezoChannel channel) {
        return GvpSession.INSTANCE.isReferenceLayoutEnabled() ? getReferenceLayout(channel, "LIVE_HIGHLIGHT") : null;
    }
    
    /**
     * Returns the channel's reference page
     * @return String value with page name if defined and reference layouts are enabled, NULL otherwise
     */
    public static java.lang.String getReferencePage(QuadezoChannel channel) {
        // The flag is checked before the channel, so a disabled flag yields null even when a page
        // is set.
        if (!GvpSession.INSTANCE.isReferenceLayoutEnabled()) {
            return null;
        }
        // An empty page string is returned as null, never as "".
        if (channel != null && channel.getUxReferencePage() != null && !channel.getUxReferencePage().isEmpty()) {
            return channel.getUxReferencePage();
        }
        return null;
    }
    
    /**
     * Does not consult the reference-layout flag; the highlight getters check it before calling
     * this.
     */
    @NonNull
    public static java.lang.String getReferenceLayout(QuadezoChannel channel, java.lang.String defaultLayout) {
        if (channel != null) {
            String uxReferenceLayout = channel.uxReferenceLayout;
            if (uxReferenceLayout != null && !uxReferenceLayout.isEmpty()) {
                return channel.uxReferenceLayout;
            }
        }
        return defaultLayout;
    }
    
    public static java.lang.String getSubscriptionLayout(Subscription subscription) {
        // Same flag gate as the channel getters.
        if (!GvpSession.INSTANCE.isReferenceLayoutEnabled()) {
            return null;
        }
        if (subscription != null) {
            String uxReferenceLayout = subscription.uxReferenceLayout;
            if (uxReferenceLayout != null && !uxReferenceLayout.isEmpty()) {
                return subscription.uxReferenceLayout;
            }
        }
        // The fallback is the session default, not a value supplied by the caller.
        return GvpSession.INSTANCE.getDefaultSubscriptionLayout();
    }
}
