package com.melvero.mca.go.send2tv.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Creates/launches an empty job
 */
fun CoroutineScope.emptyJob(): Job = launch {}
