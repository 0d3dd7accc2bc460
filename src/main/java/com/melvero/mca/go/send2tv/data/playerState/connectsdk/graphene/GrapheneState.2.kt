package com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene

import com.melvero.mca.go.send2tv.utils.isBlankOrEmpty

/**
 * A missing error, or one that is present but blank, counts as no error.
 */
fun GrapheneState.isError() =
    this@isError.error.fold({ false }, { !it.isBlankOrEmpty() })
