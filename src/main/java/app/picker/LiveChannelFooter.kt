package app.picker

import android.content.Context
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.tid.enjoy.R

object LiveChannelFooter {

    /**
     * Footer link text followed by the channel title, or by the live OTT
     * menu label (`menu_array_with_live_ott`, index 1) when [channel] is null.
     */
    @JvmStatic
    fun buildFooterLink(context: Context, channel: QuadezoChannel?): String {
        return if (channel != null) {
            context.getString(R.string.card_live_footer_link).toString() + " " + channel.channelTitle
        } else {
            val menuStrings = context.resources.getStringArray(R.array.menu_array_with_live_ott)
            // Requires the array to have at least two entries; a shorter one throws
            // ArrayIndexOutOfBoundsException.
            context.getString(R.string.card_live_footer_link).toString() + " " + menuStrings[1]
        }
    }

}
