/*
 * Decides whether a channel has an external URL and, when one is opened, asks the user to confirm
 * before passing that URL to BaseNavigator.showMessage. The id-based methods get the channel from
 * the ChannelManager singleton and hand it to the QuadezoChannel-based methods, which accept a
 * null channel. openExternalUrl checks the URL against DeviceUtils.URL_PATTERN. If it does not
 * match, an error toast is shown instead of the confirmation dialog.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.tid.enjoy.R;

import java.util.regex.Matcher;

import app.channels.cache.ChannelManager;
import app.common.DeviceUtils;
import app.d2p.events.BaseNavigator;

public class ExternalChannelUtils {

    public static boolean isExternalChannel(Context context, long channelId) {
        QuadezoChannel quadezoChannel = ChannelManager.getInstance(context).getChannelById(channelId);
        return hasExternalUrl(quadezoChannel);
    }

    public static void openExternalChannel(Context context, long channelId) {
        QuadezoChannel quadezoChannel = ChannelManager.getInstance(context).getChannelById(channelId);
        openExternalUrl(quadezoChannel);
    }

    public static boolean hasExternalUrl(QuadezoChannel quadezoChannel) {
        if (quadezoChannel != null) {
            String externalUrl = quadezoChannel.externalUrl;
            // A null or empty string means there is no URL, but a blank string such as " " still
            // counts as a URL.
            if (externalUrl != null && !externalUrl.isEmpty()) return true;
        }
        return false;
    }

    public static void openExternalUrl(QuadezoChannel quadezoChannel) {
        if (quadezoChannel != null) {
            String externalUrl = quadezoChannel.externalUrl;
            new StringBuilder().append("[openExternalChannelUrl] ").append(quadezoChannel.getId()).append(" ").append(quadezoChannel.title).append(" url:").append(externalUrl).toString();
            Matcher matcher = DeviceUtils.URL_PATTERN.matcher(externalUrl);
            // matches() needs the whole URL to fit the pattern. A URL that only contains a
            // matching substring goes to the error toast.
            if (matcher.matches()) {
                BaseNavigator.showConfirmDialog(R.string.dialog_title_external_url, R.string.dialog_message_external_url, true, new ExternalUrlClickListener(externalUrl), null);
            } else {
                BaseNavigator.showToast(R.string.dialog_title_external_url_error, R.string.dialog_message_external_url_error);
            }
        }
    }

    public static class ExternalUrlClickListener implements DialogInterface.OnClickListener {

        public String url;

        public ExternalUrlClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The button index i is not checked, so any button the dialog sends here shows the
            // URL.
            BaseNavigator.showMessage(url);
        }
    }
}
