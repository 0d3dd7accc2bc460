package com.melvero.mca.go.send2tv.utils

/**
 * Returns a list with the first element removed
 */
fun <T> Collection<T>.rest(): List<T> = drop(1)
