package com.melvero.mca.go.send2tv.api.playerState

import arrow.core.Option
import arrow.core.getOrElse

/**
 * Returns whether this option is the none player state
 * @return Boolean
 */
fun Option<Send2TVContent.ContentMode>.isNone() = getOrElse { Send2TVContent.ContentMode.NONE }.isNone()

/**
 * Returns whether this content mode is the none player state
 * @return Boolean
 */
fun Send2TVContent.ContentMode.isNone() = this == Send2TVContent.ContentMode.NONE

/**
 * Returns whether this content mode is VOD or not
 * @return Boolean
 */
fun Send2TVContent.ContentMode.isVod() = this == Send2TVContent.ContentMode.VOD

/**
 * An empty option falls back to NONE. So this and the other Option checks return false when no
 * mode is set, and only isNone returns true.
 */
fun Option<Send2TVContent.ContentMode>.isVod() = getOrElse { Send2TVContent.ContentMode.NONE }.isVod()

/**
 * Uses the same fallback as isVod: an empty option counts as NONE.
 */
fun Option<Send2TVContent.ContentMode>.isLive() = getOrElse { Send2TVContent.ContentMode.NONE }.isLive()

fun Send2TVContent.ContentMode.isLive() = this == Send2TVContent.ContentMode.LIVE

fun Option<Send2TVContent.ContentMode>.isAtv() = getOrElse { Send2TVContent.ContentMode.NONE }.isAtv()

fun Send2TVContent.ContentMode.isAtv() = this == Send2TVContent.ContentMode.ATV

fun Option<Send2TVContent.ContentMode>.isRec() = getOrElse { Send2TVContent.ContentMode.NONE }.isRec()

fun Send2TVContent.ContentMode.isRec() = this == Send2TVContent.ContentMode.REC

fun Option<Send2TVContent.ContentMode>.isApp() = getOrElse { Send2TVContent.ContentMode.NONE }.isApp()

fun Send2TVContent.ContentMode.isApp() = this == Send2TVContent.ContentMode.APP
