/*
 * Republishes the music stream volume as a 0–100 percentage on an injected shared subject whenever
 * the observed content changes. Each change reads the current and maximum volume from the injected
 * AudioManager and emits only when the result differs from the subject's last value.
 */
package com.melvero.mca.go.send2tv.listeners.play

import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler

import app.di.modules.RxModule

import arrow.core.Option

import com.melvero.mca.go.send2tv.LoggerSend2TV

import io.reactivex.subjects.BehaviorSubject

import org.koin.core.KoinComponent
import org.koin.core.inject

class VolumeObserver : ContentObserver(Handler()), LoggerSend2TV, KoinComponent {

	val TAG = javaClass.simpleName

	private val audioManager: AudioManager by inject()

	private val behaviorVolume: BehaviorSubject<Int> by inject(RxModule.volumeAppQualifier)

	override fun onChange(selfChange: Boolean) {
		super.onChange(selfChange)
		log("[$TAG.onChange] $selfChange  AudioManager.STREAM_MUSIC=${AudioManager.STREAM_MUSIC}")
		sendVolume(normalizeVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)))
	}

	/**
	 * Truncating integer division: volume 7 of max 15 gives 700 / 15 = 46; a max of 0 or less
	 * gives 0 instead of dividing.
	 */
	private fun normalizeVolume(volume: Int, max: Int): Int = if (max > 0) (volume * 100) / max else 0

	private fun sendVolume(volume: Int) {
		with(behaviorVolume.value) {
			// Before any emission the subject's value is null, so the first reading is always
			// sent.
			if (this != volume) {
				log("[$TAG.sendVolume] $volume")
				behaviorVolume.onNext(volume)
			}
		}
	}

}
