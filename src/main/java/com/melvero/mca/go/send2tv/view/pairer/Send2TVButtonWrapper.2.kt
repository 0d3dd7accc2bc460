package com.melvero.mca.go.send2tv.view.pairer

import android.media.AudioManager
import com.melvero.mca.go.common.activities.BaseActivity

const val PAIRED_START_FRAME = 101
const val PAIRED_END_FRAME = 160
const val PAIRING_START_FRAME = 20
const val PAIRING_END_FRAME = 100
const val UNPAIRED_START_FRAME = 0

fun BaseActivity.fixMusicUI() {
    this.volumeControlStream = AudioManager.STREAM_MUSIC
}

fun BaseActivity.fixDefaultUI() {
    // Integer.MIN_VALUE equals AudioManager.USE_DEFAULT_STREAM_TYPE, returning hardware volume
    // keys to the default stream.
    this.volumeControlStream = Integer.MIN_VALUE
}
