/*
 * Adds setters for channel id, content mode and current timestamp in milliseconds to the control
 * check. Each setter returns the use case, so the calls can be chained before invoke.
 */
package com.melvero.mca.go.send2tv.usecases.canControlRemoteContent

import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent

interface CanControlRemoteLiveContentUseCase : CanControlRemoteContentUseCase {
    fun setChannelId(channelId: Long): CanControlRemoteLiveContentUseCase

    fun setContentType(contentMode: Send2TVContent.ContentMode): CanControlRemoteLiveContentUseCase

    fun setCurrentTimestampInMs(currentTimestampInMs: Long): CanControlRemoteLiveContentUseCase
}
