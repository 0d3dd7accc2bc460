/*
 * Loader contract for configuring Send2TV that yields a Boolean result.
 */
package com.melvero.mca.go.send2tv.usecases

import app.data.async.SuspendLoader

interface ConfigureUseCase : SuspendLoader<Boolean>
