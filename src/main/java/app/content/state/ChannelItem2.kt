/*
 * Sealed base holding an optional live channel that defaults to null.
 */
package app.content.state

import com.melvero.mca.gvpclient.model.app.LiveChannel

sealed class ChannelItem2(val channel: LiveChannel? = null)
