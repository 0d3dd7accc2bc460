/*
 * An ErrorState singleton without fields, matched by type in when branches over ErrorState.
 */
package com.melvero.mca.go.send2tv.view.error

object CanNotPlayATVStartOver: ErrorState()
