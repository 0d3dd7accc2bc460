/*
 * The three pairing states whose values drive the send-to-TV button's animation.
 */
package com.melvero.mca.go.send2tv.view.pairer

enum class PairState{
    NOT_PAIRED,
    PAIRING,
    PAIRED
}
