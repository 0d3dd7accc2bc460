package app.user.content;

import android.content.Context;

import com.melvero.mca.gvpclient.model.User;

import analytics2.AnalyticsTracker;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.common.Md5Hasher;
import app.config.env.AppPreferences;
import app.di.modules.SettingsModule;
import app.util.ServiceProvider;

import kotlin.jvm.internal.Reflection;

/**
 * Utility class to quickly perform User Operations.
 */
public final class UserUtils {

    /**
     * Returns the user's external id, or a hashed user id when it has none.
     */
    public static final String getExternalUserId(User user) {
        // The fallback hashes the numeric id as a decimal string, e.g. id 42 hashes "42", so it is
        // stable per user.
        String externalId = user.extId;
        if (externalId == null) {
            // there's no external id, get a hashed user id instead.
            externalId = Md5Hasher.md5(String.valueOf(user.id));

        }
        return externalId;
    }

    /**
     * The session gets the channel map on every call; the stored id and BI are updated only when
     * channelMap differs from the saved id.
     */
    public static final void saveChannelMapInfo(User user) {
        String logMessage = "[saveChannelMapInfo] channelMap:" + user.channelMap + " channelMapFilter:" + user.channelMapFilter;

        // Update the session first
        if (GvpSessionManager.getSession() != null) {
            GvpSessionManager.getSession().setUserChannelMapInfo(user.channelMap, user.channelMapFilter);
        }

        // Check if the channel map has change comparing with the one we have saved and save the new one, so we can compare next time.
        long storedChannelMapId = GvpSession.readUserChannelMapId();
        if (storedChannelMapId != user.channelMap) {
            String changeMessage = "[saveChannelMapInfo] channelMap:" + user.channelMap + " has changed --> save and notify to BI";
            GvpSession.saveUserChannelMapId(user.channelMap);

            // Update BI with the new channelMap Ids
            AnalyticsTracker.trackChannelMapChanged((Context) ServiceProvider.getProvider().getRootScope().get(Reflection.getOrCreateKotlinClass(Context.class), null, null), user.channelMap);
        }
    }

    /**
     * Persists the external id, or its MD5 fallback, to app preferences.
     */
    public static final void saveExternalUserId(User user) {
        String externalUserId = getExternalUserId(user);
        String logMessage = "[saveExternalUserId] externalUserId:" + externalUserId;

        AppPreferences.setExternalUserId(externalUserId);
    }

    /**
     * Always saves the external id; channel map info only when the channelMapsFilterEnabled
     * setting is true. Returns the same user so calls can be chained.
     */
    public static final User saveUser(User user) {
        // Save user external id
        saveExternalUserId(user);
        // If channel map filter is enabled, then save info related
        if (((Boolean) ServiceProvider.getProvider().getRootScope().get(Reflection.getOrCreateKotlinClass(Boolean.class), SettingsModule.channelMapsFilterEnabled, null)).booleanValue()) {
            saveChannelMapInfo(user);
        }
        return user;
    }

}
