/*
 * The sealed root of the error states, which lets when expressions cover every subtype without an
 * else branch.
 */
package com.melvero.mca.go.send2tv.view.error

sealed class ErrorState
