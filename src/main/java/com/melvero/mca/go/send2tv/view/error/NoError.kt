package com.melvero.mca.go.send2tv.view.error

/**
 * An ErrorState singleton without data; every reference is to the same object.
 */
object NoError : ErrorState()
